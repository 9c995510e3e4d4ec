/*
 * Lists the project model's rows in a vertical RecyclerView and shows its message when that
 * message is non-empty. onCreateView finds the views and the host LoPActivity. onStart, which runs
 * after it, takes the model's list and message and calls set_list. When the user scrolls to the
 * end, paging is handed to the host activity, whose jum_data decides whether its get_data loads
 * the next page.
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

import app.daltanor.com.LoPActivity;
import app.daltanor.com.R;
import app.daltanor.com.adapter.ProjectAdapter;
import app.daltanor.com.adapter.model.Project;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentProject extends Fragment{
    private ViewHelper helper;

    private List<Project> listProject;

    private RecyclerView rv_project;

    LoPActivity activity;
    TextView messageView;

    private ProjectAdapter adapterProject;
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    private  Project project;

    /**
     * The adapter is built on the list that dataList refers to right now, so onStart must set
     * dataList first. Each call makes a new adapter and replaces the scroll listener of
     * rv_project.
     */
    private void set_list() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterProject = new ProjectAdapter(getActivity(), dataList);
        rv_project.setAdapter(adapterProject);
        rv_project.setLayoutManager(linearLayoutManager);
        // Needed because onStart can run many times; without it every run adds a listener and one
        // scroll fires several loads.
        rv_project.clearOnScrollListeners();
        rv_project.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMore() {
                // The no-argument Handler uses the calling thread's Looper, so the runnable runs
                // on that thread 200 ms after the scroll.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads only at 10 or more: jum_data 10 calls get_data(false, true), and 9
                        // does nothing.
                        if (activity.jum_data > 9) {
                            activity.get_data(false, true);
                        }
                    }
                }, 200);
            }

            // Both always return false, leaving the jum_data check as the only limit on loading
            // more; get_data zeroes jum_data while a page is in flight.
            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
         adapterProject.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_project, container, false);
        helper = new ViewHelper(viewGroup);

        listProject = new ArrayList<>();

        rv_project = helper.getView(R.id.rv_project);

        // Throws ClassCastException unless a LoPActivity hosts this fragment; the scroll callback
        // uses this field.
        activity = (LoPActivity) getActivity();

        messageView = viewGroup.findViewById(R.id.txt_message);

        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The initial empty list is replaced here, so the adapter shows the model's rows.
        dataList = project.getData();

        // Whether the message is empty only switches the text view; the list is set up in both
        // cases.
        if (project.getMessage().length() > 0) {
            messageView.setText(project.getMessage());
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        set_list();
    }
}
