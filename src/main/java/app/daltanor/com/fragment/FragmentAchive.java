package app.daltanor.com.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.daltanor.com.R;
import app.daltanor.com.adapter.AchiveAdapter;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the award list from "home/piala.php", one page per request. Each record from the server
 * becomes two rows: the top winner and the top loser.
 */
public class FragmentAchive extends Fragment{

	private ViewHelper helper;
	private RecyclerView rv_achive;
	private AchiveAdapter adapterAchive;
	private GoogleProgressBar mBar;

	/**
	 * This is the page sent with each request. The scroll listener raises it, and get_data(true)
	 * sets it back to 1 with the list.
	 */
	int pageNumber=1;
	SessionManager sessionManager;
	private String karyawan_id = "";
	private String karyawan_token ="";
	/**
	 * Number of records in the latest response, 0 while a request is out. The scroll listener reads
	 * it to decide whether another page is worth asking for.
	 */
	int itemCount = 0;

	ArrayList<HashMap<String,String>> dataList = new ArrayList<>();
	private String kategori_id="";

	// Method Get Data Pagination ---------------------------------------------------------------------------------------------------------------
	private void get_data(final boolean clean) {
		// When clean is true, the loader is shown and a fresh list is started; when false, rows
		// are appended. The request is asynchronous, and OkHttp calls back off the UI thread, so
		// every view change is posted with runOnUiThread.
		try {

			if (clean) {
				// Show Loader ---------------------------------------------------------------------------------------------------------------
				mBar.setVisibility(View.VISIBLE);
				// Reset Data ---------------------------------------------------------------------------------------------------------------
				pageNumber = 1;
				dataList = new ArrayList<>();
			}
			JSONObject json = new JSONObject();
			json.put("page", String.valueOf(pageNumber));

			// The session token is sent with every request, and the page number is sent as a
			// string. No further page is asked for until this reply has counted its records.
			itemCount = 0;
			Connect.postDataToken(json.toString(), "home/piala.php", karyawan_token).enqueue(new Callback() {

				@Override
				public void onFailure(Call call, final java.io.IOException e) {
					if (getActivity() == null) return;
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
							mBar.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onResponse(Call call, final Response response) throws IOException {
					// The body can be read only once, and it is read here on the network thread
					// before any parsing.
					final String json = response.body().string();
					if (getActivity() == null) return;
					Log.d("gasspol", json);
					// Reset Jumlah Data Yang Ditampilkan ---------------------------------------------------------------------------------------------------------------
					itemCount = 0;

					try {
						final JSONObject jsonResponse = new JSONObject(json);
						// "success" is compared as the string "1"; any other value leads to the
						// error branch, and a missing key or a body that is not JSON to onFailure.
						getActivity().runOnUiThread(
							jsonResponse.getString("success").equals("1")?
							new Runnable() {
								@Override
								public void run() {
									try {
										// Get Data ---------------------------------------------------------------------------------------------------------------
										JSONArray jsonData = jsonResponse.getJSONArray("data");

										// Rows grow at twice the record count while itemCount
										// grows by one per record; for example, 10 records give 20
										// rows and an itemCount of 10.
										for (int x = 0; x<jsonData.length(); x++) {

											// Add Jumlah Data Yang Ditampilkan ---------------------------------------------------------------------------------------------------------------
											itemCount++;

											JSONObject object = jsonData.getJSONObject(x);

											HashMap<String, String> temp = new HashMap<>();
											temp.put("title", "Top 10 Winner AM HBS");
											temp.put("piala", object.getString("piala_top"));

											dataList.add(temp);

											temp = new HashMap<>();
											temp.put("title", "Top Looser AM HBS");
											temp.put("piala", object.getString("piala_lose"));

											dataList.add(temp);
										}

										// Hilangkan Loader ---------------------------------------------------------------------------------------------------------------
										mBar.setVisibility(View.GONE);
										// A later page only adds rows to the adapter, keeping the
										// scroll position and the one scroll listener.
										if (!clean) { adapterAchive.notifyDataSetChanged(); return; }

										// The adapter, layout manager and scroll listener are built
										// once, by the first page of a fresh list.
										LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
										adapterAchive = new AchiveAdapter(getActivity(), dataList);
										rv_achive.setAdapter(adapterAchive);

										rv_achive.setLayoutManager(llm);
										rv_achive.addOnScrollListener(new PaginationScrollListener(llm) {
											@Override
											protected void loadMore() {
												// After a 200 ms delay, the next page is requested
												// only if the last response had more than 9 records;
												// a response of 9 or fewer is treated as the end.
												new Handler().postDelayed(new Runnable() {
													public void run() {
														// Check Jumlah Data Yang Ditampilkan ---------------------------------------------------------------------------------------------------------------
														if (itemCount > 9) {
															// Add Page Number ---------------------------------------------------------------------------------------------------------------
															pageNumber++;
															// Get Data Untuk Pagination ---------------------------------------------------------------------------------------------------------------
															get_data(false);
														}
													}
												}, 200);
											}
											@Override
											public boolean isLastPage() {
												// Both are always false, so the itemCount check in
												// loadMore is the only thing that stops further
												// requests; itemCount is 0 while a page is out.
												return false;
											}
											@Override
											public boolean isLoading() {
												return false;
											}
										});

										// Update Adapter ---------------------------------------------------------------------------------------------------------------
										adapterAchive.notifyDataSetChanged();
									} catch (Exception e){ onFailure(call, new IOException(e)); }
								}}
							:
							new Runnable() {
								@Override
								public void run() {
									try {
										String message = jsonResponse.getString("message");
										// Only this exact message logs the user out. Every failure
										// message is still shown as a toast below, so this one
										// appears twice.
										if (message.equals("Otoritations Problem")) {
											Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
											sessionManager.logoutUser(getActivity());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									try {
										Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Hilangkan Loader ---------------------------------------------------------------------------------------------------------------
									mBar.setVisibility(View.GONE);
								}
							}
						);
					} catch (Exception e){ onFailure(call, new IOException(e)); }
				}
			});
		} catch (Exception e){}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView=(ViewGroup) inflater.inflate(R.layout.fragment_achive,container,false);

		helper=new ViewHelper(rootView);
		rv_achive = helper.getView(R.id.rv_achive);

		sessionManager = new SessionManager(getActivity());
		// The first session entry supplies the id and the token; the token authorizes each
		// request.
		karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
		karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");

		mBar = (GoogleProgressBar)rootView.findViewById(R.id.google_progress);
		Drawable foldingCircles = new FoldingCirclesDrawable.Builder(getActivity()).colors(getResources().getIntArray(R.array.progressLoader)).build();
		mBar.setIndeterminateDrawable(foldingCircles);

		// The first page is loaded as soon as the view exists.
		get_data(true);

		return rootView;
	}
}
