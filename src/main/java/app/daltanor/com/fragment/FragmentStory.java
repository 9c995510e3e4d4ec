/*
 * Shows success stories kept by SuccessStory in a list, together with its message, and leaves the
 * fetching to the hosting ActivitiesActivity. onStart takes the current data and message, then
 * set_list rebuilds the adapter and layout manager and swaps the scroll listener. Reaching the end
 * of the list asks the activity for more rows, but only while its jum_data is above 9.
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

import app.daltanor.com.ActivitiesActivity;
import app.daltanor.com.R;
import app.daltanor.com.adapter.StoryAdapter;
import app.daltanor.com.adapter.model.SuccessStory;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentStory extends Fragment {
    private ViewHelper helper;
    private RecyclerView rv_story;
    private StoryAdapter adapterStory;
    private SuccessStory successStory;

    TextView messageView;
    ActivitiesActivity activitiesActivity;
    ArrayList<HashMap<String, String>> storyData = new ArrayList<>();

    /**
     * Runs on every onStart, so each call must replace what the last one set. A new adapter wraps
     * the current storyData.
     */
    private void set_list() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterStory = new StoryAdapter(getActivity(), storyData);
        rv_story.setAdapter(adapterStory);
        rv_story.setLayoutManager(layoutManager);
        // Without this call every onStart would stack one more listener and multiply the loadMore
        // requests.
        rv_story.clearOnScrollListeners();
        rv_story.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a jum_data of 12 requests more, while a jum_data of 9 stops
                        // paging.
                        if (activitiesActivity.jum_data > 9){
                            activitiesActivity.get_data(false, true);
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
        adapterStory.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_story, container, false);
        helper = new ViewHelper(root);

        // The cast throws ClassCastException unless the host is an ActivitiesActivity.
        activitiesActivity = (ActivitiesActivity) getActivity();

        rv_story = helper.getView(R.id.rv_story);

        messageView = (TextView) root.findViewById(R.id.txt_message);

        return root;
    }

    public void onStart() {
        super.onStart();

        storyData = SuccessStory.getData();

        // A non-empty message shows the text view, and an empty one hides it.
        if (SuccessStory.getMessage().length()>0){
            messageView.setText(SuccessStory.getMessage());
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        set_list();
    }
}
