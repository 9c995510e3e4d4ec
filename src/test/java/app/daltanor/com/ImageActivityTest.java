/*
 * Exercises the full-screen picture viewer under Robolectric: once the picture has loaded, a
 * two-finger spread must scale it and lifting a finger must undo the scale. The download button
 * must pass the picture's URL and the public Downloads folder to DownloadService, and the close
 * button must finish the screen. The static touch helper builds the multi-finger events that the
 * zoom test dispatches to the activity. A second test checks that with no picture URL the download
 * button starts nothing.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.daltanor.com.utilities.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * Builds one MotionEvent with a pointer for each dx offset. Pointer i gets id i and sits at x
     * = cx + dx[i] on the same row cy. For example, dx of -10 and 10 places two fingers 20 px
     * apart, centred on cx.
     */
    private static MotionEvent touch(int action, float cx, float cy, float... dx) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dx.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dx.length];
        for (int i = 0; i < dx.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + dx[i];
            coords[i].y = cy;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, dx.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pictureZoomsClosesAndDownloads() throws Exception {
        // Registers Picasso's content provider so Picasso has a context before the viewer asks it
        // to load the picture.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Backend.login("budi", "budi123");
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class,
                new Intent().putExtra("kompetitor_id", "1")).setup().get();
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class,
                BusinessActivityTest.tapPricing(business)).setup().get();
        ImageView image = screen.findViewById(R.id.img_view);
        // Picasso delivers its pictures in batches 200 ms apart: let the clock run while waiting.
        Backend.waitFor(() -> {
            // Each poll advances the main looper's clock by 200 ms, so Picasso's delayed batch can
            // reach the view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The wait ends once the drawable is no longer the placeholder resource, meaning the
            // real picture has been set.
            return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.placeholder;
        });

        // Two fingers spread apart zoom the picture; lifting one ends the zoom.
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        // This is the picture's centre in screen coordinates, so both fingers land on the image.
        float cx = at[0] + image.getWidth() / 2f, cy = at[1] + image.getHeight() / 2f;
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy, -10));
        // The second finger's index (1) is packed into the action's pointer-index bits. Its
        // fingers are 20 px apart (-10 and +10).
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, -10, 10));
        // Spreading the fingers to -40 and +40 makes them 80 px apart, and 80 / 20 gives the
        // expected scale of 4.
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx, cy, -40, 40));
        assertEquals(4f, image.getScaleX(), 0.01f);
        // Lifting pointer 1 must reset the scale to 1.
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, -40, 40));
        assertEquals(1f, image.getScaleX(), 0.01f);

        screen.findViewById(R.id.download).performClick();
        Intent download = shadowOf(screen).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The URL goes in the extra keyed by the package name; the target folder goes in the
        // ".path" extra.
        assertTrue(download.getStringExtra("app.daltanor.com").endsWith("/files/pricing_k1.png"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                download.getStringExtra("app.daltanor.com.path"));

        screen.findViewById(R.id.close).performClick();
        // Close only finishes the activity; nothing else is started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAPictureUrlDownloadDoesNothing() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // An explicit null url_image extra stands for a picture without a URL.
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("url_image", (String) null)).setup().get();
        screen.findViewById(R.id.download).performClick();
        // With no URL, no service may be started at all.
        assertNull(shadowOf(screen).getNextStartedService());
    }
}
