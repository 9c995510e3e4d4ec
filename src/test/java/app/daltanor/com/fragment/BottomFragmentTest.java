/*
 * Opens the BottomFragment sheet from the home screen's gauge and checks its twelve figures for
 * two users. The sheet is found through the fragment manager once its last figure shows the
 * expected text. The figures are then read in FIGURES order and joined with spaces into one string
 * to compare.
 */
package app.daltanor.com.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.daltanor.com.Backend;
import app.daltanor.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BottomFragmentTest {

    /**
     * The order matters because figures() joins the texts in it: the t, r and a groups, each
     * giving cm and ytd for sustain and then for scalling.
     */
    private static final int[] FIGURES = {R.id.tcm_sustain, R.id.tytd_sustain, R.id.tcm_scalling, R.id.tytd_scalling,
            R.id.rcm_sustain, R.id.rytd_sustain, R.id.rcm_scalling, R.id.rytd_scalling,
            R.id.acm_sustain, R.id.aytd_sustain, R.id.acm_scalling, R.id.aytd_scalling};

    /** Taps the home screen's gauge and returns the sheet once its reply has filled the last figure. */
    private static Dialog sheet(String user, String password, String lastFigure) throws Exception {
        View home = FragmentHomeTest.home(user, password);
        home.findViewById(R.id.speedView).performClick();
        FragmentActivity main = (FragmentActivity) home.getContext();
        // A one-element array lets the lambda below hand the fragment it found back out.
        BottomFragment[] shown = new BottomFragment[1];
        Backend.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof BottomFragment) shown[0] = (BottomFragment) f;
            // The sheet counts as ready only when it is in the fragment manager and its last
            // figure matches, which means the reply has been applied.
            return shown[0] != null && FragmentHomeTest.text(shown[0].getDialog().getWindow().getDecorView(),
                    R.id.aytd_scalling).equals(lastFigure);
        });
        return shown[0].getDialog();
    }

    private static String figures(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        for (int id : FIGURES) all.append(((TextView) dialog.findViewById(id)).getText()).append(' ');
        // trim drops the space appended after the last figure.
        return all.toString().trim();
    }

    @Test
    public void gaugeOpensTheTwelveFigures() throws Exception {
        Dialog dialog = sheet("budi", "budi123", "72.4%");
        assertEquals("1.250.000.000 9.800.000.000 300.000.000 2.100.000.000 1.180.000.000 7.350.000.000 "
                + "270.000.000 1.520.000.000 94.4% 75.0% 90.0% 72.4%", figures(dialog));

        dialog.findViewById(R.id.submit).performClick();
        // An always-true condition is waited on only to let pending work run before checking that
        // the dialog closed.
        Backend.waitFor(() -> true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nullFiguresShowAsZero() throws Exception {
        // In sari's reply two figures, the seventh and the eleventh, come as null and are expected
        // to show as "0".
        Dialog dialog = sheet("sari", "sari123", "81.0%");
        assertEquals("6.000.000.000 45.000.000.000 1.500.000.000 10.000.000.000 3.500.000.000 36.500.000.000 "
                + "0 8.100.000.000 58.3% 81.1% 0 81.0%", figures(dialog));
    }
}
