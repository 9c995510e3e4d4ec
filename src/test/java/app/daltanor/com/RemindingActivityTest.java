/*
 * Tests RemindingActivity's three tabs: contracts, receivables and ready-to-bill. Each tab has its
 * own RecyclerView and endpoint, and is addressed by index 0 to 2 together with its list id. The
 * static helpers of CustomerActivityTest do the opening, row counting, downloading, contact sheets
 * and page counting. The last two tests change Backend's replies: one makes the receivables
 * request fail, and the other holds back an earlier search request until a later one has finished.
 */
package app.daltanor.com;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static app.daltanor.com.CustomerActivityTest.contactSheet;
import static app.daltanor.com.CustomerActivityTest.download;
import static app.daltanor.com.CustomerActivityTest.hold;
import static app.daltanor.com.CustomerActivityTest.list;
import static app.daltanor.com.CustomerActivityTest.loaded;
import static app.daltanor.com.CustomerActivityTest.message;
import static app.daltanor.com.CustomerActivityTest.pageRequests;
import static app.daltanor.com.CustomerActivityTest.rows;
import static app.daltanor.com.CustomerActivityTest.scrollListeners;
import static app.daltanor.com.CustomerActivityTest.settle;
import static app.daltanor.com.CustomerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemindingActivityTest {

    private RemindingActivity open() throws Exception {
        // Delegates to CustomerActivityTest.open with the tile id and the first tab's list id.
        return CustomerActivityTest.open(RemindingActivity.class, R.id.layoutThree, R.id.rv_kontrak);
    }

    @Test
    public void listsContractsPagesDownloadsAndOpensContactSheet() throws Exception {
        RemindingActivity screen = open();
        View row = list(screen, 0, R.id.rv_kontrak).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("PT Sinar Logistik", text(row, R.id.txt_nama_bc));
        assertEquals("2020-09-05", text(row, R.id.txt_kontrak));
        // The file name in the download address follows the open tab: Kontrak here, Piutang and
        // RTB in the next test.
        assertTrue(download(screen).endsWith("/files/Reminding_Kontrak.xlsx"));
        assertEquals("Andi Wijaya", text(contactSheet(screen, row).findViewById(android.R.id.content), R.id.txt_pic));
        // Each tab's list is expected to carry exactly one scroll listener; the same check is
        // repeated for tabs 1 and 2.
        assertEquals(1, scrollListeners(list(screen, 0, R.id.rv_kontrak)));

        // A single kontrak.php page request is expected, and that second page adds one row,
        // bringing the list to 11.
        assertEquals(1, pageRequests(list(screen, 0, R.id.rv_kontrak), "kontrak.php"));
        Backend.waitFor(() -> rows(screen, 0, R.id.rv_kontrak) == 11);
        // Position 10 is the first row of the second page.
        assertEquals("PT Sentosa Retail", text(list(screen, 0, R.id.rv_kontrak).findViewHolderForAdapterPosition(10).itemView,
                R.id.txt_nama_bc));
    }

    @Test
    public void receivablesAndReadyToBillTabsLoadTheirPathAndFields() throws Exception {
        RemindingActivity screen = open();
        screen.findViewById(R.id.layoutTab2).performClick();
        // The tab's list fills from a reply after the tap, so the wait covers both the loader
        // finishing and the row count.
        Backend.waitFor(() -> loaded(screen) && rows(screen, 1, R.id.rv_piutang) == 10);
        View row = list(screen, 1, R.id.rv_piutang).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lancar/Belum", text(row, R.id.txt_legal));
        assertEquals(1, scrollListeners(list(screen, 1, R.id.rv_piutang)));
        assertTrue(download(screen).endsWith("/files/Reminding_Piutang.xlsx"));
        assertEquals("Andi Wijaya", text(contactSheet(screen, row).findViewById(android.R.id.content), R.id.txt_pic));

        screen.findViewById(R.id.layoutTab3).performClick();
        Backend.waitFor(() -> loaded(screen) && rows(screen, 2, R.id.rv_ready) == 10);
        row = list(screen, 2, R.id.rv_ready).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("SC20081000", text(row, R.id.txt_order));
        assertEquals("Provisioning", text(row, R.id.txt_milestone));
        assertEquals(1, scrollListeners(list(screen, 2, R.id.rv_ready)));
        assertTrue(download(screen).endsWith("/files/Reminding_RTB.xlsx"));
    }

    @Test
    public void searchWithoutMatchEmptiesListShowsMessageAndHidesDownload() throws Exception {
        RemindingActivity screen = open();
        ((EditText) screen.findViewById(R.id.editSearch)).setText("zzz");
        Backend.waitFor(() -> message(screen, 0).getVisibility() == View.VISIBLE);
        assertEquals("Data \"zzz\" tidak ditemukan", message(screen, 0).getText().toString());
        assertEquals(0, rows(screen, 0, R.id.rv_kontrak));
        // With no rows, the download bar layoutSubmit is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSubmit).getVisibility());
    }

    @Test
    public void failedConnectionHidesLoader() throws Exception {
        RemindingActivity screen = open();
        // A null reply for piutang.php stands for a failed connection; the loader must still
        // finish and the toast must appear.
        Backend.through(Backend.reply("piutang.php", null), () -> {
            screen.findViewById(R.id.layoutTab2).performClick();
            Backend.waitFor(() -> loaded(screen));
        });
        assertEquals("Periksa kembali koneksi internet anda", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderSearchReplyArrivingLastIsDropped() throws Exception {
        RemindingActivity screen = open();
        EditText search = screen.findViewById(R.id.editSearch);
        CountDownLatch released = new CountDownLatch(1);
        // The "Sentosa" request is held on the latch while the cleared search completes, and is
        // released only once the screen has loaded, so the older reply arrives last.
        Backend.through(hold("kontrak.php", 1, released, new AtomicInteger()), () -> {
            search.setText("Sentosa");
            search.setText("");
            Backend.waitFor(() -> loaded(screen));
            released.countDown();
            // settle gives the released reply time to be delivered before the rows are counted.
            settle();
        });
        // 10 rows is the unfiltered first page, which shows that the late "Sentosa" reply did not
        // replace the list.
        assertEquals(10, rows(screen, 0, R.id.rv_kontrak));
    }
}
