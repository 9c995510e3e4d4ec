/*
 * Shows rows from the kontrak model in a vertical list, with the model's message above them when
 * that message is non-empty. onCreateView finds the views and takes the host RemindingActivity.
 * onStart, which the fragment lifecycle runs after it, pulls the rows and message and calls
 * set_list. Scrolling to the end asks the host activity for another page: the activity's jum_data
 * decides whether to load, and its get_data does the loading.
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
import app.daltanor.com.adapter.KontrakAdapter;
import app.daltanor.com.adapter.model.Kontrak;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentKontrak extends Fragment {
    private ViewHelper helper;

    private RecyclerView rv_kontrak;

    RemindingActivity activity;
    TextView messageView;

    private KontrakAdapter adapterKontrak;
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    private Kontrak kontrak;

    /**
     * The adapter wraps whatever list dataList points to at this moment, so dataList must be
     * assigned first. Every onStart calls this, and each call makes a new adapter and replaces the
     * scroll listener.
     */
    private void set_list() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterKontrak = new KontrakAdapter(getActivity(), dataList);
        rv_kontrak.setAdapter(adapterKontrak);
        rv_kontrak.setLayoutManager(linearLayoutManager);
        // Without this clear, each onStart would add one more listener, and a single scroll to the
        // end would fire several loads.
        rv_kontrak.clearOnScrollListeners();
        rv_kontrak.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMore() {
                // A Handler made without a Looper binds to the calling thread, so the check runs
                // on that same thread 200 ms later and reads jum_data as it is at that moment.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads only when jum_data is 10 or more: 10 requests the next page, 9
                        // does nothing.
                        if (activity.jum_data > 9) {
                            activity.get_data(false, true);
                        }
                    }
                }, 200);
            }

            // Both flags always return false, so the jum_data check above is the only gate on
            // loading more; get_data zeroes jum_data while a page is in flight.
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
        adapterKontrak.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_kontrak, container, false);
        helper = new ViewHelper(viewGroup);

        rv_kontrak = helper.getView(R.id.rv_kontrak);

        // The cast throws ClassCastException unless a RemindingActivity hosts this fragment.
        activity = (RemindingActivity) getActivity();

        messageView = viewGroup.findViewById(R.id.txt_message);

        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();

        dataList = kontrak.getData();

        // The list is attached either way; only the message view's visibility depends on this
        // check.
        if (kontrak.getMessage().length() > 0) {
            messageView.setText(kontrak.getMessage());
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        set_list();
    }
}
