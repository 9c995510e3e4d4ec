/*
 * Checks the channel menu reached from the home screen's channel tile: each of its two entries
 * starts its own screen. Only the started intent's class is compared, and the target screens are
 * not built.
 */
package app.daltanor.com;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static app.daltanor.com.Backend.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    /** Logs in and taps the home screen's channel tile; returns the channel menu it opened. */
    static ChannelActivity open() throws Exception {
        MainActivity main = Backend.mainScreen("budi", "budi123");
        // The intent the tile started builds ChannelActivity, as the system would on a device.
        return Robolectric.buildActivity(ChannelActivity.class, tap(main, R.id.layoutChannel)).setup().get();
    }

    @Test
    public void menuOpensPoliciesAndBusinessSchemes() throws Exception {
        ChannelActivity channel = open();
        assertEquals(KebijakanActivity.class.getName(), tap(channel, R.id.layoutOne).getComponent().getClassName());
        assertEquals(SkemaBisnisActivity.class.getName(), tap(channel, R.id.layoutTwo).getComponent().getClassName());
    }
}
