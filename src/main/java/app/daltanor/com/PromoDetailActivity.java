/*
 * Shows one promotion passed in as a serialized HashMap under the "map" extra: its picture, title,
 * expiry date and description. Tapping the picture opens ImageActivity with the same picture URL;
 * back finishes.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.Helper;
import app.daltanor.com.utilities.ViewHelper;

import java.util.HashMap;

public class PromoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    HashMap<String, String> promoData;
    TextView titleView, dateView, descriptionView;
    private ViewHelper helper;
    ImageView promoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(PromoDetailActivity.this, R.layout.activity_promo_detail);
        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.img_promo).setOnClickListener(this);

        // The caller must supply this map. Every field below is read from it by the keys
        // promo_picture, promo_title, promo_expired and promo_desc.
        promoData = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        promoImage = (ImageView) findViewById(R.id.img_promo);
        titleView = (TextView) findViewById(R.id.txt_title);
        dateView = (TextView)findViewById(R.id.txt_tanggal);
        descriptionView = (TextView)findViewById(R.id.txt_deskripsi);

        Helper.load_image(PromoDetailActivity.this, promoData.get("promo_picture"), promoImage);
        titleView.setText(promoData.get("promo_title"));
        // Only a date arrives, so a midnight time is appended to give Helper.date_format a full
        // date-time; a value X is passed as "X 00:00:00".
        dateView.setText(Helper.date_format(promoData.get("promo_expired") + " 00:00:00"));
        descriptionView.setText(promoData.get("promo_desc"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.layoutBack: finish(); break;
            case R.id.img_promo:
                Intent i = new Intent(PromoDetailActivity.this, ImageActivity.class);
                i.putExtra("url_image", promoData.get("promo_picture"));
                startActivity(i);
                break;
        }
    }
}
