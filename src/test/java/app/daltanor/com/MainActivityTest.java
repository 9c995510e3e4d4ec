/*
 * Covers the main screen after login. The four bottom tabs each swap the fragment in
 * fragment_container and switch the chosen tab to red text and a coloured icon, while the others
 * get black. Replies that arrive after the screen is destroyed are held back and released late.
 * The back button opens an exit sheet that can close, log out or finish. A stored token the server
 * rejects sends the user to login with a message.
 */
package app.daltanor.com;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import app.daltanor.com.fragment.ExitFragment;
import app.daltanor.com.fragment.FragmentAchive;
import app.daltanor.com.fragment.FragmentContact;
import app.daltanor.com.fragment.FragmentHome;
import app.daltanor.com.fragment.FragmentPromo;
import app.daltanor.com.fragment.FragmentPromoTest;
import app.daltanor.com.utilities.SessionManager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles the main looper first so pending fragment transactions are committed before the
     * container is queried.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int textColor(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    /** The tab's own icon: rows of the shown fragment may reuse its id (item_promo's imgPromo). */
    private static int iconRes(MainActivity main, int tab, int id) {
        Drawable background = main.findViewById(tab).findViewById(id).getBackground();
        return shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void bottomTabsSwapFragmentAndHighlightTheChosenTab() throws Exception {
        MainActivity main = Backend.mainScreen("budi", "budi123");
        assertTrue(shown(main) instanceof FragmentHome);
        // 0xffCB1313 is the red used for the chosen tab; unselected tabs use opaque black
        // (0xff000000).
        assertEquals(0xffCB1313, textColor(main, R.id.txtHome));
        assertEquals(R.drawable.home, iconRes(main, R.id.layoutHome, R.id.imgHome));

        main.findViewById(R.id.layoutPromo).performClick();
        assertTrue(shown(main) instanceof FragmentPromo);
        assertEquals(0xffCB1313, textColor(main, R.id.txtPromo));
        assertEquals(R.drawable.discount, iconRes(main, R.id.layoutPromo, R.id.imgPromo));
        assertEquals(0xff000000, textColor(main, R.id.txtHome));
        // home_balck is the resource name as it stands for the unselected home icon.
        assertEquals(R.drawable.home_balck, iconRes(main, R.id.layoutHome, R.id.imgHome));

        main.findViewById(R.id.layoutPiala).performClick();
        assertTrue(shown(main) instanceof FragmentAchive);
        assertEquals(R.drawable.award, iconRes(main, R.id.layoutPiala, R.id.imgPiala));
        assertEquals(R.drawable.discount_black, iconRes(main, R.id.layoutPromo, R.id.imgPromo));

        main.findViewById(R.id.layoutContact).performClick();
        assertTrue(shown(main) instanceof FragmentContact);
        assertEquals(R.drawable.phone, iconRes(main, R.id.layoutContact, R.id.imgContact));
        assertEquals(0xff000000, textColor(main, R.id.txtPiala));
    }

    @Test
    public void repliesThatFailAfterTheScreenClosedAreLeftAlone() throws Exception {
        Intent intent = Backend.login("budi", "budi123");
        Robolectric.setupContentProvider(PicassoProvider.class);
        CountDownLatch latch = new CountDownLatch(1);
        // FragmentPromoTest.held holds the replies until the latch opens. The latch opens only
        // after the activity is destroyed, so every callback runs against a closed screen.
        Backend.through(FragmentPromoTest.held(latch, true), () -> {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
            // Home and the sheet of figures, then the other tabs, each send their request.
            for (int id : new int[]{R.id.speedView, R.id.layoutPromo, R.id.layoutPiala, R.id.layoutContact}) {
                screen.get().findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            screen.pause().stop().destroy();
            latch.countDown();
            // The sleep gives the released replies time to come back. The test passes if their
            // handling throws nothing.
            Thread.sleep(500);
        });
    }

    /**
     * Presses back, idles so the ExitFragment is added and returns its dialog. It throws an
     * AssertionError if no ExitFragment was added.
     */
    private static Dialog exitSheet(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExitFragment) return ((ExitFragment) fragment).getDialog();
        }
        throw new AssertionError("back did not open the exit sheet");
    }

    @Test
    public void exitSheetClosesLogsOutOrLeaves() throws Exception {
        MainActivity main = Backend.mainScreen("budi", "budi123");

        Dialog sheet = exitSheet(main);
        assertTrue(sheet.isShowing());
        // The submit button only dismisses the sheet; the activity keeps running.
        sheet.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertFalse(main.isFinishing());

        exitSheet(main).findViewById(R.id.layout1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(main);
        assertFalse(session.isLoggedIn());
        // Logging out clears the logged-in flag but keeps the stored user record.
        assertEquals("the stored reply is kept", "12", session.get_data().get(0).get("karyawan_id"));

        exitSheet(main).findViewById(R.id.layout2).performClick();
        // layout2 leaves the app by finishing the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void tokenTheServerNoLongerKnowsLogsOut() throws Exception {
        Backend.start();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Stores a login reply whose token is "expired", which the Backend no longer accepts.
        session.set_login("{\"success\":\"1\",\"message\":\"\",\"data\":[{\"karyawan_id\":\"12\","
                + "\"karyawan_nama\":\"Budi Santoso\",\"karyawan_type\":\"2\",\"karyawan_token\":\"expired\"}]}");
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Polls until MainActivity has started the next activity in reaction to the rejected
        // token.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Otoritations Problem", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());
        assertNotNull(main.findViewById(R.id.txtamrank));
        // The rank field must still exist and show 0/0 after the failed request.
        assertEquals("0/0", ((TextView) main.findViewById(R.id.txtamrank)).getText().toString());
    }
}
