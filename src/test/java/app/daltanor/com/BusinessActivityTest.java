package app.daltanor.com;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.daltanor.com.fragment.FragmentPricingKomp;
import app.daltanor.com.fragment.FragmentProfileKomp;
import app.daltanor.com.fragment.FragmentSkemaKomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    private static final Class<?>[] TABS = {FragmentProfileKomp.class, FragmentPricingKomp.class, FragmentSkemaKomp.class};

    private static View tab(BusinessActivity screen, int index) {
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
        Backend.waitFor(() -> tab(screen, 1) != null && shadowOf((View) tab(screen, 1).findViewById(R.id.imgPrice)).getOnClickListener() != null);
        tab(screen, 1).findViewById(R.id.imgPrice).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void unknownCompetitorToastsEachTabsMessage() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Backend.login("budi", "budi123");
        int before = ShadowToast.shownToastCount();
        BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class,
                new Intent().putExtra("kompetitor_id", "99")).setup().get();
        screen.findViewById(R.id.layoutTab3).performClick();
        // Profile, pricing and scheme each toast the server's message.
        Backend.waitFor(() -> ShadowToast.shownToastCount() == before + 3);
        assertEquals("Data tidak ditemukan", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, 0));
        assertFalse(screen.mBar.getVisibility() == View.VISIBLE);
    }
}
