/*
 * Lists contacts in a RecyclerView with name, position, phone and e-mail as text. The e-mail and
 * phone views act as buttons. The e-mail one builds a send intent addressed to that contact and
 * offers it through a chooser, and the phone one shares the number as text. Both listeners are
 * reset on every bind, so they act on the row's current map.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.daltanor.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder>{
	private Activity activity;
	private ArrayList<HashMap<String, String>> artikelList;

	public ContactAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
		this.activity = activity;
		this.artikelList = artikelList;
	}

	@Override
	public int getItemCount() {
		return artikelList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder contactViewHolder, int i) {
		final HashMap<String, String > item = artikelList.get(i);
		contactViewHolder.name.setText(item.get("contact_name"));
		contactViewHolder.position.setText(item.get("contact_jabatan"));
		contactViewHolder.phone.setText(item.get("contact_nomor"));
		contactViewHolder.email.setText(item.get("contact_email"));

		contactViewHolder.email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// EXTRA_EMAIL takes a String array, so the single address is wrapped in a
				// one-element array. Subject and body start empty.
				Intent intent=new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {item.get("contact_email")});
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				// createChooser makes the system show an app picker titled "Send mail..." each
				// time instead of going to a default app.
				activity.startActivity(Intent.createChooser(intent, "Send mail..."));
			}
		});
		// Unlike the e-mail path, the number travels as EXTRA_TEXT and the intent is started
		// directly, without a chooser. If no app handles ACTION_SEND, startActivity throws
		// ActivityNotFoundException.
		contactViewHolder.phone.setOnClickListener(view -> {
			Intent send = new Intent();
			send.setAction(Intent.ACTION_SEND);
			send.putExtra(Intent.EXTRA_TEXT,item.get("contact_nomor"));
			send.setType("text/plain");
			activity.startActivity(send);
		});

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_contact, viewGroup, false);
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		protected TextView name;
		protected TextView position;
		protected TextView phone;
		protected TextView email;
		protected ImageView avatar;
		protected RelativeLayout content;
		public ViewHolder(View v) {
			super(v);
			name   =  v.findViewById(R.id.txtName);
			position = v.findViewById(R.id.txtPosition);
			phone = v.findViewById(R.id.txtPhone);
			email = v.findViewById(R.id.txtDate);
			avatar = v.findViewById(R.id.imgAvatar);
			content = v.findViewById(R.id.content);
		}
	}
}
