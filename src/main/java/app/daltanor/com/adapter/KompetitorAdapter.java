/*
 * Binds a list of string maps to rows that each show one name, and makes each row open
 * BusinessActivity for that entry. The RecyclerView calls getItemCount for the row count,
 * onCreateViewHolder to inflate rows and onBindViewHolder to fill them. The list passed to the
 * constructor is held by reference, so changes to it appear only after the caller notifies the
 * adapter.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.daltanor.com.BusinessActivity;
import app.daltanor.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class KompetitorAdapter extends RecyclerView.Adapter<KompetitorAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;

    public KompetitorAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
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

        viewHolder.name.setText(item.get("kompetitor_name"));

        // The listener is set anew on every bind, so a recycled row always opens the entry it
        // currently shows rather than an earlier one.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BusinessActivity.class);
                // BusinessActivity receives only this id string; a map without "kompetitor_id"
                // sends a null extra.
                intent.putExtra("kompetitor_id", item.get("kompetitor_id"));
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_kompetitor, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt1);
            layout = itemView.findViewById(R.id.layout);
        }

    }

}
