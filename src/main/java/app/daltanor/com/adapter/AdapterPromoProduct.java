/*
 * Backs a list widget through BaseAdapter with category maps, showing "category_name" and loading
 * "category_icon" into each row. A tap starts PromoProductDetailActivity. Both of its extras,
 * "kategori_id" and "title", come from the tapped map.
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

import app.daltanor.com.PromoProductDetailActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterPromoProduct extends BaseAdapter {
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	Activity activity;

	public AdapterPromoProduct(ArrayList<HashMap<String, String>> items, Activity activity) {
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
		// A null view means there is no row to recycle, so list_promo_product is inflated without
		// attaching it to the parent. Otherwise the old row is refilled.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.list_promo_product, viewGroup, false);
		}

		// The cast is unchecked but holds, because getItem returns entries of items and every
		// entry has this map type.
		final HashMap<String, String> item = (HashMap<String, String>) getItem(i);
		TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
		ImageView img_icon = (ImageView) view.findViewById(R.id.icon);

		txt_name.setText(item.get("category_name"));
		Helper.load_image(activity,item.get("category_icon"),img_icon);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PromoProductDetailActivity.class);
				intent.putExtra("kategori_id", item.get("category_id"));
				intent.putExtra("title", item.get("category_name"));
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
