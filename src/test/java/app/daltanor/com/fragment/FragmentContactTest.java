/*
 * Checks the contact tab. The first page holds 10 rows; tapping a row's txtDate opens a mail
 * chooser, and tapping its txtPhone shares the number. The list pages on to a second page. Typing
 * in editSearch filters the list through a new reply, and an empty result shows the message the
 * server sent.
 */
package app.daltanor.com.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.daltanor.com.Backend;
import app.daltanor.com.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentContactTest {

    @Test
    public void contactTabPagesMailsAndSharesTheNumber() throws Exception {
        FragmentContact contact = (FragmentContact) FragmentPromoTest.openTab(R.id.layoutContact);
        RecyclerView rv = FragmentPromoTest.rows(contact, R.id.rv_contact, 10);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Andi Wijaya", FragmentHomeTest.text(row, R.id.txtName));
        assertEquals("Manager HBS", FragmentHomeTest.text(row, R.id.txtPosition));

        // Despite its id, txtDate is the field whose tap starts the mail: an ACTION_SEND intent
        // wrapped in a chooser and addressed to the row's email.
        row.findViewById(R.id.txtDate).performClick();
        Intent chooser = shadowOf(contact.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"andi@kantor.co.id"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        row.findViewById(R.id.txtPhone).performClick();
        Intent share = shadowOf(contact.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The phone tap sends the number as plain shared text, not as a dial intent.
        assertEquals("0813 3000 4000", share.getStringExtra(Intent.EXTRA_TEXT));

        // 11 rows is the first 10 plus a one-row second page, with pageNumber then at 2.
        FragmentPromoTest.nextPage(contact, rv, 11);
        assertEquals(2, contact.pageNumber);
    }

    @Test
    public void searchFiltersAndAShortPageEndsPaging() throws Exception {
        FragmentContact contact = (FragmentContact) FragmentPromoTest.openTab(R.id.layoutContact);
        FragmentPromoTest.rows(contact, R.id.rv_contact, 10);
        ((EditText) contact.getView().findViewById(R.id.editSearch)).setText("account");
        // The "account" search replaces the 10 rows with the 5 matching ones.
        RecyclerView rv = FragmentPromoTest.rows(contact, R.id.rv_contact, 5);
        assertEquals("Account Manager", FragmentHomeTest.text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.txtPosition));

        // Five rows is less than a full page of 10, so scrolling to the end must not ask for page
        // two and pageNumber stays at 1.
        FragmentPromoTest.scrollToEnd(rv);
        assertEquals(1, contact.pageNumber);
    }

    @Test
    public void searchWithNoMatchShowsTheServersMessage() throws Exception {
        FragmentContact contact = (FragmentContact) FragmentPromoTest.openTab(R.id.layoutContact);
        FragmentPromoTest.rows(contact, R.id.rv_contact, 10);
        ((EditText) contact.getView().findViewById(R.id.editSearch)).setText("zzz");
        // The list is first waited down to zero rows; the message view becomes visible after that.
        FragmentPromoTest.rows(contact, R.id.rv_contact, 0);
        TextView message = contact.getView().findViewById(R.id.txt_message);
        Backend.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Data \"zzz\" tidak ditemukan", message.getText().toString());
    }
}
