/*
 * Tests the competitor screen, whose profile, pricing and scheme tabs each load their own reply
 * for the kompetitor_id extra. Every test logs in first, and tests count toasts, one per tab, to
 * know that all three replies were handled. The cases are an unknown id, a body that is not JSON,
 * and replies that fail after the screen was destroyed.
 */
package app.daltanor.com;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.daltanor.com.fragment.FragmentPricingKomp;
import app.daltanor.com.fragment.FragmentProfileKomp;
import app.daltanor.com.fragment.FragmentPromoTest;
import app.daltanor.com.fragment.FragmentSkemaKomp;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    /**
     * The array order is the tab index used by tab() and text(): 0 profile, 1 pricing, 2 scheme.
     */
    private static final Class<?>[] TABS = {FragmentProfileKomp.class, FragmentPricingKomp.class, FragmentSkemaKomp.class};

    private static View tab(BusinessActivity screen, int index) {
        // Finds the tab by class among the fragments the manager holds. The result is null before
        // the pager has made that fragment or while its view does not exist.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (TABS[index].isInstance(f)) return f.getView();
        }
        return null;
    }

    /** The text of the profile (0) or scheme (2) tab, "" while that tab has no view. */
    static String text(BusinessActivity screen, int index) {
        View tab = tab(screen, index);
        return tab == null ? "" : ((TextView) tab.findViewById(R.id.txt1)).getText().toString();
    }

    /** Waits for the pricing picture's reply, taps the picture and returns the intent it started. */
    static Intent tapPricing(BusinessActivity screen) throws Exception {
        // The picture's click listener is set only once the pricing reply has been handled, so the
        // listener's arrival marks that the reply came.
        Backend.waitFor(() -> tab(screen, 1) != null && shadowOf((View) tab(screen, 1).findViewById(R.id.imgPrice)).getOnClickListener() != null);
        tab(screen, 1).findViewById(R.id.imgPrice).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Before
    public void logIn() throws Exception {
        // Picasso's provider is made here too, because the screen is built directly rather than
        // through Backend.mainScreen.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Backend.login("budi", "budi123");
    }

    /** Opens the competitor screen with all three tabs made. */
    private static ActivityController<BusinessActivity> open(String kompetitorId) {
        ActivityController<BusinessActivity> screen = Robolectric.buildActivity(BusinessActivity.class,
                new Intent().putExtra("kompetitor_id", kompetitorId)).setup();
        // ViewPager by default makes only the shown page and its neighbours. Tapping the third tab
        // makes the scheme fragment as well, so all three send requests.
        screen.get().findViewById(R.id.layoutTab3).performClick();
        return screen;
    }

    @Test
    public void unknownCompetitorToastsEachTabsMessage() throws Exception {
        // Counting from the total before the screen opens ignores any toast shown earlier in the
        // test.
        int before = ShadowToast.shownToastCount();
        BusinessActivity screen = open("99").get();
        // Profile, pricing and scheme each toast the server's message.
        Backend.waitFor(() -> ShadowToast.shownToastCount() == before + 3);
        assertEquals("Data tidak ditemukan", ShadowToast.getTextOfLatestToast());
        // An unknown id leaves the profile text empty.
        assertEquals("", text(screen, 0));
        // The bar must be hidden once all three replies are handled; either GONE or INVISIBLE
        // passes.
        assertFalse(screen.mBar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void replyThatIsNotJsonToastsAndHidesTheBar() throws Exception {
        // The ".php" suffix catches every request the screen makes, so all three tabs get the HTML
        // body. The login in logIn ran before the interceptor was added.
        Backend.through(Backend.reply(".php", "<html>error</html>"), () -> {
            int before = ShadowToast.shownToastCount();
            BusinessActivity screen = open("2").get();
            Backend.waitFor(() -> ShadowToast.shownToastCount() == before + 3);
            assertEquals("Periksa kembali koneksi internet anda", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.mBar.getVisibility() == View.VISIBLE);
        });
    }

    @Test
    public void repliesThatFailAfterTheScreenClosedAreLeftAlone() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        Backend.through(FragmentPromoTest.held(latch, true), () -> {
            // The requests are held on the latch while the screen is paused, stopped and
            // destroyed, and are released only afterwards, so their outcome reaches fragments that
            // are no longer attached.
            open("2").pause().stop().destroy();
            latch.countDown();
            // 500 ms lets the released calls finish and their callbacks run while through still
            // records errors from OkHttp threads.
            Thread.sleep(500);
        });
    }
}
