/*
 * Tests the customer list screen, opened from the customer menu's first entry, against
 * BackendStub. It checks the fields of the first row, the download URL and the contact sheet a row
 * opens. It also checks that paging adds an 11th row, and that a search finds nothing on tab 0 but
 * a match on tab 1. A last test checks the connection message when a reply lacks fields.
 */
package app.daltanor.com;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static app.daltanor.com.CustomerActivityTest.contactSheet;
import static app.daltanor.com.CustomerActivityTest.download;
import static app.daltanor.com.CustomerActivityTest.list;
import static app.daltanor.com.CustomerActivityTest.loaded;
import static app.daltanor.com.CustomerActivityTest.message;
import static app.daltanor.com.CustomerActivityTest.pageRequests;
import static app.daltanor.com.CustomerActivityTest.rows;
import static app.daltanor.com.CustomerActivityTest.scrollListeners;
import static app.daltanor.com.CustomerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BcExistingActivityTest {

    private BcExistingActivity open() throws Exception {
        return CustomerActivityTest.open(BcExistingActivity.class, R.id.layoutOne, R.id.rv_pelangganku);
    }

    @Test
    public void listsPagesDownloadsAndOpensContactSheetWithoutEmail() throws Exception {
        BcExistingActivity screen = open();
        // Row 0 shows the first customer; its description joins three values with " / ".
        View row = list(screen, 0, R.id.rv_pelangganku).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("PT Sinar Logistik", text(row, R.id.txt_standardname_group));
        assertEquals("Jakbar / DBS / TREG 2", text(row, R.id.txt_deskripsi));
        assertEquals("Budi Santoso", text(row, R.id.txt_nama_am));
        // The download button starts DownloadService with the file URL from the list reply. Only
        // the path end is compared, since the host and port vary from run to run.
        assertTrue(download(screen).endsWith("/files/Pelangganku.xlsx"));

        Dialog sheet = contactSheet(screen, row);
        assertEquals("PT Sinar Logistik", text(sheet.findViewById(android.R.id.content), R.id.txt_nama_perusahaan));
        // For this customer the sheet hides its email row. Its grid holds one cell per phone
        // number, two here.
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_email).getVisibility());
        assertEquals(2, ((GridView) sheet.findViewById(R.id.list_kontak)).getAdapter().getCount());
        assertEquals(1, scrollListeners(list(screen, 0, R.id.rv_pelangganku)));

        // One scroll to the end must send exactly one pelangganku.php request.
        assertEquals(1, pageRequests(list(screen, 0, R.id.rv_pelangganku), "pelangganku.php"));
        Backend.waitFor(() -> rows(screen, 0, R.id.rv_pelangganku) == 11);
        // Position 10 is the first row of page two, added after the first ten.
        assertEquals("PT Sentosa Retail", text(list(screen, 0, R.id.rv_pelangganku).findViewHolderForAdapterPosition(10).itemView,
                R.id.txt_standardname_group));
    }

    @Test
    public void searchWithoutMatchShowsMessageAndAllTabLeavesOutKaryawanId() throws Exception {
        BcExistingActivity screen = open();
        ((EditText) screen.findViewById(R.id.editSearch)).setText("Nusa");
        Backend.waitFor(() -> message(screen, 0).getVisibility() == View.VISIBLE);
        assertEquals("Data \"Nusa\" tidak ditemukan", message(screen, 0).getText().toString());
        assertEquals(0, rows(screen, 0, R.id.rv_pelangganku));
        // With no rows, the download button is hidden as well.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSubmit).getVisibility());

        // The only "Nusa" customer belongs to another employee: found once karyawan_id is left out.
        screen.findViewById(R.id.layoutTab2).performClick();
        // Tab 1 has its own list, so it can hold one row while tab 0's list stays at 0.
        Backend.waitFor(() -> rows(screen, 1, R.id.rv_pelangganku) == 1);
        assertEquals("Univ. Nusa Bangsa", text(list(screen, 1, R.id.rv_pelangganku).findViewHolderForAdapterPosition(0).itemView,
                R.id.txt_standardname_group));
        // The not-found message of tab 1 stays hidden because its search found a row.
        assertEquals(View.GONE, message(screen, 1).getVisibility());
    }

    @Test
    public void replyMissingAFieldHidesSpinnerAndSaysSo() throws Exception {
        BcExistingActivity screen = open();
        // The reply has success, data and file, but its only row lacks every field except the
        // name. The screen must treat it as a bad reply, and through fails the test if handling it
        // throws on an OkHttp thread.
        Backend.through(Backend.reply("pelangganku.php",
                "{\"success\":\"1\",\"data\":[{\"standardname_group\":\"PT Sinar Logistik\"}],\"file\":\"x.xlsx\"}"), () -> {
            // Tab 0 was loaded from the stub before through began. Tapping the second tab sends a
            // new request, and that request meets the interceptor.
            screen.findViewById(R.id.layoutTab2).performClick();
            Backend.waitFor(() -> loaded(screen));
        });
        // Read after through returns, once Connect's client is back to the unwrapped one.
        assertEquals("Periksa kembali koneksi internet anda", ShadowToast.getTextOfLatestToast());
    }
}
