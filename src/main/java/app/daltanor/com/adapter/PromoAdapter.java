/*
 * Shows promo cards with a picture, title and expiry line, and opens PromoDetailActivity with the
 * whole entry when a card is tapped. Holders find the four views in item_promo once; binding loads
 * the image through Helper.load_image, sets the text and attaches a lambda listener to the card
 * view.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.daltanor.com.PromoDetailActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> artikelList;

    public PromoAdapter(Activity activity, ArrayList<HashMap<String, String>> arts) {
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


        //Load promo picture
        Helper.load_image(activity, item.get("promo_picture"), viewHolder.image);

        viewHolder.title.setText(item.get("promo_title"));
        // The stored value is given a " 00:00:00" time part before Helper.date_format, so a
        // date-only value is passed as a date-time; the result follows the fixed "Berlaku Hingga "
        // prefix.
        viewHolder.expiry.setText("Berlaku Hingga " + Helper.date_format( item.get("promo_expired") + " 00:00:00" ) );

        viewHolder.card.setOnClickListener(view -> {
            Intent detail = new Intent(activity, PromoDetailActivity.class);
            // HashMap is Serializable, so putExtra stores the entire map under "map" and the
            // detail screen receives every key of this entry, not only the ones shown on the card.
            detail.putExtra("map", item);
            activity.startActivity(detail);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_promo, viewGroup, false);
        return new ViewHolder(itemView);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView   title;
        protected TextView   expiry;
        protected ImageView  image;
        protected CardView   card;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txt1);
            expiry = itemView.findViewById(R.id.txt2);
            image = itemView.findViewById(R.id.imgPromo);
            card = itemView.findViewById(R.id.card_view);
        }

    }

}
