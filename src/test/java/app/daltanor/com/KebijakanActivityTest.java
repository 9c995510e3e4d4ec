/*
 * Walks the four tabs of the policy screen reached from the channel menu, using helpers that find
 * a tab's fragment view and list even before they exist. The policy list loads a first page of 10
 * rows and appends one more, and a search without a match toasts its message. Clearing that search
 * brings the 10 rows back. Document formats filter by search, and a row's icon hands its file URL
 * to DownloadService. The glossary tab shows text, and the picture tab opens ImageActivity for the
 * tapped picture.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.daltanor.com.fragment.FragmentDaftar;
import app.daltanor.com.fragment.FragmentFormatDocs;
import app.daltanor.com.fragment.FragmentKebijakan;
import app.daltanor.com.fragment.FragmentKipas;
import app.daltanor.com.utilities.DownloadService;

import static app.daltanor.com.CustomerActivityTest.pageRequests;
import static app.daltanor.com.CustomerActivityTest.scrollListeners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KebijakanActivityTest {

    /**
     * Returns the view of the first added fragment of the given type. It returns null while no
     * such fragment has been added yet, so polling code can call it freely.
     */
    private static View page(KebijakanActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    /**
     * This lookup is null-safe, so waitFor conditions can poll it before the tab's fragment has
     * created its view.
     */
    private static RecyclerView list(KebijakanActivity screen, Class<? extends Fragment> type, int id) {
        View page = page(screen, type);
        return page == null ? null : (RecyclerView) page.findViewById(id);
    }

    /**
     * Creates a fresh holder of view type 0 and binds the given position to it. A row can then be
     * inspected or clicked without depending on which rows the RecyclerView has laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void tabsListSearchDownloadGlossaryAndPictures() throws Exception {
        ChannelActivity channel = ChannelActivityTest.open();
        Intent intent = Backend.tap(channel, R.id.layoutOne);
        KebijakanActivity screen = Robolectric.buildActivity(KebijakanActivity.class, intent).setup().get();

        // Policies: the first page of 10 rows; scrolling to its end appends the next page.
        Backend.waitFor(() -> list(screen, FragmentKebijakan.class, R.id.rv_kebijakan) != null
                && list(screen, FragmentKebijakan.class, R.id.rv_kebijakan).getAdapter().getItemCount() == 10);
        // The shared helper must count exactly one request to kebijakan.php for this list, namely
        // the first page.
        assertEquals(1, pageRequests(list(screen, FragmentKebijakan.class, R.id.rv_kebijakan), "kebijakan.php"));
        // The second page holds one row, so the count grows from 10 to 11.
        Backend.waitFor(() -> list(screen, FragmentKebijakan.class, R.id.rv_kebijakan).getAdapter().getItemCount() == 11);
        // The list must carry a single scroll listener; a duplicate would load the same page
        // twice.
        assertEquals(1, scrollListeners(list(screen, FragmentKebijakan.class, R.id.rv_kebijakan)));

        // A search with no match: its message is toasted and the shown rows can still be dragged.
        EditText search = screen.findViewById(R.id.editSearch);
        search.setText("zzz");
        Backend.waitFor(() -> "Data \"zzz\" tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        // Scrolling the list after a failed search must not fail; the 200 ms idle lets any
        // resulting work run.
        list(screen, FragmentKebijakan.class, R.id.rv_kebijakan).scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        search.setText("");
        // Clearing the search must restore the unfiltered first page of 10 rows.
        Backend.waitFor(() -> list(screen, FragmentKebijakan.class, R.id.rv_kebijakan).getAdapter().getItemCount() == 10);

        // Document formats: search, then a row's icon hands its file to the download service.
        screen.findViewById(R.id.layoutTab2).performClick();
        // The document-format fragment reuses the rv_kebijakan id, so the lookup is narrowed by
        // fragment type.
        Backend.waitFor(() -> list(screen, FragmentFormatDocs.class, R.id.rv_kebijakan) != null
                && list(screen, FragmentFormatDocs.class, R.id.rv_kebijakan).getAdapter().getItemCount() == 10);
        assertEquals(1, scrollListeners(list(screen, FragmentFormatDocs.class, R.id.rv_kebijakan)));
        search.setText("BAST");
        Backend.waitFor(() -> list(screen, FragmentFormatDocs.class, R.id.rv_kebijakan).getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder holder = row(list(screen, FragmentFormatDocs.class, R.id.rv_kebijakan), 0);
        assertEquals("Format BAST", ((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText().toString());
        // Clicking the row's image view, not the row itself, starts the download.
        holder.itemView.findViewById(R.id.image).performClick();
        Intent download = shadowOf(screen).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("app.daltanor.com").endsWith("/files/Format_BAST.docx"));

        // Glossary text.
        screen.findViewById(R.id.layoutTab3).performClick();
        Backend.waitFor(() -> page(screen, FragmentDaftar.class) != null
                && ((TextView) page(screen, FragmentDaftar.class).findViewById(R.id.txt1)).getText().toString().startsWith("AM : Account Manager\nBC"));

        // Pictures; a tap opens the image viewer.
        screen.findViewById(R.id.layoutTab4).performClick();
        Backend.waitFor(() -> list(screen, FragmentKipas.class, R.id.rv_budaya) != null
                && list(screen, FragmentKipas.class, R.id.rv_budaya).getAdapter().getItemCount() == 4);
        // Row 1 is the second picture, which is why the URL must end in kipas2.png.
        row(list(screen, FragmentKipas.class, R.id.rv_budaya), 1).itemView.findViewById(R.id.card_view).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("url_image").endsWith("/files/kipas2.png"));
    }
}
