package app.daltanor.com;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    /** Logs in and taps the home screen's channel tile; returns the channel menu it opened. */
    static ChannelActivity open() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Backend.login("budi", "budi123")).setup().get();
        return Robolectric.buildActivity(ChannelActivity.class, tap(main, R.id.layoutChannel)).setup().get();
    }

    /** Taps the view and returns the intent of the activity it started. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensPoliciesAndBusinessSchemes() throws Exception {
        ChannelActivity channel = open();
        assertEquals(KebijakanActivity.class.getName(), tap(channel, R.id.layoutOne).getComponent().getClassName());
        assertEquals(SkemaBisnisActivity.class.getName(), tap(channel, R.id.layoutTwo).getComponent().getClassName());
    }
}
