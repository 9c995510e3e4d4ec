/*
 * Lists group records in a RecyclerView, each row showing "standardname_group", a "witel_ho /
 * div_tr_bc" line and "nama_am". Tapping a row packs the group name and contact fields into a
 * Bundle and shows a new Fragment_detail through the activity's support fragment manager. For that
 * reason the adapter needs an activity that is a FragmentActivity.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.fragment.Fragment_detail;

import java.util.ArrayList;
import java.util.HashMap;

public class BcAdapter extends RecyclerView.Adapter<BcAdapter.ViewHolder>{
	private Activity activity;
	private ArrayList<HashMap<String, String>> artikelList;

	public BcAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
		this.activity = activity;
		this.artikelList = artikelList;
	}

	@Override
	public int getItemCount() {
		return artikelList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder contactViewHolder, int i) {
		HashMap<String, String> map = artikelList.get(i);
		contactViewHolder.groupName.setText(map.get("standardname_group"));
		// The two values are joined by a slash with a space on each side, so "X" and "Y" give "X /
		// Y". A missing key appears as the text null.
		contactViewHolder.description.setText(map.get("witel_ho") + " / "+map.get("div_tr_bc"));
		contactViewHolder.accountManager.setText(map.get("nama_am"));
		final HashMap<String, String > item = map;
		contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("nama_bc", item.get("standardname_group"));
				bundle.putString("nama_pic", item.get("nama_cp"));
				// The e-mail slot gets the fixed text "hide" rather than a map value, while the
				// name and phone slots come from "nama_cp" and "notel_cp".
				bundle.putString("email_pic", "hide");
				bundle.putString("kontak_pic", item.get("notel_cp"));
				Fragment_detail MyDialog = new Fragment_detail();
				MyDialog.setArguments(bundle);
				// The cast runs only when a row is tapped. If the adapter was built with a plain
				// Activity, it throws ClassCastException at that point.
				MyDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), MyDialog.getTag());
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_bc, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView groupName;
		protected TextView description;
		protected TextView accountManager;

		public ViewHolder(View v) {
			super(v);
			groupName   =  v.findViewById(R.id.txt_standardname_group);
			description = v.findViewById(R.id.txt_deskripsi);
			accountManager = v.findViewById(R.id.txt_nama_am);

		}
	}
}
