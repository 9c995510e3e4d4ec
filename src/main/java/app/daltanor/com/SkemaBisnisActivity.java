/*
 * Shows a paged list of business schemes fetched from "skema/list.php" in a RecyclerView. onCreate
 * reads the employee token from the session, styles the spinner and calls get_data(true) for page
 * 1. Each get_data call posts the current page number with the token. On success it appends each
 * row's id and name to items on the UI thread. The first successful load builds the adapter and a
 * scroll listener whose loadMore raises page and calls get_data(false). An error reply whose
 * message is "Otoritations Problem" logs the user out; a network or parse failure shows a
 * connection toast and hides the spinner.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.daltanor.com.adapter.SkemaBisnisAdapter;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.Global;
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

public class SkemaBisnisActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Returned by Global.init in onCreate; used only to fetch the back button view.
     */
    private ViewHelper helper;
    private GoogleProgressBar mBar;
    private RecyclerView rv_skema;

    SkemaBisnisAdapter adapter;
    /**
     * One-based page number sent to the server as a string. Only loadMore increments it, just
     * before it requests the next page.
     */
    int page = 1;
    SessionManager session;
    private String karyawan_token = "";
    /**
     * Number of rows in the last page received, 0 while a page request is pending. loadMore asks
     * for the next page only when this is above 9, so a reply of 10 or more rows keeps paging and a
     * shorter one ends it.
     */
    int itemCount = 0;
    /**
     * Rows keyed "skema_id" and "skema_name". The adapter is built on this same list object, so
     * rows appended for later pages appear after notifyDataSetChanged without a new adapter.
     */
    ArrayList<HashMap<String, String>> items = new ArrayList<>();

    /**
     * When loading is true this is the first load: it shows the spinner, starts a fresh list and,
     * on success, builds the adapter. When false it appends the next page and only notifies the
     * existing adapter.
     */
    private void get_data(final boolean loading){
        try{
            if(loading){
                mBar.setVisibility(View.VISIBLE);
                items = new ArrayList<>();
            }

            JSONObject postdata = new JSONObject();
            postdata.put("page", String.valueOf(page));
            // Clearing the count before sending is what stops loadMore calls made during the
            // request from asking for the same page again.
            itemCount = 0;

            // The returned OkHttp Call runs on a background thread, and its callbacks arrive there
            // too. That is why every view change below is wrapped in runOnUiThread.
            Connect.postDataToken(postdata.toString(), "skema/list.php", karyawan_token).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    SkemaBisnisActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SkemaBisnisActivity.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    final String responseData = response.body().string();
                    Log.d("gasspol", responseData);

                    // Already 0 since the request was sent, so the count covers only this reply. An
                    // error reply leaves it at 0, which stops further paging.
                    itemCount = 0;
                    try{
                        final JSONObject json = new JSONObject(responseData);
                        // "success" is compared as the string "1". A missing key throws
                        // JSONException, which the outer catch turns into onFailure.
                        if(json.getString("success").equals("1")){
                            SkemaBisnisActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        JSONArray dataArray = json.getJSONArray("data");
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            // Runs on the UI thread, so itemCount stays 0 between
                                            // the reply arriving and this loop running.
                                            itemCount++;
                                            JSONObject obj = dataArray.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<>();
                                            // getString throws if either key is missing. The catch
                                            // then routes to onFailure, and rows already added
                                            // from this page stay in items.
                                            map.put("skema_id", obj.getString("skema_id"));
                                            map.put("skema_name", obj.getString("skema_name"));
                                            items.add(map);
                                        }

                                        mBar.setVisibility(View.GONE);
                                        // For later pages the adapter already holds items, so
                                        // notifying it is enough to show the appended rows.
                                        if (!loading) { adapter.notifyDataSetChanged(); return; }
                                        LinearLayoutManager manager = new LinearLayoutManager(SkemaBisnisActivity.this, LinearLayoutManager.VERTICAL, false);
                                        // Only the first load builds the adapter, layout manager
                                        // and scroll listener. Later pages are appended to items.
                                        adapter = new SkemaBisnisAdapter(SkemaBisnisActivity.this, items);
                                        rv_skema.setAdapter(adapter);
                                        rv_skema.setLayoutManager(manager);
                                        rv_skema.addOnScrollListener(new PaginationScrollListener(manager) {
                                            @Override
                                            protected void loadMore() {
                                                // The check runs 200 ms later and reads itemCount as
                                                // it stands then, not as it was when the scroll
                                                // happened.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Example: page 1 returns 10 rows, so itemCount is
                                                        // 10 > 9 and page 2 is requested. That request
                                                        // resets itemCount to 0, which blocks further calls.
                                                        // If page 2 returns 4 rows, 4 is not above 9, so
                                                        // page 3 is never requested.
                                                        if(itemCount > 9){
                                                            page++;
                                                            get_data(false);
                                                        }
                                                    }
                                                },200);
                                            }

                                            @Override
                                            public boolean isLastPage() {
                                                // Paging is gated by itemCount, 0 while a request is
                                                // pending, rather than by these flags.
                                                return false;
                                            }

                                            @Override
                                            public boolean isLoading() {
                                                return false;
                                            }
                                        });
                                        adapter.notifyDataSetChanged();
                                    }catch (Exception e) { onFailure(call, new IOException(e)); }
                                }
                            });
                        }else{
                            SkemaBisnisActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // Only this exact message triggers logout. The toast below
                                        // runs for any error reply that carries a message.
                                        if(json.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(SkemaBisnisActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                            session.logoutUser(SkemaBisnisActivity.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try{
                                        Toast.makeText(SkemaBisnisActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Hidden on every error reply, whether or not the message
                                    // could be read.
                                    mBar.setVisibility(View.GONE);
                                }
                            });
                        }

                    }catch (Exception e){ onFailure(call, new IOException(e)); }
                }
            });
        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the back layout.
        int id = v.getId();
        if(id == R.id.layoutBack){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global.init is given this activity's layout resource. The ViewHelper it returns supplies
        // the back button view.
        this.helper = Global.init(this, R.layout.activity_skema_bisnis);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        rv_skema = findViewById(R.id.rv_skema);
        session = new SessionManager(this);
        // Requires the session to hold at least one stored entry; the first entry's
        // "karyawan_token" authorises every request.
        karyawan_token = session.get_data().get(0).get("karyawan_token");
        mBar = this.findViewById(R.id.google_progress);
        // The spinner colours come from the R.array.progressLoader integer array.
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).colors(this.getResources().getIntArray(R.array.progressLoader)).build());
        get_data(true);
    }
}
