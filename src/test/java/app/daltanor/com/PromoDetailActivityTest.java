/*
 * Runs the promo flow end to end under Robolectric. The promo tab's list is opened through the
 * FragmentPromoTest helpers, and a card tap's intent is replayed into PromoDetailActivity. The
 * detail's picture tap is then replayed into ImageActivity. Started intents are only recorded on
 * the launching activity's shadow, so each next screen is built by hand from the intent the
 * previous one produced.
 */
package app.daltanor.com;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.daltanor.com.fragment.FragmentPromoTest;
import app.daltanor.com.utilities.Connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoDetailActivityTest {

    /**
     * Reads a TextView's current text as a String so it can be compared with assertEquals.
     */
    private static String text(PromoDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cardOpensDetailAndItsPictureTheViewer() throws Exception {
        Fragment promo = FragmentPromoTest.openTab(R.id.layoutPromo);
        RecyclerView rv = FragmentPromoTest.rows(promo, R.id.rv_promo, 10);
        // Position 1 is the second card of the first page of 10 that rows() waited for, so the
        // texts asserted below are that card's.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();

        Intent intent = shadowOf(promo.getActivity()).getNextStartedActivity();
        PromoDetailActivity detail = Robolectric.buildActivity(PromoDetailActivity.class, intent).setup().get();
        assertEquals("Internet Bisnis 100 Mbps", text(detail, R.id.txt_title));
        assertEquals("11 Oktober 2020", text(detail, R.id.txt_tanggal));
        assertEquals("Diskon 15% biaya pasang.", text(detail, R.id.txt_deskripsi));

        detail.findViewById(R.id.img_promo).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The expected address is derived from the API base by replacing the "gaspolv2/api/"
        // segment with the file path, so a base ending in ".../gaspolv2/api/" gives
        // ".../files/promo2.png".
        assertEquals(Connect.getUrl().replace("gaspolv2/api/", "files/promo2.png"), viewer.getStringExtra("url_image"));
        // Building the viewer only checks that ImageActivity starts from this intent without
        // throwing; nothing is asserted on it.
        Robolectric.buildActivity(ImageActivity.class, viewer).setup();
    }
}
