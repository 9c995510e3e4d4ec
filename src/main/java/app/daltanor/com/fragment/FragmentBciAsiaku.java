/*
 * Lists BCI Asia rows held in the BciAsia model, which the hosting LoPActivity fills; this
 * fragment makes no request of its own. Each onStart takes the model's current rows and message,
 * shows the message only when it is non-empty, and rebuilds the list through set_list. Scrolling
 * to the end waits 200 ms and then calls activity.get_data(false, true), but only while the host's
 * jum_data is above 9. Because isLastPage and isLoading always return false, that count is the
 * only guard.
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
import app.daltanor.com.adapter.BciAsiaAdapter;
import app.daltanor.com.adapter.model.BciAsia;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentBciAsiaku extends Fragment{

	private ViewHelper helper;
	private RecyclerView rv_bci;
	private BciAsiaAdapter adapterBciAsia;
	private BciAsia bciAsia;

	LoPActivity activity;
	TextView messageText;
	ArrayList<HashMap<String,String>> dataList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView=(ViewGroup) inflater.inflate(R.layout.fragment_bci_asiaku,container,false);

		helper=new ViewHelper(rootView);
		rv_bci = helper.getView(R.id.rv_bci);

		// The host must be a LoPActivity; any other activity makes this cast throw a
		// ClassCastException, and loadMore reads this field directly.
		activity = (LoPActivity) getActivity();

		messageText = (TextView)rootView.findViewById(R.id.txt_message);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The list is replaced by the model's list on each start, and the adapter built in
		// set_list wraps this new list.
		dataList = BciAsia.getData();

		if (BciAsia.getMessage().length()>0) {
			messageText.setText(BciAsia.getMessage());
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageText.setVisibility(View.GONE);
		}

		// Me set list dan action view adapter
		set_list();
	}

	// Me set list dan action view adapter
	private void set_list() {

		LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		adapterBciAsia = new BciAsiaAdapter(getActivity(), dataList);
		rv_bci.setAdapter(adapterBciAsia);

		rv_bci.setLayoutManager(llm);
		// Because set_list runs on every onStart, earlier listeners are cleared, so only one
		// listener asks for more rows per scroll.
		rv_bci.clearOnScrollListeners();
		rv_bci.addOnScrollListener(new PaginationScrollListener(llm) {
			@Override
			protected void loadMore() {
				new Handler().postDelayed(new Runnable() {

					public void run() {
						// Check Jumlah Data Yang Ditampilkan ---------------------------------------------------------------------------------------------------------------
						if (activity.jum_data>9) {
							// Get Data Untuk Pagination ---------------------------------------------------------------------------------------------------------------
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

		adapterBciAsia.notifyDataSetChanged();

	}

}
