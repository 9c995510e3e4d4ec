/*
 * Lists events in a RecyclerView, each row showing "event_judul", "event_headline" and a picture
 * that Helper.load_image fetches from "event_picture". Tapping a row hands the whole map to
 * EventDetailActivity rather than single fields.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.daltanor.com.EventDetailActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder>{
	private Activity activity;
	private ArrayList<HashMap<String, String>> artikelList;

	public EventAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
		this.activity = activity;
		this.artikelList = artikelList;
	}

	@Override
	public int getItemCount() {
		return artikelList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder contactViewHolder, int i) {
		final HashMap<String, String> map = artikelList.get(i);
		contactViewHolder.title.setText(map.get("event_judul"));
		contactViewHolder.headline.setText(map.get("event_headline"));
		Helper.load_image(activity,map.get("event_picture"),contactViewHolder.image);
		// The listener is bound to the content layout and replaced on each bind, so a recycled row
		// opens the event it currently shows.
		contactViewHolder.content.setOnClickListener(view -> {
			Intent intent = new Intent(activity, EventDetailActivity.class);
			// HashMap is Serializable, so this call uses the Serializable overload of putExtra
			// under the key "map". The receiving activity has to read it back with
			// getSerializableExtra and cast it to the map type.
			intent.putExtra("map", map);
			activity.startActivity(intent);
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_event, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView title;
		protected TextView headline;
		protected ImageView image;
		protected LinearLayout content;
		public ViewHolder(View v) {
			super(v);
			title   =  v.findViewById(R.id.txt_judul);
			headline = v.findViewById(R.id.txt_deskripsi);
			image = v.findViewById(R.id.image_event);
			content = v.findViewById(R.id.content);
		}
	}
}
