/*
 * Feeds a grid one cell per map in the list, showing each map's "kontak" value. getView reuses a
 * recycled cell when the grid passes one in, fills its text and binds a tap that sends that number
 * as plain text with ACTION_SEND. The adapter holds the caller's list itself, so later changes to
 * it show once the grid redraws.
 */
package app.daltanor.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.daltanor.com.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One cell per phone number ("kontak") of the contact sheet's grid. Tapping a cell shares its number.
 */
public class ListKontakAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> kontakList;
    private Activity activity;

    public ListKontakAdapter(ArrayList<HashMap<String, String>> kontakList, Activity activity) {
        this.kontakList = kontakList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return kontakList.size();
    }

    @Override
    public Object getItem(int position) {
        return kontakList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id names whatever row sits at that place now.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false applies the grid's layout params
            // but leaves adding the view to the grid.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_kontak, parent, false);
        }
        // Read once per bind and kept final for the click lambda; a map without "kontak" gives
        // null, which the TextView shows as empty.
        final String kontak = kontakList.get(position).get("kontak");
        ((TextView) convertView.findViewById(R.id.txtKontak)).setText(kontak);
        // Shares the cell's number as plain text, as the sheet's single number does.
        convertView.setOnClickListener(view -> {
            // A recycled cell arrives with the listener of its earlier position, and this replaces
            // it, so a tap always shares the number now shown.
            Intent send = new Intent();
            send.setAction(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_TEXT, kontak);
            send.setType("text/plain");
            activity.startActivity(send);
        });
        return convertView;
    }
}
