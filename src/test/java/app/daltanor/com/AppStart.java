/*
 * Lets the app's start be run as a plain Java program. main runs this class's single test through
 * JUnitCore, prints each failure's trace and exits with 0 or 1, so a shell can tell whether the
 * splash handed over to a next screen.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: builds the launcher SplashActivity in Robolectric against the backend
 * that daltanor.api.url names, lets its 2 s pass, and prints the screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        // The plain Android jars are used in place of Robolectric's preinstrumented ones. The
        // property must be set before JUnitCore starts the runner that reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper's clock by 2 s runs the splash's delayed step at once, with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This is null if the splash started nothing, and the next line then throws, failing the
        // test.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity opened " + next.getComponent().getClassName());
    }
}
