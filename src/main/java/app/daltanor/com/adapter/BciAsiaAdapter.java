/*
 * Lists project records in a RecyclerView, filling six text views per row from the map: name,
 * type, a "regional/l_town" line, category, a construction period and "value". A tap copies the
 * project name and its contact name, e-mail and phone into a Bundle. It then shows a new
 * Fragment_detail with that Bundle as its arguments, through the support fragment manager.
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

public class BciAsiaAdapter extends RecyclerView.Adapter<BciAsiaAdapter.ViewHolder>{
	private Activity activity;
	private ArrayList<HashMap<String, String>> artikelList;

	public BciAsiaAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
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
		contactViewHolder.projectName.setText(map.get("project_name"));
		contactViewHolder.type.setText(map.get("project_type"));
		contactViewHolder.description.setText(map.get("regional") + "/"+map.get("l_town"));
		contactViewHolder.category.setText(map.get("kategori"));
		// Start and end are joined with a bare hyphen, so "A" and "B" show as "A-B". A missing key
		// shows as the text null.
		contactViewHolder.contractPeriod.setText(map.get("day_of_const_start") + "-"+map.get("day_of_const_end"));
		contactViewHolder.value.setText(map.get("value"));
		final HashMap<String, String > item = map;
		contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The project name goes into the "nama_bc" slot, the same key BcAdapter fills with
				// its group name.
				bundle.putString("nama_bc", item.get("project_name"));
				bundle.putString("nama_pic", item.get("nama_cp"));
				bundle.putString("email_pic", item.get("email_cp"));
				bundle.putString("kontak_pic", item.get("notel_cp"));
				Fragment_detail MyDialog = new Fragment_detail();
				MyDialog.setArguments(bundle);
				// activity must be a FragmentActivity. The cast is checked only when a row is
				// tapped, and a plain Activity throws ClassCastException there.
				MyDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), MyDialog.getTag());
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_bci_asia, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView projectName;
		protected TextView type;
		protected TextView description;
		protected TextView category;
		protected TextView contractPeriod;
		/**
		 * Receives the "value" string unchanged, because onBindViewHolder applies no number
		 * formatting.
		 */
		protected TextView value;

		public ViewHolder(View v) {
			super(v);
			projectName   =  v.findViewById(R.id.txt_nama_project);
			type = v.findViewById(R.id.txt_type);
			description = v.findViewById(R.id.txt_deskripsi);
			category = v.findViewById(R.id.txt_kategori);
			contractPeriod = v.findViewById(R.id.txt_kontrak);
			value = v.findViewById(R.id.txt_nilai);

		}
	}
}
