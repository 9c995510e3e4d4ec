/*
 * Hosts a four-tab bottom bar where each tap swaps the fragment in the main area and highlights
 * the chosen tab. onCreate inflates the layout through Global.init and wires the four tab layouts
 * to onClick. It then shows an optional "message" extra as a toast, reads the employee id and
 * token from SessionManager, asks for external-storage write permission if Helper reports it
 * missing, and opens the home tab. onClick turns the tapped layout into an index from 0 to 3 and
 * hands it to resetView, which does both the highlighting and the fragment switch. Back is caught
 * and shows ExitFragment instead of finishing.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import app.daltanor.com.adapter.ViewPagerAdapter;
import app.daltanor.com.fragment.ExitFragment;
import app.daltanor.com.fragment.FragmentAchive;
import app.daltanor.com.fragment.FragmentContact;
import app.daltanor.com.fragment.FragmentHome;
import app.daltanor.com.fragment.FragmentPromo;
import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.Helper;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.Utils;
import app.daltanor.com.utilities.ViewHelper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewHelper helper;
    private boolean doubleBackToExitPressedOnce = false;
    SessionManager sessionManager;
    private String karyawan_id = "", karyawan_token = "";

    /**
     * Starts on the home tab. resetView(Global.HOMEPAGE) already switches to FragmentHome, and the
     * next line switches to it a second time.
     */
    private void initView() {
        resetView(Global.HOMEPAGE);
        Utils.switchFragment(MainActivity.this, new FragmentHome(), "Homepage", null);

    }

    /**
     * Takes a tab index: 0 home, 1 promo, 2 achievement, 3 contact. It first sets every tab to its
     * black icon and black text, so at most one tab stays highlighted. Then it gives the matching
     * tab red text and its colored icon and swaps in that tab's fragment. Any other index leaves
     * all four tabs unhighlighted and keeps the fragment already shown.
     */
    private void resetView(int i)
    {

        // reset all icon
        helper.setBackgroundResource(R.id.imgHome, R.drawable.home_balck);
        helper.setBackgroundResource(R.id.imgPromo, R.drawable.discount_black);
        helper.setBackgroundResource(R.id.imgPiala, R.drawable.award_black);
        helper.setBackgroundResource(R.id.imgContact, R.drawable.phone_black);

        // reset all text color
        helper.setTextColors(R.id.txtHome, "#000000");
        helper.setTextColors(R.id.txtPromo, "#000000");
        helper.setTextColors(R.id.txtPiala, "#000000");
        helper.setTextColors(R.id.txtContact, "#000000");

        if(i==0)
        {
            helper.setTextColors(R.id.txtHome, "#CB1313");
            helper.setBackgroundResource(R.id.imgHome, R.drawable.home);
            Utils.switchFragment(MainActivity.this, new FragmentHome(), "Homepage", null);
        }
        else
        if(i==1)
        {
            helper.setTextColors(R.id.txtPromo, "#CB1313");
            helper.setBackgroundResource(R.id.imgPromo, R.drawable.discount);
            Utils.switchFragment(MainActivity.this, new FragmentPromo(), "Promo", null);
        }
        else
        if(i==2)
        {
            helper.setTextColors(R.id.txtPiala, "#CB1313");
            helper.setBackgroundResource(R.id.imgPiala, R.drawable.award);
            Utils.switchFragment(MainActivity.this, new FragmentAchive(), "Achive", null);
        }
        else
        if(i==3)
        {
            helper.setTextColors(R.id.txtContact, "#CB1313");
            helper.setBackgroundResource(R.id.imgContact, R.drawable.phone);
            Utils.switchFragment(MainActivity.this, new FragmentContact(), "Contact", null);
        }


    }

    /**
     * Back does not pop anything itself; it opens ExitFragment as a dialog, so the choice to leave
     * is made inside that dialog. getTag() is still null here because the fragment has not been
     * added yet.
     */
    @Override
    public void onBackPressed() {

        ExitFragment ef = new ExitFragment();
        ef.show(getSupportFragmentManager(), ef.getTag());

    }

    @Override
    public void onClick(View v) {
        // Ids other than the four tab layouts return early, so the 0 default never reaches
        // resetView for them.
        int tag = 0;

        if (v.getId()==R.id.layoutHome)
        {
            tag = 0;
        }
        else
            if (v.getId()==R.id.layoutPromo)
            {
                tag = 1;
            }
            else
            if (v.getId()==R.id.layoutPiala)
            {
                tag = 2;
            }
        else
        if (v.getId()==R.id.layoutContact)
        {
            tag = 3;
        }
        else
        {
            return;
        }

        resetView(tag);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper= Global.init(this, R.layout.activity_main);

        helper.getView(R.id.layoutHome).setOnClickListener(this);
        helper.getView(R.id.layoutPromo).setOnClickListener(this);
        helper.getView(R.id.layoutPiala).setOnClickListener(this);
        helper.getView(R.id.layoutContact).setOnClickListener(this);


        // Another screen may pass a "message" extra; when present it is shown once as a long
        // toast.
        String message = getIntent().getStringExtra("message");

        if(message!=null) {
            Toast.makeText(MainActivity.this, getIntent().getStringExtra("message"), Toast.LENGTH_LONG).show();
        }

        sessionManager = new SessionManager(this);

        // get(0) assumes the session already holds at least one row, so a login must have stored
        // data before this screen opens.
        karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");


        String[] permissions = new String[] {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Request code 1 is used, and initView runs right after the request without waiting for
        // the user's answer, so the tabs load either way.
        if (!Helper.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        initView();

    }
}
