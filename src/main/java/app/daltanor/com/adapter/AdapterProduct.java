/*
 * Backs a list widget through BaseAdapter with a list of category maps. Each row shows
 * "category_name" as text and passes "category_icon" to Helper.load_image. Tapping a row starts
 * ProductDetailActivity with the map's "category_id" as "kategori_id" and its name as "title".
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.daltanor.com.ProductDetailActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterProduct extends BaseAdapter {
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	Activity activity;

	public AdapterProduct(ArrayList<HashMap<String, String>> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The row the widget passes back is reused, and list_promo_product is inflated only when
		// view is null. Child views are looked up again on each call because no holder is kept.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.list_promo_product, viewGroup, false);
		}

		final HashMap<String, String> item = (HashMap<String, String>) getItem(i);
		TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
		ImageView img_icon = (ImageView) view.findViewById(R.id.icon);

		txt_name.setText(item.get("category_name"));

		Helper.load_image(activity,item.get("category_icon"),img_icon);
		// The listener is replaced on every getView, so a reused row starts the detail screen for
		// the item it is now bound to.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("kategori_id", item.get("category_id"));
				intent.putExtra("title", item.get("category_name"));
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
