/*
 * Follows the solution flow: the product screen's layoutOne tile opens SolutionActivity's category
 * grid, and a category opens ProductDetailActivity. That screen shows the category's description
 * and its files, and tapping a file row starts DownloadService. Each next screen is built from the
 * intent recorded on the previous one's shadow.
 */
package app.daltanor.com;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.daltanor.com.utilities.DownloadService;

import static app.daltanor.com.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SolutionActivityTest {

    @Test
    public void categoryOpensItsDescriptionAndFilesAndARowDownloads() throws Exception {
        SolutionActivity screen = Robolectric.buildActivity(SolutionActivity.class,
                tap(ProductActivityTest.open(), R.id.layoutOne)).setup().get();
        GridView grid = screen.findViewById(R.id.grid);
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

        // Position 1 is the second category, whose data differs from item 0, so the asserts show
        // the chosen category's data was used.
        grid.getAdapter().getView(1, null, grid).performClick();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Cloud & Data Center", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView rv = detail.findViewById(R.id.rv_list);
        // The file list's adapter is set only when the reply arrives, so the test waits for it
        // before reading the description and the count.
        Backend.waitFor(() -> rv.getAdapter() != null);
        // The category's kategori was sent: its own description and only its one file.
        assertEquals("Server, penyimpanan dan cadangan data di cloud.",
                ((TextView) detail.findViewById(R.id.txt_deskripsi)).getText().toString());
        assertEquals(1, rv.getAdapter().getItemCount());

        // A holder is created and bound by hand to get row 0 whatever the list has laid out.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().onBindViewHolder(row, 0);
        assertEquals("Brosur Cloud Server", ((TextView) row.itemView.findViewById(R.id.txtTitle)).getText().toString());
        row.itemView.performClick();
        Intent download = shadowOf(detail).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The extra keyed by the package name carries the file's address, whose name matches the
        // row's title.
        assertTrue(download.getStringExtra("app.daltanor.com").endsWith("/files/Brosur_Cloud_Server.pdf"));
    }
}
