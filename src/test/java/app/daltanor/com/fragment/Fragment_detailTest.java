/*
 * Robolectric test of the contact sheet that opens from a row of LoP's project list. It checks the
 * company and contact names and the e-mail chooser. It also checks that a cell is made for each
 * number of the contact text and that a tapped cell shares only its own number. For a row with one
 * number, tapping the contact text shares it; an e-mail value of "hide" hides the e-mail row.
 * sheetOfRow opens the LoP screen the first time it is called and reuses it for later rows of the
 * same test.
 */
package app.daltanor.com.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.daltanor.com.CustomerActivityTest;
import app.daltanor.com.LoPActivity;
import app.daltanor.com.R;

import static app.daltanor.com.CustomerActivityTest.contactSheet;
import static app.daltanor.com.CustomerActivityTest.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_detailTest {

    /**
     * JUnit makes a new instance for each test method, so every test opens the screen anew.
     */
    private LoPActivity screen;

    /** The contact sheet of row i of LoP's project list. */
    private Dialog sheetOfRow(int i) throws Exception {
        // The screen is opened lazily, so the second sheet of a test comes from the same screen as
        // the first.
        if (screen == null) {
            screen = CustomerActivityTest.open(LoPActivity.class, R.id.layoutTwo, R.id.rv_project);
        }
        // findViewHolderForAdapterPosition gives null, and so a NullPointerException, when row i
        // is not laid out.
        return contactSheet(screen, list(screen, 0, R.id.rv_project).findViewHolderForAdapterPosition(i).itemView);
    }

    private static String text(Dialog sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    @Test
    public void showsContactMailsFromChooserAndSharesEachNumberOfItsCell() throws Exception {
        Dialog sheet = sheetOfRow(0);
        assertEquals("PT Sinar Logistik", text(sheet, R.id.txt_nama_perusahaan));
        assertEquals("Andi Wijaya", text(sheet, R.id.txt_pic));

        sheet.findViewById(R.id.txt_email).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next call at the
        // share below sees only later starts.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real e-mail intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"andi@logistik.id"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // "0812 1000 2000 / 021 5550123": spaces dropped, one cell per number.
        assertEquals(View.GONE, sheet.findViewById(R.id.txt_kontak).getVisibility());
        GridView grid = sheet.findViewById(R.id.list_kontak);
        assertEquals(View.VISIBLE, grid.getVisibility());
        ListAdapter cells = grid.getAdapter();
        assertEquals(2, cells.getCount());
        // getView with a null convertView builds a fresh cell for that position rather than
        // reading one on screen.
        assertEquals("081210002000", ((TextView) cells.getView(0, null, grid).findViewById(R.id.txtKontak)).getText().toString());
        assertEquals("0215550123", ((TextView) cells.getView(1, null, grid).findViewById(R.id.txtKontak)).getText().toString());

        // A tapped cell of the shown grid shares its own number.
        grid.getChildAt(1).performClick();
        // The click goes to the second laid-out child, so the grid must have laid out both cells.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("0215550123", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void singleNumberIsSharedAndEmailHideHidesTheEmailRow() throws Exception {
        // Row 1 holds a single number, which is shared from the txt_kontak text itself, and its
        // e-mail row stays visible.
        Dialog sheet = sheetOfRow(1);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_email).getVisibility());
        sheet.findViewById(R.id.txt_kontak).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("081210372053", share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 3 (PT Samudra Pangan) has the e-mail value "hide".
        sheet = sheetOfRow(3);
        // The company name confirms that the sheet belongs to row 3 before its e-mail row is
        // checked.
        assertEquals("PT Samudra Pangan", text(sheet, R.id.txt_nama_perusahaan));
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_email).getVisibility());
    }
}
