/*
 * Opens the competitor list from the product menu and checks that it loads 10 rows, pages in an
 * 11th and advances its page counter to 2. Tapping row 1 opens BusinessActivity, whose profile,
 * pricing and scheme tabs each show this row's data. A second test delegates to
 * Backend.failuresHideSpinner for kompetitor.php.
 */
package app.daltanor.com;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static app.daltanor.com.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KompetitorActivityTest {

    @Test
    public void pagedListOpensProfilePricingAndSchemeTabs() throws Exception {
        KompetitorActivity screen = Robolectric.buildActivity(KompetitorActivity.class,
                tap(ProductActivityTest.open(), R.id.layoutThree)).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_kompetitor);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // Backend.pageInPlace is asked for 11 rows; after it, the screen's public page field must
        // read 2.
        Backend.pageInPlace(rv, 11);
        assertEquals(2, screen.page);

        // Binds a fresh holder to position 1 directly, so the row is checked no matter what has
        // been laid out.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().onBindViewHolder(row, 1);
        assertEquals("PT Jaringan Prima", ((TextView) row.itemView.findViewById(R.id.txt1)).getText().toString());
        // The click only records the next activity intent, so the test builds BusinessActivity
        // from that intent itself.
        row.itemView.performClick();
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();

        // Each tab shows what the stand-in holds for this row's kompetitor_id ("2").
        Backend.waitFor(() -> BusinessActivityTest.text(business, 0).equals("Penyedia jaringan di Jaksel sejak 2006."));
        business.findViewById(R.id.layoutTab2).performClick();
        // The tap helper returns the ImageActivity intent; the pricing picture for id 2 ends in
        // pricing_k2.png.
        Intent image = BusinessActivityTest.tapPricing(business);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("url_image").endsWith("/files/pricing_k2.png"));
        business.findViewById(R.id.layoutTab3).performClick();
        Backend.waitFor(() -> BusinessActivityTest.text(business, 2).startsWith("Kontrak minimal 24 bulan"));
    }

    @Test
    public void anUnreadableOrFailedReplyHidesTheSpinnerWithAMessage() throws Exception {
        Backend.failuresHideSpinner(KompetitorActivity.class, "kompetitor.php");
    }
}
