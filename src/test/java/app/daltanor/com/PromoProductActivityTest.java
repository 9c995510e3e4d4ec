/*
 * Covers the product-promo path. A category grid in PromoProductActivity is reached from the
 * product screen's layoutTwo tile and leads to PromoProductDetailActivity's paged RecyclerView; a
 * card there leads to PromoDetailActivity. Paging is driven by scrolling the list, advancing the
 * main looper and then waiting through Backend for the reply. The second test rewrites outgoing
 * request bodies with an OkHttp interceptor so that a second full page comes back. Failure
 * handling is checked by a shared Backend routine.
 */
package app.daltanor.com;

import android.content.Intent;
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

import okhttp3.Interceptor;
import okhttp3.RequestBody;
import okio.Buffer;

import static app.daltanor.com.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoProductActivityTest {

    @Test
    public void categoryOpensItsPagedPromosAndACardItsDetail() throws Exception {
        PromoProductActivity screen = Robolectric.buildActivity(PromoProductActivity.class,
                tap(ProductActivityTest.open(), R.id.layoutTwo)).setup().get();
        GridView grid = screen.findViewById(R.id.grid);
        // The grid's adapter is set only when the category reply arrives, so the wait needs both a
        // non-null adapter and its 6 entries.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

        // getView with a null convertView builds a fresh cell for position 0, and clicking it runs
        // the same listener a tap on the grid would; the started intent is then read from the
        // screen's shadow.
        grid.getAdapter().getView(0, null, grid).performClick();
        PromoProductDetailActivity promos = Robolectric.buildActivity(PromoProductDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Internet & Konektivitas", ((TextView) promos.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView rv = promos.findViewById(R.id.rv_promo);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // The category has 10 promos: the next page is asked for once, however often the end is
        // scrolled to before the reply, and ends the list, which stays.
        rv.scrollBy(0, 100000);
        // Scrolling back one pixel and forward again reaches the end a second time while the first
        // request may still be outstanding.
        rv.scrollBy(0, -1);
        rv.scrollBy(0, 1);
        // Idling the main looper by 200 ms lets the posted scroll callbacks run before the test
        // waits for the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // This toast is what shows that the request for page two came back without rows.
        Backend.waitFor(() -> "Tidak ada data lagi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rv.getAdapter().getItemCount());
        // currentPage is 2 after three scrolls to the end, so the counter moved on only once.
        assertEquals(2, promos.currentPage);

        // Creating and binding a holder directly yields a card for item 0, whatever rows the
        // scrolled list has laid out.
        RecyclerView.ViewHolder card = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().onBindViewHolder(card, 0);
        card.itemView.findViewById(R.id.card_view).performClick();
        PromoDetailActivity detail = Robolectric.buildActivity(PromoDetailActivity.class,
                shadowOf(promos).getNextStartedActivity()).setup().get();
        // Item 0 of this category is a different promo from the promo tab's second card, so these
        // texts prove which row was opened.
        assertEquals("Internet Bisnis 50 Mbps", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("10 September 2020", ((TextView) detail.findViewById(R.id.txt_tanggal)).getText().toString());
        assertEquals("Diskon 10% biaya pasang.", ((TextView) detail.findViewById(R.id.txt_deskripsi)).getText().toString());
    }

    @Test
    public void aSecondPageIsAppendedToTheSameList() throws Exception {
        // Logs in as budi first, because the detail screen is built here straight from an intent
        // rather than through the category grid.
        Backend.mainScreen("budi", "budi123");
        // The stand-in's category 1 fills one page: its second page is answered with the first again.
        Interceptor pageTwoAsOne = chain -> {
            Buffer sent = new Buffer();
            chain.request().body().writeTo(sent);
            RequestBody body = RequestBody.create(chain.request().body().contentType(), sent.readUtf8().replace("\"page\":\"2\"", "\"page\":\"1\""));
            return chain.proceed(chain.request().newBuilder().post(body).build());
        };
        Backend.through(pageTwoAsOne, () -> {
            PromoProductDetailActivity promos = Robolectric.buildActivity(PromoProductDetailActivity.class,
                    new Intent().putExtra("kategori_id", "1")).setup().get();
            RecyclerView rv = promos.findViewById(R.id.rv_promo);
            Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
            RecyclerView.Adapter first = rv.getAdapter();
            rv.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // 20 is the first 10 rows plus the same 10 sent back again for page two.
            Backend.waitFor(() -> rv.getAdapter().getItemCount() == 20);
            // assertSame shows the new page was appended to the existing adapter instead of a new
            // adapter replacing it.
            assertSame(first, rv.getAdapter());
        });
    }

    @Test
    public void anUnreadableOrFailedReplyHidesTheSpinnerWithAMessage() throws Exception {
        // The shared Backend check sends promo.php a reply it cannot read, and a failed one, and
        // expects the spinner to be hidden with a message each time.
        Backend.failuresHideSpinner(PromoProductDetailActivity.class, "promo.php");
    }
}
