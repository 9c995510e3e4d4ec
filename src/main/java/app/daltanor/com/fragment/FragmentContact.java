package app.daltanor.com.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.R;
import app.daltanor.com.adapter.ContactAdapter;
import app.daltanor.com.adapter.model.Contact;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.PaginationScrollListener;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a searchable contact list fetched page by page from "home/contact.php" with the session
 * token. onCreateView reads the token, sets up the loader and search box, and calls
 * get_data(true); every edit of the search text calls it again. get_data posts the page number and
 * search text, and its callbacks apply only the reply to the latest call, on the UI thread. A
 * clean reply starts a new list, adapter and scroll listener, while a later page appends to
 * dataList and refreshes the adapter. pageNumber, itemCount, dataList and request are shared by
 * get_data, its callbacks and the scroll listener.
 */
public class FragmentContact extends Fragment{

	private ViewHelper helper;
	private RecyclerView rv_contact;
	private ContactAdapter adapterContact;
	private GoogleProgressBar mBar;
	private List<Contact> listContact;

	EditText searchEdit;
	/**
	 * The page sent with each request. It starts at 1, is reset by get_data(true), and is raised
	 * by the scroll listener just before it asks for the next page.
	 */
	int pageNumber=1;
	SessionManager sessionManager;
	private String karyawan_id = "";
	private String karyawan_token ="";
	/**
	 * Holds the number of records in the latest applied reply and stays at 0 while a request is
	 * out. The scroll listener asks for another page only when this is above 9.
	 */
	int itemCount = 0;
	/**
	 * Holds the most recent call. Both callbacks compare their own call with it and drop any
	 * other, so only the newest search or page reaches the screen.
	 */
	private Call request;

	TextView messageText;
	ArrayList<HashMap<String,String>> dataList = new ArrayList<>();
	private String kategori_id="";

	// Method Get Data Pagination ---------------------------------------------------------------------------------------------------------------
	private void get_data(final boolean clean) {
		try {
			if (clean) {
				// For a clean load, the loader shows only when the search box is empty. While a
				// search is being typed, the current list stays on screen until the reply arrives.
				if (searchEdit.getText().toString().length() < 1) {
					// Show Loader ---------------------------------------------------------------------------------------------------------------
					mBar.setVisibility(View.VISIBLE);
				}
				// Reset Page Number ---------------------------------------------------------------------------------------------------------------
				pageNumber = 1;
				dataList = new ArrayList<>();
			}
			JSONObject json = new JSONObject();

			json.put("page", String.valueOf(pageNumber));
			// The search text is sent with every page, so later pages of a search use the same
			// filter as page 1 until the text changes and get_data(true) starts over.
			json.put("search", searchEdit.getText().toString());

			// No further page is asked for until this reply has counted its records.
			itemCount = 0;
			// The call is stored before it is enqueued, so the callbacks, which OkHttp runs on a
			// background thread, can tell whether their call is still the latest.
			request = Connect.postDataToken(json.toString(), "home/contact.php", karyawan_token);
			request.enqueue(new Callback() {

				@Override
				public void onFailure(Call call, final java.io.IOException e) {
					// Only the latest request is answered; a reply to an earlier keystroke is
					// dropped.
					if (call != request) return;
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
					final String json = response.body().string();
					// The body is read before this check, so a reply that is dropped has still
					// been read in full.
					if (call != request) return;
					if (getActivity() == null) return;
					Log.d("gasspol", json);
					// Reset Jumlah Data Yang Ditampilkan ---------------------------------------------------------------------------------------------------------------
					itemCount = 0;

					try {
						final JSONObject jsonResponse = new JSONObject(json);
						// "success" is compared as the string "1". A reply without "success", or
						// one that is not JSON, throws into the catch below and is reported
						// through onFailure, which shows the connection toast.
						getActivity().runOnUiThread(
							jsonResponse.getString("success").equals("1")?
							new Runnable() {
								@Override
								public void run() {
									try {

										// A successful reply hides any message left over from an
										// earlier empty or failed search.
										messageText.setVisibility(View.GONE);
										// A clean request starts its list again here, on the UI
										// thread, when its reply is applied.
										if (clean) dataList = new ArrayList<>();

										// Get Data ---------------------------------------------------------------------------------------------------------------
										JSONArray jsonData = jsonResponse.getJSONArray("data");

										// Each record adds one to itemCount and one row. A record
										// missing any of the four keys throws a JSONException,
										// which the catch hands to onFailure; the rows added
										// before it stay in dataList.
										for (int x = 0; x < jsonData.length(); x++) {

											// Add Jumlah Data Yang Ditampilkan ---------------------------------------------------------------------------------------------------------------
											itemCount++;

											JSONObject object = jsonData.getJSONObject(x);

											HashMap<String, String> temp = new HashMap<>();
											temp.put("contact_name", object.getString("contact_name"));
											temp.put("contact_jabatan", object.getString("contact_jabatan"));
											temp.put("contact_email", object.getString("contact_email"));
											temp.put("contact_nomor", object.getString("contact_nomor"));

											dataList.add(temp);
										}

										// Hilangkan Loader ---------------------------------------------------------------------------------------------------------------
										mBar.setVisibility(View.GONE);
										// A later page only adds rows to the adapter, keeping the
										// scroll position and the one scroll listener.
										if (!clean) { adapterContact.notifyDataSetChanged(); return; }

										LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
										adapterContact = new ContactAdapter(getActivity(), dataList);
										rv_contact.setAdapter(adapterContact);

										rv_contact.setLayoutManager(llm);
										// A clean reply arrives for each search keystroke, so the
										// old listener is removed before the new one is added.
										// Without this, each search would stack another listener,
										// and one scroll could request several pages.
										rv_contact.clearOnScrollListeners();
										rv_contact.addOnScrollListener(new PaginationScrollListener(llm) {
											@Override
											protected void loadMore() {
												// After a 200 ms delay, the next page is requested
												// only if the last reply had more than 9 records
												// (itemCount is 0 while a page is out).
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
												// This returns false, and so does isLoading, so only
												// the itemCount check in loadMore stops further
												// requests.
												return false;
											}
											@Override
											public boolean isLoading() {
												return false;
											}
										});

										// Update Adapter ---------------------------------------------------------------------------------------------------------------
										adapterContact.notifyDataSetChanged();
									} catch (Exception e){ onFailure(call, new IOException(e)); }
								}}
							:
							new Runnable() {
								@Override
								public void run() {
									try {
										String message = jsonResponse.getString("message");
										// Only this exact server message shows a toast and then
										// logs the user out through SessionManager. Any other
										// failure only puts the message in messageText below.
										if (message.equals("Otoritations Problem")) {
											Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
											sessionManager.logoutUser(getActivity());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									try {
										// With a search active, a failure on page 1 empties the
										// list and shows the message; a failure on a later page
										// keeps the rows already loaded.
										if (searchEdit.getText().toString().length() > 0 && pageNumber == 1) {
											pageNumber = 1;
											dataList = new ArrayList<>();

											LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
											adapterContact = new ContactAdapter(getActivity(), dataList);
											rv_contact.setAdapter(adapterContact);

											rv_contact.setLayoutManager(llm);
											adapterContact.notifyDataSetChanged();
											// Hilangkan Loader ---------------------------------------------------------------------------------------------------------------
											mBar.setVisibility(View.GONE);

											if (pageNumber==1){
												messageText.setText(jsonResponse.getString("message"));
												messageText.setVisibility(View.VISIBLE);
											}
										}

										// With or without a search, the message shows only on page
										// 1; a failure on a later page leaves the loaded rows
										// without a message.
										if (pageNumber==1){
											messageText.setText(jsonResponse.getString("message"));
											messageText.setVisibility(View.VISIBLE);
										}

									} catch (Exception e) {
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
		ViewGroup rootView=(ViewGroup) inflater.inflate(R.layout.fragment_contact,container,false);

		helper=new ViewHelper(rootView);

		sessionManager = new SessionManager(getActivity());
		// The first entry of the session data supplies the token that is sent with every request.
		// The id read on the line before is not used by get_data.
		karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
		karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");

		mBar = (GoogleProgressBar)rootView.findViewById(R.id.google_progress);
		Drawable foldingCircles = new FoldingCirclesDrawable.Builder(getActivity()).colors(getResources().getIntArray(R.array.progressLoader)).build();
		mBar.setIndeterminateDrawable(foldingCircles);

		messageText = (TextView)rootView.findViewById(R.id.txt_message);

		searchEdit = (EditText)rootView.findViewById(R.id.editSearch);

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change of the search text, including each keystroke, starts a clean load
				// from page 1. The earlier call is not cancelled, but its reply is dropped because
				// request now points to the new call.
				get_data(true);
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		listContact = new ArrayList<Contact>();
		// This is set before the first load starts below, because the reply handler sets its
		// adapter, layout manager and scroll listener.
		rv_contact = helper.getView(R.id.rv_contact);

		// Starts the first page. The search listener was added above, so later edits reload the
		// list through the same get_data path.
		get_data(true);

		return rootView;
	}
}
