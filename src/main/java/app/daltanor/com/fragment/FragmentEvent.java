/*
 * Shows the rows from Event in a vertical list, with Event's message above it when there is one,
 * and lets the host activity load more rows as the user scrolls. onCreateView keeps the views and
 * the host activity. onStart, which Android runs after it on every start, reloads the data and
 * rebuilds the adapter and scroll listener through set_list.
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
import app.daltanor.com.adapter.EventAdapter;
import app.daltanor.com.adapter.model.Event;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentEvent extends Fragment {

	private ViewHelper helper;

	TextView messageView;
	private RecyclerView rv_event;
	private EventAdapter adapterEvent;
	ActivitiesActivity activity;

	ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
	
	private void set_list(){
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);

		adapterEvent = new EventAdapter(getActivity(), dataList);

		rv_event.setAdapter(adapterEvent);
		rv_event.setLayoutManager(llm);

		// set_list runs on every onStart, so listeners from earlier starts are dropped first;
		// otherwise each restart would add another listener and one scroll could request several
		// pages.
		rv_event.clearOnScrollListeners();
		rv_event.addOnScrollListener(new PaginationScrollListener(llm) {

			@Override
			protected void loadMore() {
				// Request the next page after a short delay
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// This check runs when the 200 ms delay ends, so it reads jum_data as it
						// is then, not as it was at the time of the scroll.
						if (activity.jum_data > 9) {
							activity.get_data(false, true);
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

		adapterEvent.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_event,
				container, false);
		helper = new ViewHelper(root);
		rv_event = helper.getView(R.id.rv_event);
		activity = (ActivitiesActivity) getActivity();
		messageView = (TextView) root.findViewById(R.id.txt_message);
		
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();

		// This must come before set_list, which builds the adapter around whatever list dataList
		// holds at that moment.
		dataList = Event.getData();

		if(Event.getMessage().length()>0){
			messageView.setText(Event.getMessage());
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}
		set_list();
	}

}
