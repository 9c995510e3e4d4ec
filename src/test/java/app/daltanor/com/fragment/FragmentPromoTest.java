/*
 * Robolectric test of the promo tab as a logged-in user. It checks the first card and the hidden
 * message, then pages once to 11 rows while the next page's reply is held back. Finally it checks
 * that rebuilding the view shows a single page of 10 rows again. The helpers cover each step:
 * opening a tab after login, waiting for an exact row count, scrolling past the paging delay,
 * holding a reply on a latch and rebuilding a fragment's view. They keep no state of their own;
 * all of it comes in as arguments, so any test can call them.
 */
package app.daltanor.com.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import app.daltanor.com.Backend;
import app.daltanor.com.MainActivity;
import app.daltanor.com.R;
import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentPromoTest {

    /** Logs budi in, taps a bottom tab of the main screen and returns the fragment it shows. */
    public static Fragment openTab(int tab) throws Exception {
        MainActivity main = Backend.mainScreen("budi", "budi123");
        main.findViewById(tab).performClick();
        // The condition holds at once, so no state of the tab is awaited here. The
        // findFragmentById just after needs the fragment transaction started by the click to have
        // run already.
        Backend.waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits until the list holds rows rows. */
    public static RecyclerView rows(Fragment fragment, int listId, int rows) throws Exception {
        // The fragment's view must already exist, since getView() is dereferenced here; after
        // recreateView this picks up the list of the new view.
        RecyclerView rv = fragment.getView().findViewById(listId);
        // The count must be exactly rows. For example, rows of 11 after a 10-row first page is met
        // only once one more row arrives, and a list that grows past 11 never meets it.
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** Scrolls to the last row and lets the lists' 200 ms paging delay pass. */
    public static void scrollToEnd(RecyclerView rv) {
        // The adapter must be non-null, so call rows first; an empty adapter would give position
        // -1.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // 250 ms is past the 200 ms paging delay with 50 ms to spare. idleFor moves the main
        // looper's clock forward and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** Holds Connect's calls until latch opens, then lets them go on, or fails them as a lost connection. */
    public static Interceptor held(CountDownLatch latch, boolean fail) {
        // await blocks whichever thread runs the call, so the request stays pending until the test
        // counts the latch down.
        return chain -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // intercept may throw only IOException, so an interruption ends the call like a
                // network error.
                throw new IOException(e);
            }
            // The failure is raised only after the latch opens, so the test can still act on the
            // list while the call is pending.
            if (fail) throw new IOException("no connection");
            return chain.proceed(chain.request());
        };
    }

    /**
     * Scrolls to the end, and once more while the next page's reply is held; then lets it come and
     * checks that the list kept its place.
     */
    public static void nextPage(Fragment fragment, RecyclerView rv, int rows) throws Exception {
        // A count of one means the single countDown releases every call waiting on it, and later
        // calls pass straight through.
        CountDownLatch latch = new CountDownLatch(1);
        Backend.through(held(latch, false), () -> {
            scrollToEnd(rv);
            // This 50 px move back up, with another 250 ms idled, happens while the page reply is
            // still held. Any paging it starts is due before the release.
            rv.scrollBy(0, -50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            latch.countDown();
            // Waiting for exactly rows also catches a page added twice. For example, expecting 11
            // fails if one extra row were appended again.
            rows(fragment, rv.getId(), rows);
        });
        // A first visible position above 0 shows the list did not jump back to its top when the
        // new rows came.
        assertTrue(((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    /** Makes the fragment's view anew, as coming back to it does. */
    public static void recreateView(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        // Each commitNow runs its transaction at once. Detaching destroys the fragment's view, and
        // attaching it again builds a new one; the fragment must already be added to this manager.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
    }

    @Test
    public void promoTabPagesItsCards() throws Exception {
        // The cast fails with a ClassCastException if the tab shows any other fragment.
        FragmentPromo promo = (FragmentPromo) openTab(R.id.layoutPromo);
        RecyclerView rv = rows(promo, R.id.rv_promo, 10);
        // This gives null, and so a NullPointerException, unless row 0 is laid out.
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Internet Bisnis 50 Mbps", FragmentHomeTest.text(card, R.id.txt1));
        assertEquals("Berlaku Hingga 10 September 2020", FragmentHomeTest.text(card, R.id.txt2));
        assertEquals(View.GONE, promo.getView().findViewById(R.id.txt_message).getVisibility());

        // The second page is expected to add exactly one row, for 11 in all.
        nextPage(promo, rv, 11);
        scrollToEnd(rv);
        // Scrolling to the end again after the second page must leave the page counter at 2.
        assertEquals(2, promo.page);

        recreateView(promo);
        // The new view must show exactly the 10 rows of a first page.
        rows(promo, R.id.rv_promo, 10);
    }
}
