/*
 * Shows a list whose rows and message come from ReadytoBill, and leaves the fetching to the
 * hosting RemindingActivity. Each onStart rereads the data and the message, then set_list builds a
 * new adapter and layout manager and replaces the scroll listener. When the user scrolls to the
 * end, the listener asks the activity for more, but only while its jum_data is above 9.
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
import app.daltanor.com.adapter.ReadyAdapter;
import app.daltanor.com.adapter.model.ReadytoBill;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentReady extends Fragment {
    private ViewHelper helper;
    private RecyclerView rv_ready;
    private ReadyAdapter adapterReady;

    TextView messageView;
    RemindingActivity remindingActivity;
    ArrayList<HashMap<String, String>> readyData = new ArrayList<>();

    /**
     * Called on every onStart, so it has to be repeatable. The adapter is recreated over the
     * current readyData each time.
     */
    private void set_list() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterReady = new ReadyAdapter(getActivity(), readyData);
        rv_ready.setAdapter(adapterReady);
        rv_ready.setLayoutManager(layoutManager);
        // Removes the listener added by the previous onStart, so one scroll does not fire several
        // loadMore calls.
        rv_ready.clearOnScrollListeners();
        rv_ready.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a jum_data of 10 asks the activity for more rows, while 9 or
                        // less does nothing.
                        if (remindingActivity.jum_data > 9){
                            remindingActivity.get_data(false, true);
                        }
                    }
                }, 200);
            }
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
        adapterReady.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_readytobill, container, false);
        helper = new ViewHelper(root);

        // The cast throws ClassCastException if any other activity hosts this fragment.
        remindingActivity = (RemindingActivity) getActivity();

        rv_ready = helper.getView(R.id.rv_ready);

        messageView = (TextView) root.findViewById(R.id.txt_message);

        return root;
    }

    public void onStart() {
        super.onStart();

        readyData = ReadytoBill.getData();

        // An empty message hides the text view, and any non-empty message is shown.
        if (ReadytoBill.getMessage().length()>0){
            messageView.setText(ReadytoBill.getMessage());
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        set_list();
    }
}
