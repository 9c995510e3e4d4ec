/*
 * Lists named items in a RecyclerView, each with a "name" title and a download icon. The icon is
 * visible only when the map's "file" value is non-empty. Tapping it starts DownloadService with
 * that file name and the public Downloads directory path as the target.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.utilities.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;

public class KebijakanAdapter extends RecyclerView.Adapter<KebijakanAdapter.ViewHolder>{
	private Activity activity;
	private ArrayList<HashMap<String, String>> artikelList;

	public KebijakanAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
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
		contactViewHolder.title.setText(map.get("name"));
		final HashMap<String, String> item = map;
		// Every map needs a non-null "file" entry, because a missing key makes length() throw
		// NullPointerException while binding.
		if (item.get("file").length() < 1 ){
			contactViewHolder.image.setVisibility(View.GONE);
		} else {
			// recycled holders may have been hidden for an earlier item
			contactViewHolder.image.setVisibility(View.VISIBLE);
		}
		// The listener is set even when the icon is hidden. A GONE view gets no taps, and
		// download_file checks the length again anyway.
		contactViewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				download_file(item.get("file"));
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_kebijakan, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView title;
		protected ImageView image;

		public ViewHolder(View v) {
			super(v);
			title   =  v.findViewById(R.id.txtTitle);
			image = v.findViewById(R.id.image);
		}
	}

	private void download_file(String nama_file) {
		if (nama_file.length() > 0) {
			// DownloadService.getDownloadService builds the Intent for startService from the
			// activity, the file name and the absolute Downloads path. The service is started
			// rather than bound, so the adapter gets no result back.
			activity.startService(DownloadService.getDownloadService(activity, nama_file, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
		}
	}
}
