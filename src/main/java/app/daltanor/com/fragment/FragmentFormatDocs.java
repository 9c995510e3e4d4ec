/*
 * Lists the rows from FormatDocs vertically through a KebijakanAdapter and lets the host
 * KebijakanActivity fetch more rows as the user scrolls. onCreateView keeps the RecyclerView and
 * the host activity. onStart, which Android runs after it on every start, takes FormatDocs's
 * current data and calls set_list to build a new adapter and pagination listener around it.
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
import app.daltanor.com.adapter.model.FormatDocs;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentFormatDocs extends Fragment {

	private ViewHelper helper;

	private RecyclerView rv_kebijakan;
	private KebijakanAdapter adapterKebijakan;
	KebijakanActivity activity;

	ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
	
	private void set_list(){
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);

		adapterKebijakan = new KebijakanAdapter(getActivity(), dataList);

		rv_kebijakan.setAdapter(adapterKebijakan);
		rv_kebijakan.setLayoutManager(llm);

		// Drops the listener from an earlier start, so a restart doesn't stack listeners that
		// would each request the next page.
		rv_kebijakan.clearOnScrollListeners();
		rv_kebijakan.addOnScrollListener(new PaginationScrollListener(llm) {

			@Override
			protected void loadMore() {
				// Request the next page after a short delay
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The next page is asked for only while jum_data is above 9, so not at all
						// when it is 9. The value is read after the 200 ms delay.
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

		adapterKebijakan.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_kebijakan,
				container, false);
		helper = new ViewHelper(root);
		rv_kebijakan = helper.getView(R.id.rv_kebijakan);
		activity = (KebijakanActivity) getActivity();
		
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();

		dataList = FormatDocs.getData();

		set_list();
	}

}
