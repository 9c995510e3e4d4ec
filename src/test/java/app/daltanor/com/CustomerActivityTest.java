/*
 * Holds the steps the customer screen tests share, plus one test of the customer menu itself.
 * Screens are reached as a user reaches them: login, home tile, menu entry, each started intent
 * building the next activity. Tab pages are read through the pager's fragments, and lists are
 * measured by hand so Robolectric binds their rows. Paging and settling wrap or read Connect's
 * static OkHttp client by reflection, so a test can hold replies back and wait until every call is
 * done.
 */
package app.daltanor.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.daltanor.com.fragment.Fragment_detail;
import app.daltanor.com.utilities.Connect;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer menu opens its four screens; the steps the tests of the customer screens share. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    /** Logs budi in, taps the home tile Customer, then the menu entry; returns the intent it started. */
    public static Intent openFromMenu(int entry) throws Exception {
        // Each call logs in again and builds a new home screen and menu.
        CustomerActivity menu = openMenu();
        menu.findViewById(entry).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Opens a customer screen from its menu entry and returns it showing tab 0's first page of rows.
     * A device lays a new window out before it handles any reply; Robolectric idles the main looper
     * between the launch's steps, so the first reply may come before the pager has made tab 0's page
     * and be lost for it (the reply's download file with it). Going to tab 2 and back, as a user may,
     * loads tab 0 again once its page exists.
     */
    public static <T extends Activity> T open(Class<T> screenClass, int entry, int listId) throws Exception {
        T screen = Robolectric.buildActivity(screenClass, openFromMenu(entry)).setup().get();
        Backend.waitFor(() -> loaded(screen));
        screen.findViewById(R.id.layoutTab2).performClick();
        Backend.waitFor(() -> loaded(screen));
        screen.findViewById(R.id.layoutTab1).performClick();
        // The earlier waits only let each load finish, so no reply is still in flight at the next
        // tab switch. Only this last one also requires tab 0's first page of 10 rows.
        Backend.waitFor(() -> loaded(screen) && rows(screen, 0, listId) == 10);
        return screen;
    }

    private static CustomerActivity openMenu() throws Exception {
        MainActivity main = Backend.mainScreen("budi", "budi123");
        return Robolectric.buildActivity(CustomerActivity.class, Backend.tap(main, R.id.layoutCustomer)).setup().get();
    }

    /** The view of a tab page, null while the pager has not made it. */
    public static View page(Activity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.vp_main);
        // This relies on getItem returning the fragment already in the adapter's list, as
        // ViewPagerAdapter's does. A newly made fragment would always have a null view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The list of a tab page, laid out tall enough to hold every row. */
    public static RecyclerView list(Activity screen, int tab, int listId) {
        RecyclerView list = page(screen, tab).findViewById(listId);
        // Measured exactly 480 by 8000 px, so the RecyclerView lays out and binds a holder for
        // every row. findViewHolderForAdapterPosition gives null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /**
     * Whether the screen's reply has been handled and its spinner hidden. The list models are static,
     * so rows left by an earlier test can show before the reply.
     */
    public static boolean loaded(Activity screen) {
        return screen.findViewById(R.id.google_progress).getVisibility() == View.GONE;
    }

    public static int rows(Activity screen, int tab, int listId) {
        View page = page(screen, tab);
        RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(listId);
        // -1 means there is no page or adapter yet, unlike 0 for an empty list, so a wait for 0
        // rows cannot pass before the page exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls a list shorter than its rows to the end and back by a pixel, as a fling that ends at
     * the bottom does, and lets the paging delay pass with the replies held back; returns how many
     * requests went to path.
     */
    public static int pageRequests(RecyclerView list, String path) throws Exception {
        AtomicInteger sent = new AtomicInteger();
        CountDownLatch delayPassed = new CountDownLatch(1);
        // Every call to path is held (n is Integer.MAX_VALUE) until the delay has passed. The
        // screen gets no reply meanwhile, and the list stays at its end for every scroll event.
        Backend.through(hold(path, Integer.MAX_VALUE, delayPassed, sent), () -> {
            // A height of 300 px is shorter than ten rows, so the list can scroll. Scrolling
            // 100000 px stops at the last row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollBy(0, 100000);
            list.scrollBy(0, -1);
            // 250 ms covers the 200 ms paging delay with margin before the held calls are
            // released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            delayPassed.countDown();
            // settle waits for the released call to finish and its result to reach the main
            // looper, so the rows and the count are final when through returns.
            settle();
        });
        return sent.get();
    }

    /** Holds the first n calls to path back until released counts down; sent counts every call to path. */
    public static Interceptor hold(String path, int n, CountDownLatch released, AtomicInteger sent) {
        return chain -> {
            // getAndIncrement counts every call to path, held or not, and calls after the first n
            // proceed at once. For example, n = 1 holds the first call and lets the second
            // through.
            if (chain.request().url().encodedPath().endsWith(path) && sent.getAndIncrement() < n) {
                try {
                    // After 10 s the wait gives up and the call proceeds, so a latch that never
                    // counts down slows a test but does not hang it.
                    released.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt becomes an IOException, which OkHttp reports as a failed call.
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        };
    }

    /** Idles the main looper until every call sent through Connect's client has been handled. */
    public static void settle() throws Exception {
        Field field = Connect.class.getDeclaredField("client");
        field.setAccessible(true);
        // Inside through, the field holds the wrapped client, which shares the original's
        // dispatcher, so this count covers every call either client made.
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        // OkHttp counts an async call as running until its callback has returned, so reaching zero
        // means every callback has run.
        Backend.waitFor(() -> dispatcher.runningCallsCount() == 0);
        // One more idle runs whatever the finished callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scroll listeners a list holds; RecyclerView has no public count of them. */
    public static int scrollListeners(RecyclerView list) throws Exception {
        // The field is null until the first listener is added, and that case counts as 0.
        Field field = RecyclerView.class.getDeclaredField("mScrollListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(list);
        return listeners == null ? 0 : listeners.size();
    }

    /** The message line of a tab page. */
    public static TextView message(Activity screen, int tab) {
        return page(screen, tab).findViewById(R.id.txt_message);
    }

    /** Taps a row and returns the dialog of the contact sheet it opened. */
    public static Dialog contactSheet(FragmentActivity screen, View row) {
        row.performClick();
        // Idling lets the dialog fragment's transaction commit, so the fragment manager lists it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // If several contact sheets are present, the last one in the manager's order is used.
            if (f instanceof Fragment_detail) sheet = ((Fragment_detail) f).getDialog();
        }
        assertNotNull("no contact sheet", sheet);
        return sheet;
    }

    /** Taps the download button; returns the file URL the started DownloadService intent carries. */
    public static String download(Activity screen) {
        screen.findViewById(R.id.layoutSubmit).performClick();
        // getNextStartedService takes the intent off the queue and is null when the tap started no
        // service.
        Intent service = shadowOf(screen).getNextStartedService();
        assertNotNull("no download started", service);
        assertEquals("app.daltanor.com.utilities.DownloadService", service.getComponent().getClassName());
        // The file URL travels under an extra whose key is the package name.
        return service.getStringExtra("app.daltanor.com");
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        CustomerActivity menu = openMenu();
        int[] entries = {R.id.layoutOne, R.id.layoutTwo, R.id.layoutThree, R.id.layoutFour};
        Class<?>[] screens = {BcExistingActivity.class, LoPActivity.class, RemindingActivity.class,
                ActivitiesActivity.class};
        // entries and screens are paired by index, and each tap's intent is taken off the queue
        // before the next tap.
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.layoutBack).performClick();
        // The back entry finishes the menu, with no intent started.
        assertTrue(menu.isFinishing());
    }
}
