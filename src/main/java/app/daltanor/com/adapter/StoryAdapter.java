/*
 * Shows each map in the list as a story row, with story_judul and story_headline in two text views
 * and the story_picture value handed to Helper.load_image for the image view. Tapping a row opens
 * StoryDetailActivity with that row's map. The list is held by reference, so getItemCount reads
 * its size fresh each time and changes appear after the usual RecyclerView notify calls.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.StoryDetailActivity;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder>  {

    private ArrayList<HashMap<String, String>> artikelList;
    private Activity activity;

    public StoryAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
        this.activity = activity;
        this.artikelList = artikelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.item_success_story, parent, false);

        // Return a new holder instance
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HashMap<String, String> map = artikelList.get(position);
        holder.txtJudul.setText(map.get("story_judul"));
        holder.txtDeskripsi.setText(map.get("story_headline"));
        Helper.load_image(activity, map.get("story_picture"), holder.imageStory);
        // Set on every bind since holders are recycled; the captured final map makes each click
        // send the row bound last.
        holder.content.setOnClickListener((view) -> {
            Intent intent = new Intent(activity, StoryDetailActivity.class);
            // HashMap is Serializable, so the whole row is passed as one extra under the key "map"
            // rather than field by field.
            intent.putExtra("map", map);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return artikelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtJudul;
        protected TextView txtDeskripsi;
        protected ImageView imageStory;
        protected LinearLayout content;

        /**
         * Looks up the four views once per holder, so binding does not search the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtJudul = (TextView) itemView.findViewById(R.id.txt_judul);
            txtDeskripsi = (TextView) itemView.findViewById(R.id.txt_deskripsi);
            imageStory = (ImageView) itemView.findViewById(R.id.image_story);
            content = (LinearLayout) itemView.findViewById(R.id.content);
        }
    }
}
