/*
 * Tests the home fragment on the main screen: the employee header, the rank, the gauge with its
 * YTD and CM tiles, the message list, pull-to-refresh and the colour bands. The static helpers
 * home and text are also used by BottomFragmentTest and FragmentAchiveTest. The band test rewrites
 * Home's static data and clicks a tile, so each tile click reads whatever Home currently holds.
 */
package app.daltanor.com.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.daltanor.com.Backend;
import app.daltanor.com.MainActivity;
import app.daltanor.com.R;
import app.daltanor.com.adapter.model.Home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    /** Logs in, opens the main screen and waits for the home reply; returns the home tab's view. */
    static View home(String user, String password) throws Exception {
        MainActivity main = Backend.mainScreen(user, password);
        View root = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // txtValue reads "0%" until the home reply is applied, so any other text means the data is
        // in.
        Backend.waitFor(() -> !text(root, R.id.txtValue).equals("0%"));
        return root;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static float gauge(View root) {
        return ((SpeedView) root.findViewById(R.id.speedView)).getSpeed();
    }

    private static int background(View root, int id) {
        // getCreatedFromResId returns the drawable resource the background was inflated from, so
        // backgrounds compare directly with R.drawable ids.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int colour(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /** Pulls to refresh. A pull ends in the spinner's animation, which Robolectric does not draw: do what its end does. */
    private static SwipeRefreshLayout refresh(View root) throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        // mListener is private in SwipeRefreshLayout, so the listener the fragment registered is
        // reached by reflection; this ties the helper to that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void dashboardShowsEmployeeScoreAndMessages() throws Exception {
        View root = home("budi", "budi123");
        assertEquals("Budi Santoso", text(root, R.id.txt_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_rank).getVisibility());
        // budi's rank is shown as position over total, "3/120"; the row is visible because budi's
        // type is not 1.
        assertEquals("3/120", text(root, R.id.txtamrank));
        // The gauge opens on the YTD score, 74, matching txtValue and the YTD tile.
        assertEquals(74f, gauge(root), 0f);
        assertEquals("74%", text(root, R.id.txtValue));
        assertEquals("Good", text(root, R.id.txtDesc));
        assertEquals("74%", text(root, R.id.txtYtd2));
        assertEquals("92.5%", text(root, R.id.txtCm2));

        RecyclerView rv = root.findViewById(R.id.rv_message);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Position 1 is the second of the three messages.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Manager HBS", text(row, R.id.txtName));
        assertEquals("Rapat mingguan Jumat pukul 09.00.", text(row, R.id.txtMessage));
        assertEquals("2020-08-14", text(row, R.id.txtDate));
    }

    @Test
    public void rankHiddenForTypeOne() throws Exception {
        View root = home("sari", "sari123");
        assertEquals("Sari Wulandari", text(root, R.id.txt_name));
        assertEquals(View.GONE, root.findViewById(R.id.layout_rank).getVisibility());
        assertEquals(81.2f, gauge(root), 0.001f);
    }

    @Test
    public void pullToRefreshReloadsAndKeepsTheTile() throws Exception {
        View root = home("budi", "budi123");
        // The CM tile is selected before refreshing so the test can check the selection survives
        // the reload.
        root.findViewById(R.id.layoutCm).performClick();
        RecyclerView rv = root.findViewById(R.id.rv_message);
        // Clearing the adapter means a non-null one after the wait proves the refresh set it
        // again.
        rv.setAdapter(null);

        SwipeRefreshLayout swipe = refresh(root);
        // The wait also requires the spinner to have stopped, so the reply has been fully handled
        // before the asserts.
        Backend.waitFor(() -> rv.getAdapter() != null && !swipe.isRefreshing());
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("CM SCORE", text(root, R.id.txtTitle));
        assertEquals("92.5%", text(root, R.id.txtValue));
        assertEquals(92.5f, gauge(root), 0f);
    }

    @Test
    public void refreshWithAReplyThatIsNotJsonStopsTheSpinnerAndToasts() throws Exception {
        View root = home("budi", "budi123");
        // home.php answers with HTML instead of JSON; the spinner must still stop and the
        // connection toast must appear.
        Backend.through(Backend.reply("home.php", "<html>error</html>"), () -> {
            SwipeRefreshLayout swipe = refresh(root);
            Backend.waitFor(() -> !swipe.isRefreshing());
        });
        assertEquals("Periksa kembali koneksi internet anda", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tilesMoveTheGaugeAndColourByBand() throws Exception {
        View root = home("budi", "budi123");
        // The default YTD tile at 74 falls in the yellow band.
        assertEquals(R.drawable.shape_yellow, background(root, R.id.rounded));

        root.findViewById(R.id.layoutCm).performClick();
        assertEquals(92.5f, gauge(root), 0f);
        assertEquals("CM SCORE", text(root, R.id.txtTitle));
        assertEquals("92.5%", text(root, R.id.txtValue));
        assertEquals("Excellent", text(root, R.id.txtDesc));
        // The selected tile gets box_rounded_active and its green gauge image, while the other
        // tile drops to box_rounded with a white image and white text.
        assertEquals(R.drawable.shape_green, background(root, R.id.rounded));
        assertEquals(R.drawable.gauge_green_right, background(root, R.id.imgCm));
        assertEquals(R.drawable.box_rounded_active, background(root, R.id.layoutCm));
        assertEquals(R.drawable.box_rounded, background(root, R.id.layoutYtd));
        assertEquals(R.drawable.gauge_white_right, background(root, R.id.imgYtd));
        assertEquals(Color.parseColor("#20a947"), colour(root, R.id.txtCm2));
        assertEquals(Color.WHITE, colour(root, R.id.txtYtd2));

        root.findViewById(R.id.layoutYtd).performClick();
        assertEquals(74f, gauge(root), 0f);
        assertEquals("YTD SCORE", text(root, R.id.txtTitle));
        assertEquals("74%", text(root, R.id.txtValue));
        assertEquals("Good", text(root, R.id.txtDesc));
        assertEquals(R.drawable.shape_yellow, background(root, R.id.rounded));
        assertEquals(R.drawable.box_rounded_active, background(root, R.id.layoutYtd));
        assertEquals(Color.parseColor("#e1cd1a"), colour(root, R.id.txtYtd2));
        assertEquals(Color.WHITE, colour(root, R.id.txtCm2));
    }

    @Test
    public void bandsSplitAtNinetyAndSixty() throws Exception {
        View root = home("budi", "budi123");
        // Boundary cases: 90 is green and 60 is yellow, so each band's lower bound is inclusive,
        // while 59.9 already falls to red.
        String[][] cases = {{"90", "#20a947"}, {"60", "#e1cd1a"}, {"59.9", "#e20c19"}};
        int[] shapes = {R.drawable.shape_green, R.drawable.shape_yellow, R.drawable.shape_red};
        for (int i = 0; i < cases.length; i++) {
            // Copies the first home row and changes only cm_score, so the other fields keep the
            // reply's values; Home.setData then replaces the data the tile click reads.
            HashMap<String, String> row = new HashMap<>(Home.getData().get(0));
            row.put("cm_score", cases[i][0]);
            ArrayList<HashMap<String, String>> data = new ArrayList<>();
            data.add(row);
            Home.setData(data);
            // Clicking the CM tile re-reads Home's data, which applies the new score and band
            // without a new request.
            root.findViewById(R.id.layoutCm).performClick();
            assertEquals(cases[i][0] + "%", text(root, R.id.txtValue));
            assertEquals(shapes[i], background(root, R.id.rounded));
            assertEquals(Color.parseColor(cases[i][1]), colour(root, R.id.txtCm2));
        }
    }
}
