/*
 * Lists rows from the bc model in a vertical RecyclerView and shows the model's message when it
 * has one. onCreateView binds the views, takes the host BcExistingActivity and hides the message.
 * onStart then pulls the rows and message and calls set_list. Reaching the end of the list asks
 * the host for another page through its jum_data and get_data.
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

import app.daltanor.com.BcExistingActivity;
import app.daltanor.com.R;
import app.daltanor.com.adapter.BcAdapter;
import app.daltanor.com.adapter.model.Bc;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPelanggan extends Fragment {
    private ViewHelper helper;

    private RecyclerView rv_pelangganku;

    BcExistingActivity activity;
    TextView messageView;

    private BcAdapter adapterBc;
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    private Bc bc;

    /**
     * The adapter is bound to the list dataList refers to now, so onStart assigns it first. Each
     * call creates a fresh adapter and replaces the scroll listener of the same view.
     */
    private void set_list() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterBc = new BcAdapter(getActivity(), dataList);
        rv_pelangganku.setAdapter(adapterBc);
        rv_pelangganku.setLayoutManager(linearLayoutManager);
        // Clearing first keeps a single pagination listener on the view however many times onStart
        // runs.
        rv_pelangganku.clearOnScrollListeners();
        rv_pelangganku.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMore() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads only from 10 up: jum_data 10 calls get_data and 9 does not. The
                        // check runs 200 ms after the scroll, on the thread that created the
                        // Handler.
                        if (activity.jum_data > 9) {
                            activity.get_data(false, true);
                        }
                    }
                }, 200);
            }

            // Both flags are fixed at false, so the listener never holds back on its own; the
            // jum_data check in loadMore is the only gate.
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
        adapterBc.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_pelangganku, container, false);
        helper = new ViewHelper(viewGroup);
        // Throws ClassCastException unless the host is a BcExistingActivity.
        activity = (BcExistingActivity) getActivity();
        rv_pelangganku = helper.getView(R.id.rv_pelangganku);
        messageView = viewGroup.findViewById(R.id.txt_message);
        // Hidden at creation; onStart sets the final visibility from bc's message.
        messageView.setVisibility(View.GONE);

        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();

        dataList = bc.getData();

        // An empty message hides the view and any other text is shown; the list is attached in
        // both cases.
        if (bc.getMessage().length() > 0) {
            messageView.setText(bc.getMessage());
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        set_list();
    }
}
