/*
 * Checks the file-type icons in the product list. ProductDetailActivity loads two pages, 12 rows
 * in all, that cover twelve extensions, and each row must show its mapped drawable. A failed or
 * unreadable produk.php reply must hide the spinner. ProductAdapter, tested directly, matches an
 * extension whatever its case. A file name without an extension, or an empty one, keeps the
 * layout's no_image background, and clicking a row with an empty file starts no download.
 */
package app.daltanor.com;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.daltanor.com.adapter.ProductAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /**
     * Binds a fresh holder at the position and returns the image's background resource id. It
     * returns 0 when there is no background.
     */
    private static int icon(RecyclerView rv, int position) {
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().onBindViewHolder(row, position);
        View image = row.itemView.findViewById(R.id.image);
        return image.getBackground() == null ? 0 : shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachFileTypeGetsItsIconOverBothPages() throws Exception {
        Backend.login("budi", "budi123");
        Intent intent = new Intent().putExtra("kategori_id", "1").putExtra("title", "Internet & Konektivitas");
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_list);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // pageInPlace is asked for 12 rows; afterward the screen's page field must read 2.
        Backend.pageInPlace(rv, 12);
        assertEquals(2, screen.page);

        // pdf, doc, docx, jpg, jpeg, png, mp4, 3gp, xls, xlsx, ppt, pptx in the stand-in's order.
        int[] expected = {R.drawable.pdf, R.drawable.doc, R.drawable.doc, R.drawable.jpg, R.drawable.jpg,
                R.drawable.png, R.drawable.avi, R.drawable.avi, R.drawable.xls, R.drawable.xls, R.drawable.ppt, R.drawable.ppt};
        // The row index in the message shows which extension failed.
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], icon(rv, i));
        }
    }

    @Test
    public void anUnreadableOrFailedReplyHidesTheSpinnerWithAMessage() throws Exception {
        Backend.failuresHideSpinner(ProductDetailActivity.class, "produk.php");
    }

    @Test
    public void extensionIsMatchedWithoutCaseAndANameWithoutOneOrAnEmptyFileGetsNoIcon() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // The first name has an extra dot and an upper-case extension and must still map to pdf.
        // The other two have an empty name and a name with no extension.
        for (String file : new String[]{"http://127.0.0.1/files/Spec.v2.PDF", "", "brosur"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("product_file", file);
            row.put("product_name", "x");
            rows.add(row);
        }
        // A plain Activity is enough to host the adapter without loading any screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new ProductAdapter(activity, rows));

        assertEquals(R.drawable.pdf, icon(rv, 0));
        assertEquals(R.drawable.no_image, icon(rv, 1)); // the layout's own, unchanged
        assertEquals(R.drawable.no_image, icon(rv, 2));
        RecyclerView.ViewHolder empty = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().onBindViewHolder(empty, 1);
        // Clicking the row with the empty file must not start DownloadService.
        empty.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
