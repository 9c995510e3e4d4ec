/*
 * Lists the Kebijakan entries in a vertical RecyclerView and asks the host KebijakanActivity for
 * more as scrolling nears the end. onCreateView only finds the list. onStart reloads the data and
 * rebuilds the adapter each time the fragment starts. The scroll listener calls get_data(false,
 * true) 200 ms later, but only when the activity's jum_data is over 9.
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

import app.daltanor.com.KebijakanActivity;
import app.daltanor.com.R;
import app.daltanor.com.adapter.KebijakanAdapter;
import app.daltanor.com.adapter.model.Kebijakan;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentKebijakan extends Fragment {
    private ViewHelper helper;
    private KebijakanAdapter adapterKebijakan;
    private RecyclerView rv_kebijakan;
    ArrayList<HashMap<String, String>> kebijakanList = new ArrayList<HashMap<String, String>>();
    /**
     * Set in onCreateView. The fragment must be hosted by KebijakanActivity, or the cast there
     * throws ClassCastException.
     */
    KebijakanActivity kebijakanActivity;

    private void set_list(){
        LinearLayoutManager kebjkanmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterKebijakan = new KebijakanAdapter(getActivity(), kebijakanList);
        rv_kebijakan.setAdapter(adapterKebijakan);
        rv_kebijakan.setLayoutManager(kebjkanmanager);
        // set_list runs at every onStart, so old listeners are removed first; otherwise each one
        // would start its own load on the same scroll.
        rv_kebijakan.clearOnScrollListeners();
        rv_kebijakan.addOnScrollListener(new PaginationScrollListener(kebjkanmanager) {
            @Override
            protected void loadMore() {
                // A Handler created with no arguments uses the current thread's looper, which is
                // the main thread here, so get_data runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        // For example, a jum_data of 10 requests another page, while 9 or fewer
                        // does nothing.
                        if (kebijakanActivity.jum_data > 9) {
                            kebijakanActivity.get_data(false, true);
                        }
                    }
                }, 200);
            }

            // Always false, so the jum_data check above is the only thing that stops further
            // loads; get_data zeroes jum_data while a page is in flight.
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                // With this also false, the listener never waits on a loading flag.
                return false;
            }
        });
        adapterKebijakan.notifyDataSetChanged();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_kebijakan, container, false);
        helper = new ViewHelper(root);

        kebijakanActivity = (KebijakanActivity) getActivity();
        rv_kebijakan = helper.getView(R.id.rv_kebijakan);

        return root;
    }

    @Override public void onStart() {
        super.onStart();
        // Read again at every start, so entries the activity stored while the fragment was stopped
        // appear when it returns.
        kebijakanList = Kebijakan.getData();
        set_list();
    }
}
