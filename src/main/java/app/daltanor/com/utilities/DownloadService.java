/*
 * Hands a file download to the system DownloadManager from the IntentService worker. A caller
 * builds the start intent with getDownloadService, which also stores the caller as the static
 * activity, and then starts the service. onHandleIntent reads the two extras and startDownload
 * enqueues the request, then shows a toast on the stored activity.
 */
package app.daltanor.com.utilities;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DownloadService extends IntentService {
    /**
     * Extra keys that carry the source URL and the target directory from getDownloadService to
     * onHandleIntent.
     */
    private static final String DOWNLOAD_PATH = "app.daltanor.com";
    private static final String DESTINATION_PATH = "app.daltanor.com.path";

    private static Activity activity;

    public DownloadService()
    {
        super("DownloadSongService");
    }

    public static Intent getDownloadService(@NonNull Context context, @NonNull String downloadPath, @NonNull String destinationPath)
    {
        // The cast needs context to be an Activity; any other Context throws ClassCastException
        // here.
        activity = (Activity) context;

        return new Intent(context, DownloadService.class)
                .putExtra(DOWNLOAD_PATH, downloadPath)
                .putExtra(DESTINATION_PATH, destinationPath);
    }

    private void startDownload(String downloadPath, String destinationPath)
    {
        Uri uri = Uri.parse(downloadPath);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle(uri.getLastPathSegment());

        request.setVisibleInDownloadsUi(true);
        // The file name is the URL's last path segment, so .../files/report.pdf saved under
        // directory d becomes d/report.pdf.
        request.setDestinationUri(Uri.fromFile(new File(destinationPath, uri.getLastPathSegment())));
        Log.d("gasspol", "FILE = " + uri.getLastPathSegment());

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        downloadManager.enqueue(request);
        // runOnUiThread is needed because onHandleIntent runs on the service's worker thread,
        // while a Toast must be shown from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Download Berhasil", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        startDownload(intent.getStringExtra(DOWNLOAD_PATH), intent.getStringExtra(DESTINATION_PATH));
    }
}
