/*
 * Feeds a RecyclerView from a list of string maps, one row per map. Each row shows the "title"
 * value as text and hands the "piala" value to Helper.load_image for its picture. Tapping a row
 * opens ImageActivity with that same "piala" value as the "url_image" extra. Holders look up their
 * views once in onCreateViewHolder, and onBindViewHolder fills them for each position.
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

import app.daltanor.com.ImageActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AchiveAdapter extends RecyclerView.Adapter<AchiveAdapter.ViewHolder>{
	private Activity activity;
	/**
	 * Held by reference, not copied, so the caller must change this list and then notify the
	 * adapter to keep counts and bindings in step.
	 */
	private ArrayList<HashMap<String, String>> artikelList;

	public AchiveAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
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
		contactViewHolder.titleText.setText(map.get("title"));
		Helper.load_image(activity, map.get("piala"), contactViewHolder.image);
		// The listener is set again on each bind, so a recycled row opens the image of the map it
		// now shows.
		contactViewHolder.container.setOnClickListener(view -> {
			Intent intent = new Intent(activity, ImageActivity.class);
			intent.putExtra("url_image", map.get("piala"));
			activity.startActivity(intent);
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_achive, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView titleText;
		protected ImageView image;
		protected LinearLayout container;

		public ViewHolder(View v) {
			super(v);
			titleText   =  v.findViewById(R.id.txtAchive);
			image = v.findViewById(R.id.imgAchive);
			container = v.findViewById(R.id.content);
		}
	}
}
