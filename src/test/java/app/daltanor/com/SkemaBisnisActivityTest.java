/*
 * Follows the business-scheme flow from the channel screen's layoutTwo tile into
 * SkemaBisnisActivity's paged list, then into SkemaBisnisDetail, whose submit button starts
 * DownloadService. Started activities and services are read from shadows and built by hand, one
 * screen at a time.
 */
package app.daltanor.com;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.daltanor.com.utilities.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkemaBisnisActivityTest {

    @Test
    public void pagedListOpensDetailWhoseButtonDownloads() throws Exception {
        Intent intent = Backend.tap(ChannelActivityTest.open(), R.id.layoutTwo);
        SkemaBisnisActivity screen = Robolectric.buildActivity(SkemaBisnisActivity.class, intent).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_skema);
        Backend.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // pageInPlace drives the same list to 11 rows, one from a second page, after which the
        // screen's page counter reads 2.
        Backend.pageInPlace(rv, 11);
        assertEquals(2, screen.page);

        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        // Binding position 1 selects the second scheme; its click handler is on the whole item
        // view.
        rv.getAdapter().onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        SkemaBisnisDetail detail = Robolectric.buildActivity(SkemaBisnisDetail.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Bagi Hasil", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        TextView desc = detail.findViewById(R.id.txt_deskripsi);
        // The title is checked at once, but the description is waited for because it is filled
        // only after a reply.
        Backend.waitFor(() -> desc.getText().toString().equals("Syarat skema bagi hasil ada di dokumen."));

        detail.findViewById(R.id.layoutSubmit).performClick();
        Intent download = shadowOf(detail).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download address travels in an extra keyed by the package name, and ends in the
        // scheme's file.
        assertTrue(download.getStringExtra("app.daltanor.com").endsWith("/files/Skema_Bagi_Hasil.pdf"));
    }

    @Test
    public void anUnreadableOrFailedReplyHidesTheSpinnerWithAMessage() throws Exception {
        Backend.failuresHideSpinner(SkemaBisnisActivity.class, "skema/list.php");
    }
}
