/*
 * Shows each map in the list as one row displaying its skema_name, and opens SkemaBisnisDetail
 * with that row's skema_id and skema_name when the row is tapped. The list is kept by reference,
 * so getItemCount and binding always read its current contents; changes made elsewhere show after
 * the usual RecyclerView notify calls.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.SkemaBisnisDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class SkemaBisnisAdapter extends RecyclerView.Adapter<SkemaBisnisAdapter.ViewHolder>  {

    private ArrayList<HashMap<String, String>> artikelList;
    private Activity activity;

    public SkemaBisnisAdapter(Activity activity, ArrayList<HashMap<String, String>> artikelList) {
        this.activity = activity;
        this.artikelList = artikelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // while RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.item_skema_bisnis, parent, false);

        // Return a new holder instance
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HashMap<String, String> map = artikelList.get(position);
        // A missing key gives null, which TextView shows as empty text.
        holder.txtTitle.setText(map.get("skema_name"));
        // The listener is set again on every bind because holders are reused across positions; the
        // captured final map ties each click to the row bound most recently.
        holder.layout.setOnClickListener((view) -> {
            Intent intent = new Intent(activity, SkemaBisnisDetail.class);
            intent.putExtra("skema_id", map.get("skema_id"));
            intent.putExtra("skema_name", map.get("skema_name"));
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return artikelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtTitle;
        protected RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        }
    }
}
