/*
 * Shows a success story passed in the launching Intent as a serialized map. The map's
 * "story_judul", "story_desc" and "story_picture" fill the title, the description and the image.
 * Tapping the image opens ImageActivity with the same URL; the back layout closes the screen.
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

public class StoryDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;
    private HashMap<String, String> map;

    private TextView txt_judul, txt_deskripsi;
    private ImageView image_story;

    /**
     * Holds the picture URL taken from the map. It is reused when opening the full-screen image.
     */
    private String url_image = "";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.image_story){
            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra("url_image", url_image);
            startActivity(intent);
        }else if(id == R.id.layoutBack){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.helper = Global.init(this, R.layout.activity_success_story);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.image_story).setOnClickListener(this);

        // The launching Intent must carry a "map" extra. The next line dereferences it, so a
        // missing extra stops onCreate.
        map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
        url_image = map.get("story_picture");
        txt_judul = findViewById(R.id.txt_judul);
        txt_deskripsi = findViewById(R.id.txt_deskripsi);
        image_story = findViewById(R.id.image_story);

        txt_judul.setText(map.get("story_judul"));
        txt_deskripsi.setText(map.get("story_desc"));

        // Helper.load_image is given the same picture URL that a tap later passes to
        // ImageActivity.
        Helper.load_image(this, url_image, image_story);
    }
}
