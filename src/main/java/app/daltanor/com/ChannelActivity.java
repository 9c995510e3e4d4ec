/*
 * Menu screen with a back control and two entries, each opening another activity.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.ViewHelper;

public class ChannelActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;

    @Override
    public void onClick(View v) {
        // Stays null for back and for unmatched ids, so the single startActivity call below is
        // skipped. Each entry id sets it to KebijakanActivity or SkemaBisnisActivity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.layoutOne:
                intent = new Intent(this, KebijakanActivity.class);
                break;
            case R.id.layoutTwo:
                intent = new Intent(this, SkemaBisnisActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three click registrations below must match the ids handled in onClick.
        helper = Global.init(this, R.layout.activity_channel);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutOne).setOnClickListener(this);
        helper.getView(R.id.layoutTwo).setOnClickListener(this);
    }

}
