/*
 * Shows a product menu with three entries and a back button. onCreate binds all four layouts to
 * onClick. Back finishes; each other entry starts SolutionActivity, PromoProductActivity or
 * KompetitorActivity, and this screen stays on the back stack so returning lands here.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.ViewHelper;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener{

    private ViewHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(ProductActivity.this, R.layout.activity_product);
        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutOne).setOnClickListener(this);
        helper.getView(R.id.layoutTwo).setOnClickListener(this);
        helper.getView(R.id.layoutThree).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Each entry starts a new activity with no extras attached.
        switch (v.getId())
        {
            case R.id.layoutBack: finish(); break;
            case R.id.layoutOne: startActivity(new Intent(this, SolutionActivity.class)); break;
            case R.id.layoutTwo: startActivity(new Intent(this, PromoProductActivity.class));break;
            case R.id.layoutThree: startActivity(new Intent(this, KompetitorActivity.class));break;
        }
    }
}
