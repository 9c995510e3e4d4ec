/*
 * Gives the UI tests one path to a live session and one way to meet OkHttp replies. start makes
 * sure the URL property names a running BackendStub, login drives the real login screen against
 * it, and mainScreen builds MainActivity from the intent login captured. waitFor polls by idling
 * Robolectric's main looper, where replies from OkHttp's threads get handled. through, reply and
 * pageInPlace shape or fail replies by swapping Connect's static client through reflection and
 * restoring it.
 */
package app.daltanor.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import api.BackendStub;
import app.daltanor.com.utilities.Connect;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in, started once for the whole run on a free loopback port with
 * Connect pointed at it, and a wait for OkHttp's replies, which arrive on its own threads.
 */
public class Backend {
    /**
     * Once this property is set it lasts for the whole JVM, so later calls of start reuse the
     * BackendStub already running.
     */
    private static final String URL_PROPERTY = "daltanor.api.url";

    /** Starts the stand-in unless Connect already points at a running one. */
    public static void start() throws Exception {
        if (System.getProperty(URL_PROPERTY) == null) {
            // Port 0 lets the system choose any free port, and baseUrl then carries the port
            // chosen.
            BackendStub stub = BackendStub.start(0, "stubs/api/data.json");
            System.setProperty(URL_PROPERTY, stub.baseUrl());
        }
    }

    /**
     * Logs in through the login screen as a user would and returns the intent it started
     * (MainActivity's on success), leaving the reply stored as the session.
     */
    public static Intent login(String username, String password) throws Exception {
        // start runs first, so the login screen's request reaches the stub even when login is the
        // first helper a test calls.
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText(username);
        ((EditText) login.findViewById(R.id.editPass)).setText(password);
        login.findViewById(R.id.submitButton).performClick();
        ShadowActivity shadow = shadowOf(login);
        // peek leaves the intent queued, so the get on the next line returns that same intent and
        // takes it off the queue.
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
        // This is null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Idles the main looper until condition holds, failing after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, because replies come from real threads. The condition
        // is checked right after each idle, so a condition already met returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the backend's reply");
            // The 20 ms pause gives OkHttp's threads time to post their results to the main looper
            // before the next idle.
            Thread.sleep(20);
        }
    }

    /** Steps a test runs while Connect's client answers through an interceptor. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs steps with Connect's client handing each call to interceptor first (a reply the stand-in
     * never gives, a failed connection, a late reply), and fails if an OkHttp thread threw meanwhile,
     * as that would end the app on a device. The client is put back afterwards.
     */
    public static void through(Interceptor interceptor, Steps steps) throws Exception {
        Field field = Connect.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // A one-element array lets the handler lambda record the error; only the last error thrown
        // is kept.
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Errors on OkHttp threads are recorded here in place of the JVM's default handling, and
        // the check after the finally reports them.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown[0] = error);
        // newBuilder shares the original client's dispatcher and connection pool, so settle and
        // other readers of the field still see every call.
        field.set(null, client.newBuilder().addInterceptor(interceptor).build());
        try {
            steps.run();
            // Gives calls still in flight 100 ms to finish, or to throw, before the handler is put
            // back.
            Thread.sleep(100);
        } finally {
            // Restored in finally, so a failing step does not leave its interceptor on the tests
            // that follow.
            field.set(null, client);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // This runs only after the steps returned normally, so a failed assertion inside the steps
        // takes precedence over a thread's error.
        if (thrown[0] != null) throw new AssertionError("an OkHttp thread threw", thrown[0]);
    }

    /** Answers calls to paths ending in path with body (null: the connection fails); others go on. */
    public static Interceptor reply(String path, String body) {
        return chain -> {
            // Matching is on the end of the encoded path, so ".php" catches every PHP endpoint and
            // "pelangganku.php" only one.
            if (!chain.request().url().encodedPath().endsWith(path)) return chain.proceed(chain.request());
            if (body == null) throw new IOException("no connection");
            // A 200 reply typed text/html, so the call succeeds at the HTTP level and the app must
            // judge the body itself.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK").body(ResponseBody.create(MediaType.parse("text/html"), body)).build();
        };
    }

    /**
     * Logs in and opens screen twice, its reply to path first unreadable, then failed: each time the
     * spinner is hidden and the connection message shown.
     */
    public static void failuresHideSpinner(Class<? extends Activity> screen, String path) throws Exception {
        login("budi", "budi123");
        // Round one sends a body that is not JSON. In round two, null makes reply throw
        // IOException, so the call fails outright.
        for (String body : new String[]{"<html>error</html>", null}) {
            through(reply(path, body), () -> {
                // A new screen is built each round inside through, so its first request meets that
                // round's interceptor.
                View spinner = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.google_progress);
                waitFor(() -> spinner.getVisibility() == View.GONE);
                assertEquals("Periksa kembali koneksi internet anda", ShadowToast.getTextOfLatestToast());
            });
        }
    }

    /**
     * Scrolls a list to its end several times before the 200 ms paging delay and the reply, waits
     * until it holds rows, and checks that the next page came into the same adapter.
     */
    public static void pageInPlace(RecyclerView rv, int rows) throws Exception {
        RecyclerView.Adapter first = rv.getAdapter();
        // Scrolls far past the end, then back and forward one pixel, so the list reports several
        // scroll events at its end before the delay runs out.
        rv.scrollBy(0, 10000);
        rv.scrollBy(0, -1);
        rv.scrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        // Checks the adapter object itself: the second page must be added to the same adapter, not
        // shown through a new one.
        assertSame(first, rv.getAdapter());
    }
}
