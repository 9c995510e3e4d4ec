/*
 * Shows a RecyclerView of pictures only. Each map's "kipas_picture" value is passed to
 * Helper.load_image, and tapping the card opens ImageActivity with that value as "url_image".
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.daltanor.com.ImageActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class BudayaAdapter extends RecyclerView.Adapter<BudayaAdapter.ViewHolder>{
	private Activity activity;
	private ArrayList<HashMap<String, String>> artikelList;

	public BudayaAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
		this.activity = activity;
		this.artikelList = artikelList;
	}

	@Override
	public int getItemCount() {
		return artikelList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder contactViewHolder, int i) {
		// The lambda below captures this map, so the card opens the picture for the position most
		// recently bound to this holder.
		final HashMap<String, String> map = artikelList.get(i);
		Helper.load_image(activity, map.get("kipas_picture" ), contactViewHolder.image);
		// The listener sits on the CardView rather than the ImageView, so a tap anywhere on the
		// card counts.
		contactViewHolder.card.setOnClickListener(view -> {
			Intent intent = new Intent(activity, ImageActivity.class);
			intent.putExtra("url_image", map.get("kipas_picture" ));
			activity.startActivity(intent);
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Each row inflates item_kipas without attaching it, because RecyclerView adds the view to
		// the parent itself.
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_kipas, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected ImageView image;
		protected CardView card;

		public ViewHolder(View v) {
			super(v);
			image = v.findViewById(R.id.imgPromo);
			card = v.findViewById(R.id.card_view);
		}
	}
}
