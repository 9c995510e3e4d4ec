/*
 * Shows product files as rows with an icon chosen from the file extension and a title, and starts
 * a download when a row is tapped. onBindViewHolder picks the icon and wires the tap to
 * download_file, which builds a service intent through DownloadService with the public Downloads
 * folder as the target path and starts it from the activity. The adapter keeps the caller's list
 * by reference.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.utilities.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;

    public ProductAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
        this.activity = activity;
        this.artikelList = arts;
    }


    /**
     * Starts the download service for one file value; an empty string starts nothing, and a null
     * value throws NullPointerException at the length check.
     */
    private void download_file(String file){

        if ( file.length() > 0 ) {

            //Start download service
            Intent svc = DownloadService.getDownloadService(activity, file, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            // The intent is started from the activity passed to the constructor, and the
            // product_file value reaches the service unchanged.
            activity.startService(svc);

        }

    }

    @Override
    public int getItemCount() {
        return artikelList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        //Get article
        HashMap<String, String> item = artikelList.get(i);

        // Takes the text from the last dot, drops that dot, and matches it case-insensitively. For
        // example, "spec.v2.PDF" gives ".PDF", then "PDF", and hits the pdf branch. A name without
        // a dot yields "", which matches no branch. Any unlisted extension sets no icon and leaves
        // the image background as it was.
        String tipe =  (item.get("product_file") .contains(".") ) ? item.get("product_file") .substring(item.get("product_file") .lastIndexOf(".")) : "";
        tipe = tipe.replace(".","");

        // Logs the extension under the "daltanor" tag on every bind.
        Log.d("daltanor", "ex = " + tipe);
        //Pick icon from file extension
        if ( tipe.toLowerCase().equals("pdf") )
            viewHolder.image.setBackgroundResource(R.drawable.pdf);

        else if ( tipe.toLowerCase().equals("docx") || tipe.toLowerCase().equals("doc"))
            viewHolder.image.setBackgroundResource(R.drawable.doc);

        else if ( tipe.toLowerCase().equals("jpg") || tipe.toLowerCase().equals("jpeg"))
            viewHolder.image.setBackgroundResource(R.drawable.jpg);

        else if ( tipe.toLowerCase().equals("png") )
            viewHolder.image.setBackgroundResource(R.drawable.png);

        else if ( tipe.toLowerCase().equals("webm") ||
                tipe.toLowerCase().equals("mkv")  ||
                tipe.toLowerCase().equals("flv")  ||
                tipe.toLowerCase().equals("vob")  ||
                tipe.toLowerCase().equals("gif")  ||
                tipe.toLowerCase().equals("avi")  ||
                tipe.toLowerCase().equals("mp4")  ||
                tipe.toLowerCase().equals("3gp")   )
            viewHolder.image.setBackgroundResource(R.drawable.avi);

        else if ( tipe.toLowerCase().equals("xls") || tipe.toLowerCase().equals("xlsx"))
            viewHolder.image.setBackgroundResource(R.drawable.xls);

        else if ( tipe.toLowerCase().equals("ppt") || tipe.toLowerCase().equals("pptx"))
            viewHolder.image.setBackgroundResource(R.drawable.ppt);


        // The title comes from product_name and is set after the icon.
        viewHolder.title.setText(item.get("product_name"));

        // Tapping the row's layout, not the whole item view, starts the download; the listener is
        // replaced on each bind so it always uses the current row's file.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                download_file(item.get("product_file"));

            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * layout is the tap target, image carries the type icon as its background, and title shows
         * the product name.
         */
        protected RelativeLayout  layout;
        protected ImageView image;
        protected TextView  title;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txtTitle);
            image = itemView.findViewById(R.id.image);
            layout = itemView.findViewById(R.id.layout);

        }

    }

}
