/*
 * Checks the award tab. Its first page holds 20 rows, and tapping a row's content opens
 * ImageActivity with that image's file address. Paging stops once a short page has arrived. The
 * FragmentPromoTest helpers do the tab opening, row waits, paging and view recreation.
 */
package app.daltanor.com.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.daltanor.com.ImageActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAchiveTest {

    @Test
    public void awardTabShowsTwoRowsARecordAndPagesOnlyAfterAFullPage() throws Exception {
        FragmentAchive award = (FragmentAchive) FragmentPromoTest.openTab(R.id.layoutPiala);
        RecyclerView rv = FragmentPromoTest.rows(award, R.id.rv_achive, 20);
        View top = rv.findViewHolderForAdapterPosition(0).itemView;
        View lose = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Top 10 Winner AM HBS", FragmentHomeTest.text(top, R.id.txtAchive));
        assertEquals("Top Looser AM HBS", FragmentHomeTest.text(lose, R.id.txtAchive));

        lose.findViewById(R.id.content).performClick();
        Intent viewer = shadowOf(award.getActivity()).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The expected address swaps the API base's "gaspolv2/api/" for the file path, as in the
        // promo detail test.
        assertEquals(Connect.getUrl().replace("gaspolv2/api/", "files/piala_lose_01.png"), viewer.getStringExtra("url_image"));

        // 22 rows is the 20 first-page rows plus a second page of only 2.
        FragmentPromoTest.nextPage(award, rv, 22);
        // A further scroll to the end after that short page must not request more, so pageNumber
        // stays at 2.
        FragmentPromoTest.scrollToEnd(rv);
        assertEquals(2, award.pageNumber);

        // After the fragment's view is recreated, the list is expected to show the first 20 rows
        // again.
        FragmentPromoTest.recreateView(award);
        FragmentPromoTest.rows(award, R.id.rv_achive, 20);
    }
}
