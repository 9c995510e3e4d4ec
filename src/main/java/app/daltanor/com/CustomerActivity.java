/*
 * Menu of four entries plus a back control. onCreate registers this activity as the click listener
 * on all five views. onClick maps the tapped id to the activity it should open.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.ViewHelper;

public class CustomerActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;

    @Override
    public void onClick(View v) {
        // Left null for back, so finish() runs without launching anything. Each entry sets it to
        // BcExistingActivity, LoPActivity, RemindingActivity or ActivitiesActivity, and the shared
        // start call below launches it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.layoutOne:
                intent = new Intent(this, BcExistingActivity.class);
                break;
            case R.id.layoutTwo:
                intent = new Intent(this, LoPActivity.class);
                break;
            case R.id.layoutThree:
                intent = new Intent(this, RemindingActivity.class);
                break;
            case R.id.layoutFour:
                intent = new Intent(this, ActivitiesActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each view registered below needs a matching case in onClick, or tapping it does nothing.
        helper = Global.init(this, R.layout.activity_customer);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutOne).setOnClickListener(this);
        helper.getView(R.id.layoutTwo).setOnClickListener(this);
        helper.getView(R.id.layoutThree).setOnClickListener(this);
        helper.getView(R.id.layoutFour).setOnClickListener(this);
    }

}
