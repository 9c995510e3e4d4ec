package app.daltanor.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import api.BackendStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in, started once for the whole run on a free loopback port with
 * Connect pointed at it, and a wait for OkHttp's replies, which arrive on its own threads.
 */
public class Backend {
    private static final String URL_PROPERTY = "daltanor.api.url";

    /** Starts the stand-in unless Connect already points at a running one. */
    public static void start() throws Exception {
        if (System.getProperty(URL_PROPERTY) == null) {
            BackendStub stub = BackendStub.start(0, "stubs/api/data.json");
            System.setProperty(URL_PROPERTY, stub.baseUrl());
        }
    }

    /**
     * Logs in through the login screen as a user would and returns the intent it started
     * (MainActivity's on success), leaving the reply stored as the session.
     */
    public static Intent login(String username, String password) throws Exception {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText(username);
        ((EditText) login.findViewById(R.id.editPass)).setText(password);
        login.findViewById(R.id.submitButton).performClick();
        ShadowActivity shadow = shadowOf(login);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /**
     * Logs in and opens the main screen from the intent the login screen started. Robolectric does
     * not create the manifest's content providers: Picasso's, which every picture needs, is made here.
     */
    public static MainActivity mainScreen(String username, String password) throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class, login(username, password)).setup().get();
    }

    /** Taps the view and returns the intent of the activity it started. */
    public static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Idles the main looper until condition holds, failing after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the backend's reply");
            Thread.sleep(20);
        }
    }
}
