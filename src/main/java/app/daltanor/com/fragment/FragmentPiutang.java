/*
 * Shows piutang's rows in a vertical list, with its message above them when the message is not
 * empty. The views and the host RemindingActivity are fetched in onCreateView. onStart, which the
 * lifecycle runs after it, copies the model's list reference and message into the screen and calls
 * set_list. Paging is driven from the host: at the end of the list, the activity's jum_data
 * decides whether its get_data loads more.
 */
package app.daltanor.com.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.RemindingActivity;
import app.daltanor.com.adapter.PiutangAdapter;
import app.daltanor.com.adapter.model.Piutang;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPiutang extends Fragment {
    private ViewHelper helper;

    private RecyclerView rv_piutang;

    RemindingActivity activity;
    TextView messageView;

    private PiutangAdapter adapterPiutang;
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    private Piutang piutang;

    /**
     * The adapter takes the current dataList reference, so that field has to be set before this
     * runs. Every call from onStart replaces the scroll listener of rv_piutang.
     */
    private void set_list() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterPiutang = new PiutangAdapter(getActivity(), dataList);
        rv_piutang.setAdapter(adapterPiutang);
        rv_piutang.setLayoutManager(linearLayoutManager);
        // Removing old listeners first means repeated onStart calls leave exactly one, so one
        // scroll to the end triggers one delayed load.
        rv_piutang.clearOnScrollListeners();
        rv_piutang.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMore() {
                // Built on the scroll callback's thread, so the runnable runs on that thread after
                // 200 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The threshold is 10: a jum_data of 10 loads another page, and 9 or less
                        // does not.
                        if (activity.jum_data > 9) {
                            activity.get_data(false, true);
                        }
                    }
                }, 200);
            }

            // Both return false, so the jum_data test is the only thing that stops repeated loads:
            // get_data zeroes jum_data while a page is in flight.
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
        adapterPiutang.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_piutang, container, false);
        helper = new ViewHelper(viewGroup);

        rv_piutang = helper.getView(R.id.rv_piutang);

        // Throws ClassCastException if the host is not a RemindingActivity; loadMore relies on
        // this field.
        activity = (RemindingActivity) getActivity();

        messageView = viewGroup.findViewById(R.id.txt_message);

        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Overwrites the field's initial empty list with the model's list.
        dataList = piutang.getData();

        // Only visibility depends on the message; set_list runs whether the message is empty or
        // not.
        if (piutang.getMessage().length() > 0) {
            messageView.setText(piutang.getMessage());
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        set_list();
    }
}
