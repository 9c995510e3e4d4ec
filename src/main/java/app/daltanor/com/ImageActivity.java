/*
 * Full-screen viewer for one image URL, with pinch zoom and a download button. onCreate reads
 * "url_image", loads it with Helper.load_image_white and makes the view zoomable.
 * dispatchTouchEvent then offers every touch to ImageZoomHelper before normal dispatch. The zoom
 * listener is added in onResume and removed in onPause, so it is registered only while the screen
 * is in front.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.daltanor.com.utilities.DownloadService;
import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.Helper;
import app.daltanor.com.utilities.ViewHelper;

import com.viven.imagezoom.ImageZoomHelper;

public class ImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;

    private ImageZoomHelper imageZoomHelper;
    private String imageUrl;

    private ImageZoomHelper.OnZoomListener onZoomListener;

    /**
     * URL to download. It stays "" when the intent has no extras and is null when extras lack
     * "url_image"; download_file then does nothing.
     */
    private String file = "";

    /**
     * Builds the service intent with DownloadService.getDownloadService from the URL and the
     * absolute public Downloads path, then starts it. The transfer itself runs in that service.
     */
    private void download_file() {
        if (file != null && file.length() > 0) {
            String dirToSave = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            Intent downloadService = DownloadService.getDownloadService(this, file, dirToSave);
            startService(downloadService);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the zoom helper consumes a touch, normal dispatch is skipped, so child views do not
        // also react to a zoom gesture.
        return imageZoomHelper.onDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.download:
                download_file();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags let content draw behind the status bar. They exist only from API 16, which
        // is why the version check comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_image);
        helper.getView(R.id.close).setOnClickListener(this);
        helper.getView(R.id.download).setOnClickListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.img_view);

        // Without extras the image is never loaded and file keeps its "" default.
        if (getIntent().getExtras() != null) {
            file = getIntent().getStringExtra("url_image");
            Helper.load_image_white(this, file, imageView);
        }

        imageZoomHelper = new ImageZoomHelper(this);
        ImageZoomHelper.setViewZoomable(imageView);

        onZoomListener = new ImageZoomHelper.OnZoomListener() {
            @Override
            public void onImageZoomStarted(View view) {

            }

            @Override
            public void onImageZoomEnded(View view) {

            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageZoomHelper.removeOnZoomListener(onZoomListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageZoomHelper.addOnZoomListener(onZoomListener);
    }
}
