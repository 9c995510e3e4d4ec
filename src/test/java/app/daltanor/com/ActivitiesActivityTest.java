/*
 * Tests the activities screen's story, event and agenda tabs against BackendStub through
 * CustomerActivityTest's helpers. Each test opens the screen from the customer menu's fourth entry
 * and waits for tab 0's first ten rows. It then taps rows to check the detail screens and picture
 * viewer they start, pages a list once, or searches. After paging it also checks that each list
 * still holds exactly one scroll listener.
 */
package app.daltanor.com;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static app.daltanor.com.CustomerActivityTest.list;
import static app.daltanor.com.CustomerActivityTest.loaded;
import static app.daltanor.com.CustomerActivityTest.message;
import static app.daltanor.com.CustomerActivityTest.pageRequests;
import static app.daltanor.com.CustomerActivityTest.rows;
import static app.daltanor.com.CustomerActivityTest.scrollListeners;
import static app.daltanor.com.CustomerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesActivityTest {

    /**
     * Unlike CustomerActivityTest.open, this does not switch tabs first. It waits until the
     * spinner is hidden and tab 0's story list holds 10 rows together.
     */
    private ActivitiesActivity open() throws Exception {
        ActivitiesActivity screen = Robolectric.buildActivity(ActivitiesActivity.class,
                CustomerActivityTest.openFromMenu(R.id.layoutFour)).setup().get();
        Backend.waitFor(() -> loaded(screen) && rows(screen, 0, R.id.rv_story) == 10);
        return screen;
    }

    @Test
    public void storyOpensItsDetailAndPictureAndListPages() throws Exception {
        ActivitiesActivity screen = open();
        // list() lays the RecyclerView out 8000 px tall first, so a view holder exists for
        // position 0.
        View row = list(screen, 0, R.id.rv_story).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pakai Internet Bisnis.", text(row, R.id.txt_deskripsi));
        // The tap on the row's content view starts StoryDetailActivity, and that intent is built
        // into a real activity so the detail's own fields can be read.
        row.findViewById(R.id.content).performClick();
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("PT Sinar Logistik", text(detail.findViewById(android.R.id.content), R.id.txt_judul));
        assertEquals("Selesai dalam 2 minggu.", text(detail.findViewById(android.R.id.content), R.id.txt_deskripsi));
        detail.findViewById(R.id.image_story).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // Only the end of the URL is compared, because its base carries the port BackendStub
        // picked at run time.
        assertTrue(viewer.getStringExtra("url_image").endsWith("/files/story1.png"));

        // A scroll to the end of the story list must send exactly one story.php request, not one
        // per scroll event.
        assertEquals(1, pageRequests(list(screen, 0, R.id.rv_story), "story.php"));
        // The held request has been released inside pageRequests. The list then grows from 10 to
        // 11 rows, so the second page adds a single story.
        Backend.waitFor(() -> rows(screen, 0, R.id.rv_story) == 11);
        assertEquals(1, scrollListeners(list(screen, 0, R.id.rv_story)));
    }

    @Test
    public void eventAndAgendaTabsLoadTheirPathAndFields() throws Exception {
        ActivitiesActivity screen = open();
        // The second tab shows pager page 1. rows() returns -1 until the pager has made that page
        // and its list has an adapter, so the wait cannot pass early.
        screen.findViewById(R.id.layoutTab2).performClick();
        Backend.waitFor(() -> loaded(screen) && rows(screen, 1, R.id.rv_event) == 10);
        assertEquals(1, scrollListeners(list(screen, 1, R.id.rv_event)));
        list(screen, 1, R.id.rv_event).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Diikuti 40 peserta.", text(detail.findViewById(android.R.id.content), R.id.txt_deskripsi));
        detail.findViewById(R.id.imageView).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("url_image").endsWith("/files/event1.png"));

        // The third tab is pager page 2. Its agenda list loads on its own and needs its own wait
        // for ten rows.
        screen.findViewById(R.id.layoutTab3).performClick();
        Backend.waitFor(() -> loaded(screen) && rows(screen, 2, R.id.rv_agenda) == 10);
        View row = list(screen, 2, R.id.rv_agenda).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Jakbar/Andi Wijaya", text(row, R.id.txt_deskripsi));
        assertEquals("03 Agustus 2020", text(row, R.id.txt_tanggal));
        assertEquals(1, scrollListeners(list(screen, 2, R.id.rv_agenda)));
    }

    @Test
    public void searchWithoutMatchShowsMessage() throws Exception {
        ActivitiesActivity screen = open();
        ((EditText) screen.findViewById(R.id.editSearch)).setText("zzz");
        Backend.waitFor(() -> message(screen, 0).getVisibility() == View.VISIBLE);
        assertEquals("Data \"zzz\" tidak ditemukan", message(screen, 0).getText().toString());
        assertEquals(0, rows(screen, 0, R.id.rv_story));
    }
}
