/*
 * Lists ready-to-bill order rows from string maps and opens Fragment_detail with the customer's
 * contact on tap. onCreateViewHolder inflates item_readytobill and finds six text views;
 * onBindViewHolder copies map values into them and sets a fresh listener that packs contact fields
 * into a Bundle. The constructor's list is used directly, so the caller notifies the adapter after
 * edits.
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

public class ReadyAdapter extends RecyclerView.Adapter<ReadyAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;

    public ReadyAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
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

        viewHolder.customerName.setText(item.get("nama_bc"));
        viewHolder.orderId.setText(item.get("order_id"));
        // regional and witel are joined as "a/b", so "3" and "X" give "3/X"; a key absent from the
        // map prints "null".
        viewHolder.region.setText(item.get("regional") + "/" + item.get("witel"));
        viewHolder.createdBy.setText(item.get("li_createdby_name"));
        viewHolder.productName.setText(item.get("li_product_name"));
        viewHolder.milestone.setText(item.get("li_milestone"));


        // The whole item view is the tap target, and the listener is replaced on each bind so a
        // recycled row opens its current entry.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same renaming as the other detail adapters: the "_cp" names and "notel_cp"
                // map to the "_pic" keys Fragment_detail is given.
                Bundle args = new Bundle();
                args.putString("nama_bc", item.get("nama_bc"));
                args.putString("nama_pic", item.get("nama_cp"));
                args.putString("email_pic", item.get("email_cp"));
                args.putString("kontak_pic", item.get("notel_cp"));
                Fragment_detail newFragment = new Fragment_detail();
                newFragment.setArguments(args);
                // The constructor's activity must be a FragmentActivity or this cast throws
                // ClassCastException on tap.
                newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), newFragment.getTag());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_readytobill, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView customerName;
        protected TextView orderId;
        protected TextView region;
        protected TextView createdBy;
        protected TextView productName;
        protected TextView milestone;

        public ViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.txt_nama_bc);
            orderId = itemView.findViewById(R.id.txt_order);
            region = itemView.findViewById(R.id.txt_deskripsi);
            createdBy = itemView.findViewById(R.id.txt_name);
            productName = itemView.findViewById(R.id.txt_product);
            milestone = itemView.findViewById(R.id.txt_milestone);

        }

    }

}
