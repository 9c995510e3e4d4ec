/*
 * Lists receivable rows from string maps and opens the shared Fragment_detail dialog with the
 * row's contact on tap. Each holder finds six text views in item_piutang once; onBindViewHolder
 * fills them, joining some pairs of fields, and sets a new listener that copies the contact fields
 * into a Bundle. The list is kept by reference, so the caller must notify the adapter after
 * changing it.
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

public class PiutangAdapter extends RecyclerView.Adapter<PiutangAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;

    public PiutangAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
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
        viewHolder.accountManager.setText(item.get("nama_am"));
        viewHolder.description.setText(item.get("reg") + "/" + item.get("witel"));
        // Shows the two fields as "a/b", so kolektabilitas_pu "2" and legal_action "Y" give "2/Y";
        // either key absent from the map appears as "null".
        viewHolder.legal.setText(item.get("kolektabilitas_pu") + "/" + item.get("legal_action"));
        viewHolder.invoiceCm.setText(item.get("invoice_cm"));
        viewHolder.invoice.setText(item.get("sudah_invoice"));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This list's maps name the contact fields with "_cp" and "notel_cp", so they are
                // renamed here to the "_pic" keys that Fragment_detail is given, matching what
                // KontrakAdapter sends.
                Bundle args = new Bundle();
                args.putString("nama_bc", item.get("nama_bc"));
                args.putString("nama_pic", item.get("nama_cp"));
                args.putString("email_pic", item.get("email_cp"));
                args.putString("kontak_pic", item.get("notel_cp"));
                Fragment_detail newFragment = new Fragment_detail();
                newFragment.setArguments(args);
                // Works only when the activity is a FragmentActivity; the cast fails with
                // ClassCastException otherwise.
                newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), newFragment.getTag());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_piutang, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView customerName;
        protected TextView accountManager;
        protected TextView description;
        protected TextView legal;
        protected TextView invoiceCm;
        protected TextView invoice;

        public ViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.txt_nama_bc);
            accountManager = itemView.findViewById(R.id.txt_nama_am);
            description = itemView.findViewById(R.id.txt_deskripsi);
            legal = itemView.findViewById(R.id.txt_legal);
            invoiceCm = itemView.findViewById(R.id.txt_invoice_cm);
            invoice = itemView.findViewById(R.id.txt_invoice);

        }

    }

}
