/*
 * Drives the login screen against the local Backend that is started before each test. A correct
 * login stores the server's user record in SessionManager and opens MainActivity, which toasts the
 * server's message. A refused login toasts the server's text, hides the spinner and stores
 * nothing. A non-JSON reply or a closed port both toast the connection hint. A double back press
 * within three seconds sends the app home.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.SessionManager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Builds a fresh LoginActivity, fills both fields and submits. It returns at once, before any
     * reply, so callers can check the spinner while the request is in flight.
     */
    private LoginActivity submit(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText(username);
        ((EditText) login.findViewById(R.id.editPass)).setText(password);
        login.findViewById(R.id.submitButton).performClick();
        return login;
    }

    @Test
    public void loginStoresSessionAndOpensMainScreenWithServerMessage() throws Exception {
        Intent main = Backend.login("budi", "budi123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        // get_data() returns a list of user maps; the logged-in user is at index 0.
        HashMap<String, String> user = session.get_data().get(0);
        assertEquals("12", user.get("karyawan_id"));
        assertEquals("Budi Santoso", user.get("karyawan_nama"));
        assertFalse(user.get("karyawan_token").isEmpty());

        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The success message is toasted by MainActivity during setup, not by the login screen.
        assertEquals("Login berhasil", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginShowsServerMessageAndHidesSpinner() throws Exception {
        LoginActivity login = submit("budi", "salah");
        View spinner = login.findViewById(R.id.google_progress);
        // The spinner is visible right after submit and must be hidden once the reply arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Backend.waitFor(() -> spinner.getVisibility() == View.GONE);

        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void anUnreadableReplyHidesTheSpinnerWithAMessage() throws Exception {
        // The reply is HTML rather than JSON, so parsing fails and the generic connection message
        // is expected.
        Backend.through(Backend.reply("login.php", "<html>error</html>"), () -> {
            View spinner = submit("budi", "budi123").findViewById(R.id.google_progress);
            Backend.waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals("Periksa kembali koneksi internet anda", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void noConnectionShowsCheckYourConnection() throws Exception {
        // Connect's static url field is replaced by reflection, so every request goes to a port
        // where nothing listens.
        Field url = Connect.class.getDeclaredField("url");
        url.setAccessible(true);
        Object backend = url.get(null);
        int closedPort;
        // Binding port 0 lets the OS pick a free port; closing the socket again leaves that port
        // with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        url.set(null, "http://127.0.0.1:" + closedPort + "/gaspolv2/api/");
        try {
            submit("budi", "budi123");
            Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Periksa kembali koneksi internet anda", ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block restores the original URL so that later tests reach the Backend
            // again.
            url.set(null, backend);
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Tekan back sekali lagi untuk keluar aplikasi", ShadowToast.getTextOfLatestToast());

        // 3100 ms is just past the three-second window, so the first press has expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        login.onBackPressed();
        assertNull("the first press expired after 3 s", shadowOf(login).getNextStartedActivity());

        // This press comes right after the previous one, inside the window, so it launches the
        // home screen.
        login.onBackPressed();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
