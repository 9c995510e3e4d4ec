package app.daltanor.com.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.daltanor.com.Backend;
import app.daltanor.com.MainActivity;
import app.daltanor.com.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentPromoTest {

    /** Logs budi in, taps a bottom tab of the main screen and returns the fragment it shows. */
    public static Fragment openTab(int tab) throws Exception {
        MainActivity main = Backend.mainScreen("budi", "budi123");
        main.findViewById(tab).performClick();
        Backend.waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the list holds rows rows. */
    public static RecyclerView rows(Fragment fragment, int listId, int rows) throws Exception {
        RecyclerView rv = fragment.getView().findViewById(listId);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** Scrolls to the last row and lets the lists' 200 ms paging delay pass. */
    public static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void promoTabPagesItsCards() throws Exception {
        FragmentPromo promo = (FragmentPromo) openTab(R.id.layoutPromo);
        RecyclerView rv = rows(promo, R.id.rv_promo, 10);
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Internet Bisnis 50 Mbps", FragmentHomeTest.text(card, R.id.txt1));
        assertEquals("Berlaku Hingga 10 September 2020", FragmentHomeTest.text(card, R.id.txt2));
        assertEquals(View.GONE, promo.getView().findViewById(R.id.txt_message).getVisibility());

        scrollToEnd(rv);
        rows(promo, R.id.rv_promo, 11);
        scrollToEnd(rv);
        assertEquals(2, promo.page);
    }
}
