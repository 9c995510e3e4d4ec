/*
 * Shows one event from a HashMap passed in the "map" intent extra. The title and description go
 * into text views, and the picture URL is loaded into the image view. Tapping the image opens
 * ImageActivity with that URL under "url_image", the key ImageActivity reads to zoom and download
 * it.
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

public class EventDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    private HashMap<String, String> map;
    private ImageView image_event;
    private TextView txt_judul;
    private TextView txt_deskripsi;
    /**
     * Keeps the picture URL from onCreate so onClick can pass it on; it stays "" until the map is
     * read.
     */
    private String url_image = "";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.imageView:
                Intent zoom = new Intent(EventDetailActivity.this, ImageActivity.class);
                zoom.putExtra("url_image", url_image);
                startActivity(zoom);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = Global.init(this, R.layout.activity_event);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.imageView).setOnClickListener(this);

        image_event = (ImageView) findViewById(R.id.imageView);
        txt_judul = (TextView) findViewById(R.id.txt_judul);
        txt_deskripsi = (TextView) findViewById(R.id.txt_deskripsi);

        // The extra must be present, because map.get below is called on it directly. A missing key
        // among event_picture, event_judul and event_desc yields null.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        url_image = map.get("event_picture");
        txt_judul.setText(map.get("event_judul"));
        txt_deskripsi.setText(map.get("event_desc"));
        Helper.load_image(this, url_image, image_event);
    }

}
