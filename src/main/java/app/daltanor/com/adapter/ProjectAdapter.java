/*
 * Lists project rows from string maps, showing names, a region/service line, partner and a money
 * value, and opens Fragment_detail with the contact on tap. onBindViewHolder strips the raw
 * project value down to a number, formats it with Helper.rupiah, and fills the six views found
 * once per holder in item_project. The list is held by reference from the constructor.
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
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;

    public ProjectAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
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

        viewHolder.projectName.setText(item.get("nama_project"));
        viewHolder.customerName.setText(item.get("nama_bc"));
        // Joins witel and layanan_solution with a slash; a key absent from the map shows as
        // "null".
        viewHolder.description.setText(item.get("witel") + "/" + item.get("layanan_solution"));
        viewHolder.accountManager.setText(item.get("nama_am"));
        viewHolder.partner.setText(item.get("mitra_sinergi"));

        // The first pass drops every ASCII letter, the second drops runs of the listed
        // punctuation, dots and commas included. For example "IDR 2,500,000" becomes " 2,500,000",
        // then " 2500000", and Double.valueOf ignores the leading space and gives 2500000.0.
        // Because dots are removed too, "1500.50" becomes 150050.
        String nilai =  item.get("nilai_project").replaceAll("[a-zA-Z]", "");
        nilai =  nilai.replaceAll("[-\\[\\]^/,'*:.!><~@#$%+=?|\"\\\\()]+","");

        // A value that leaves nothing numeric, or keeps an inner space, makes Double.valueOf throw
        // NumberFormatException; a map without nilai_project fails earlier at replaceAll.
        viewHolder.value.setText(Helper.rupiah(Double.valueOf(nilai)));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contact keys are renamed from the "_cp" names to the "_pic" keys Fragment_detail
                // is given; the cast below requires a FragmentActivity.
                Bundle args = new Bundle();
                args.putString("nama_bc", item.get("nama_bc"));
                args.putString("nama_pic", item.get("nama_cp"));
                args.putString("email_pic", item.get("email_cp"));
                args.putString("kontak_pic", item.get("notel_cp"));
                Fragment_detail newFragment = new Fragment_detail();
                newFragment.setArguments(args);
                newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), newFragment.getTag());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_project, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView projectName;
        protected TextView customerName;
        protected TextView description;
        protected TextView accountManager;
        protected TextView partner;
        protected TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            projectName = itemView.findViewById(R.id.txt_nama_project);
            customerName = itemView.findViewById(R.id.txt_nama_bc);
            description = itemView.findViewById(R.id.txt_deskripsi);
            accountManager = itemView.findViewById(R.id.txt_nama_am);
            partner = itemView.findViewById(R.id.txt_mitra);
            value = itemView.findViewById(R.id.txt_nilai);

        }

    }

}
