/*
 * Shows agenda entries in a RecyclerView as three text fields per row: the "agenda_judul" title, a
 * location/sales line and a formatted date. Rows are display only and get no click handling.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.ViewHolder>{
	private Activity activity;
	private ArrayList<HashMap<String, String>> artikelList;

	public AgendaAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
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
		contactViewHolder.title.setText(map.get("agenda_judul"));
		// String concatenation turns a missing key into the text null. For example, location "A"
		// with no "agenda_sales" shows "A/null".
		contactViewHolder.description.setText(map.get("agenda_lokasi") + "/"+map.get("agenda_sales"));
		// A " 00:00:00" time part is appended to the "agenda_tanggal" value, so Helper.date_format
		// always receives a date-time string. A missing date still yields "null 00:00:00".
		contactViewHolder.date.setText(Helper.date_format(map.get("agenda_tanggal") + " "+"00:00:00"));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_agenda, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView title;
		protected TextView description;
		protected TextView date;

		public ViewHolder(View v) {
			super(v);
			title   =  v.findViewById(R.id.txt_judul);
			description = v.findViewById(R.id.txt_deskripsi);
			date = v.findViewById(R.id.txt_tanggal);

		}
	}
}
