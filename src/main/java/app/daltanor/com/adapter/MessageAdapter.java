/*
 * Shows message rows, each with a sender name, body, date and avatar taken from one string map.
 * Rows are inflated from item_message and their four views are found once per holder; binding then
 * only sets text and hands the photo value to Helper.load_image. No click listener is attached, so
 * rows are display only.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;


    public MessageAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
        this.activity = activity;
        this.artikelList = arts;
    }


    @Override
    public int getItemCount() {
        return artikelList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        //Get article
        HashMap<String, String> item = artikelList.get(i);

        // Reads message_name, message_isi and message_date and shows them as stored, with no
        // formatting of the date.
        viewHolder.name.setText(item.get("message_name"));
        viewHolder.message.setText(item.get("message_isi"));
        viewHolder.date.setText(item.get("message_date"));

        // Called on every bind, so a recycled avatar view is given the new row's photo value each
        // time it is reused.
        Helper.load_image(activity, item.get("message_photo"), viewHolder.avatar);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView   name;
        protected TextView   message;
        protected TextView   date;
        protected ImageView  avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            message = itemView.findViewById(R.id.txtMessage);
            date = itemView.findViewById(R.id.txtDate);
            avatar = itemView.findViewById(R.id.imgAvatar);
        }

    }

}
