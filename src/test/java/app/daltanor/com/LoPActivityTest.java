/*
 * Checks the project list screen through the shared helpers in CustomerActivityTest. The first tab
 * shows project names with rupiah values, offers a download file, opens a contact sheet for a row
 * and appends an 11th row on paging. The BCI Asia tab loads its own list with different fields and
 * its own file. A no-match search shows a message and hides the download bar. A stale search reply
 * released after a newer one must not bring back the no-match state.
 */
package app.daltanor.com;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
public class LoPActivityTest {

    /**
     * Opens LoPActivity through the second tile of the customer menu and waits, via the shared
     * helper, until rv_project is usable.
     */
    private LoPActivity open() throws Exception {
        return CustomerActivityTest.open(LoPActivity.class, R.id.layoutTwo, R.id.rv_project);
    }

    @Test
    public void listsProjectsInRupiahPagesDownloadsAndOpensContactSheet() throws Exception {
        LoPActivity screen = open();
        // findViewHolderForAdapterPosition needs the row to be laid out, which the open helper's
        // wait provides for position 0.
        View row = list(screen, 0, R.id.rv_project).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Proyek Internet Bisnis", text(row, R.id.txt_nama_project));
        // The value is shown in rupiah with dots for thousands and a comma before the two
        // decimals.
        assertEquals("Rp150.000.000,00", text(row, R.id.txt_nilai));
        assertTrue(download(screen).endsWith("/files/LoP_Project_2020.xlsx"));

        Dialog sheet = contactSheet(screen, row);
        // The sheet's fields are read from the dialog's content view.
        assertEquals("PT Sinar Logistik", text(sheet.findViewById(android.R.id.content), R.id.txt_nama_perusahaan));
        assertEquals("andi@logistik.id", text(sheet.findViewById(android.R.id.content), R.id.txt_email));
        assertEquals(1, scrollListeners(list(screen, 0, R.id.rv_project)));

        assertEquals(1, pageRequests(list(screen, 0, R.id.rv_project), "project.php"));
        // Row index 10 (the 11th row) is the first row of the second page.
        Backend.waitFor(() -> rows(screen, 0, R.id.rv_project) == 11);
        assertEquals("Proyek Firewall", text(list(screen, 0, R.id.rv_project).findViewHolderForAdapterPosition(10).itemView,
                R.id.txt_nama_project));
    }

    @Test
    public void bciAsiaTabLoadsItsPathAndFields() throws Exception {
        LoPActivity screen = open();
        screen.findViewById(R.id.layoutTab2).performClick();
        // Tab 2 is page index 1 in the helpers; the wait needs both the loaded state and 10 rows
        // in rv_bci.
        Backend.waitFor(() -> loaded(screen) && rows(screen, 1, R.id.rv_bci) == 10);
        View row = list(screen, 1, R.id.rv_bci).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Gudang Jakbar", text(row, R.id.txt_nama_project));
        assertEquals("TREG 2/Jakbar", text(row, R.id.txt_deskripsi));
        // The contract field joins the start and end dates with a single hyphen.
        assertEquals("2020-01-01-2021-01-28", text(row, R.id.txt_kontrak));
        assertEquals("Rp 5 M", text(row, R.id.txt_nilai));
        assertEquals(1, scrollListeners(list(screen, 1, R.id.rv_bci)));
        assertTrue(download(screen).endsWith("/files/LoP_Asia_2020.xlsx"));
        // In this tab the contact sheet's company field shows the project name.
        assertEquals("Gudang Jakbar", text(contactSheet(screen, row).findViewById(android.R.id.content), R.id.txt_nama_perusahaan));
    }

    @Test
    public void searchWithoutMatchShowsMessageAndHidesDownload() throws Exception {
        LoPActivity screen = open();
        ((EditText) screen.findViewById(R.id.editSearch)).setText("zzz");
        Backend.waitFor(() -> message(screen, 0).getVisibility() == View.VISIBLE);
        assertEquals("Data \"zzz\" tidak ditemukan", message(screen, 0).getText().toString());
        // layoutSubmit holds the download button; it is hidden while the search has no match.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSubmit).getVisibility());
    }

    @Test
    public void olderSearchReplyArrivingLastIsDropped() throws Exception {
        LoPActivity screen = open();
        EditText search = screen.findViewById(R.id.editSearch);
        CountDownLatch released = new CountDownLatch(1);
        // The held project.php reply is released only after the newer, empty search has loaded, so
        // it arrives last. Settle lets it be handled before the checks.
        Backend.through(hold("project.php", 1, released, new AtomicInteger()), () -> {
            search.setText("zzz");
            search.setText("");
            Backend.waitFor(() -> loaded(screen));
            released.countDown();
            settle();
        });
        // The dropped reply must leave the message hidden and the download bar visible.
        assertEquals(View.GONE, message(screen, 0).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutSubmit).getVisibility());
    }
}
