package app.daltanor.com;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static app.daltanor.com.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoProductActivityTest {

    @Test
    public void categoryOpensItsPagedPromosAndACardItsDetail() throws Exception {
        PromoProductActivity screen = Robolectric.buildActivity(PromoProductActivity.class,
                tap(ProductActivityTest.open(), R.id.layoutTwo)).setup().get();
        GridView grid = screen.findViewById(R.id.grid);
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

        grid.getAdapter().getView(0, null, grid).performClick();
        PromoProductDetailActivity promos = Robolectric.buildActivity(PromoProductDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Internet & Konektivitas", ((TextView) promos.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView rv = promos.findViewById(R.id.rv_promo);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // The category has 10 promos: the next page is asked for and ends the list, which stays.
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Backend.waitFor(() -> "Tidak ada data lagi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rv.getAdapter().getItemCount());

        RecyclerView.ViewHolder card = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().onBindViewHolder(card, 0);
        card.itemView.findViewById(R.id.card_view).performClick();
        PromoDetailActivity detail = Robolectric.buildActivity(PromoDetailActivity.class,
                shadowOf(promos).getNextStartedActivity()).setup().get();
        assertEquals("Internet Bisnis 50 Mbps", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("10 September 2020", ((TextView) detail.findViewById(R.id.txt_tanggal)).getText().toString());
        assertEquals("Diskon 10% biaya pasang.", ((TextView) detail.findViewById(R.id.txt_deskripsi)).getText().toString());
    }
}
