/*
 * Checks where SplashActivity goes after its delay: to LoginActivity when no session is stored,
 * and to MainActivity once SessionManager holds a login reply.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Looper;

import app.daltanor.com.utilities.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The main looper is idled 1900 ms with nothing started yet, then 200 ms more (2100 ms in
     * total), so the switch must happen between those two points.
     */
    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutSessionOpensLoginAfterTwoSeconds() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void withStoredSessionOpensMainScreen() {
        // The session is stored as the JSON text of a login reply, with success "1" and a single
        // employee row.
        new SessionManager(RuntimeEnvironment.getApplication()).set_login(
                "{\"success\":\"1\",\"message\":\"\",\"data\":[{\"karyawan_id\":\"12\",\"karyawan_nama\":\"Budi\","
                        + "\"karyawan_type\":\"2\",\"karyawan_token\":\"t\"}]}");
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }
}
