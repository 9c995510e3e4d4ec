/*
 * Robolectric test of the scheme detail's download button. After logging in and waiting for the
 * detail to load, the test taps the button and takes the service intent it started. It then
 * replays that intent into a DownloadService built by hand. The test then checks that exactly one
 * DownloadManager request is queued, for the intent's URL, into the public Downloads folder, and
 * that the success toast is shown.
 */
package app.daltanor.com.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.daltanor.com.Backend;
import app.daltanor.com.R;
import app.daltanor.com.SkemaBisnisDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void downloadIsHandedToDownloadManagerForTheDownloadsFolder() throws Exception {
        Backend.login("budi", "budi123");
        // skema_id and skema_name pick which scheme the detail screen loads.
        Intent open = new Intent().putExtra("skema_id", "1").putExtra("skema_name", "Sewa Perangkat");
        SkemaBisnisDetail detail = Robolectric.buildActivity(SkemaBisnisDetail.class, open).setup().get();
        TextView desc = detail.findViewById(R.id.txt_deskripsi);
        // Waiting for the description means the click comes after the scheme's data has been
        // shown.
        Backend.waitFor(() -> desc.getText().length() > 0);
        detail.findViewById(R.id.layoutSubmit).performClick();
        // Robolectric records started services instead of running them, so the test must pass this
        // intent on itself.
        Intent started = shadowOf(detail).getNextStartedService();

        // create() runs only onCreate, so onStartCommand is called by hand, with flags 0 and
        // startId 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();
        ShadowDownloadManager manager = shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE));
        service.onStartCommand(started, 0, 1);
        // Both must hold: one queued request and "Download Berhasil" as the latest toast.
        Backend.waitFor(() -> manager.getRequestCount() == 1 && "Download Berhasil".equals(ShadowToast.getTextOfLatestToast()));

        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        String url = started.getStringExtra("app.daltanor.com");
        assertTrue(url.endsWith("/files/Skema_Sewa_Perangkat.pdf"));
        assertEquals(url, request.getUri().toString());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The destination file is named after the URL's last segment. For example,
        // .../files/Skema_Sewa_Perangkat.pdf goes to Downloads/Skema_Sewa_Perangkat.pdf.
        assertEquals(Uri.fromFile(new File(downloads, "Skema_Sewa_Perangkat.pdf")), request.getDestination());
    }
}
