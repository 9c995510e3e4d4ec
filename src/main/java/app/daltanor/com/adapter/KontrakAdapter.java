/*
 * Fills contract rows from a list of string maps, one map per row, and on a tap opens a
 * Fragment_detail dialog with that row's contact details. onCreateViewHolder inflates item_kontrak
 * and looks up the six text views once; onBindViewHolder copies map values into them and replaces
 * the click listener. The adapter reads the list it was given directly, so edits by the caller
 * need a notify call to appear.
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

public class KontrakAdapter extends RecyclerView.Adapter<KontrakAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;

    public KontrakAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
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
        // Joins two keys with a slash, so reg "5" and witel "X" give "5/X"; a key absent from the
        // map prints as "null" through string concatenation.
        viewHolder.description.setText(item.get("reg") + "/" + item.get("witel"));
        viewHolder.remainingTime.setText(item.get("sisa_umur"));
        viewHolder.accountManager.setText(item.get("nama_am"));
        viewHolder.contractEnd.setText(item.get("akhir_kontrak"));
        viewHolder.abo.setText(item.get("abo"));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These bundle keys are the ones every detail-opening adapter here hands to
                // Fragment_detail; this list's maps already use the same "_pic" names, so the
                // values pass through unchanged.
                Bundle args = new Bundle();
                args.putString("nama_bc", item.get("nama_bc"));
                args.putString("nama_pic", item.get("nama_pic"));
                args.putString("email_pic", item.get("email_pic"));
                args.putString("kontak_pic", item.get("kontak_pic"));
                Fragment_detail newFragment = new Fragment_detail();
                newFragment.setArguments(args);
                // The cast needs the constructor's activity to be a FragmentActivity, otherwise
                // the tap throws ClassCastException; the dialog is shown through its support
                // fragment manager.
                newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), newFragment.getTag());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are applied.
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_kontrak, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView customerName;
        protected TextView description;
        protected TextView remainingTime;
        protected TextView accountManager;
        protected TextView contractEnd;
        protected TextView abo;

        public ViewHolder(View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.txt_nama_bc);
            description = itemView.findViewById(R.id.txt_deskripsi);
            remainingTime = itemView.findViewById(R.id.txt_sisa);
            accountManager = itemView.findViewById(R.id.txt_nama_am);
            contractEnd = itemView.findViewById(R.id.txt_kontrak);
            abo = itemView.findViewById(R.id.txt_nilai);

        }

    }

}
