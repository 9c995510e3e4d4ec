/*
 * Shows a paged list of competitors fetched from "produk/kompetitor.php" in a RecyclerView.
 * onCreate reads the token from the first session row, wires the list and its scroll listener, and
 * then makes the first reset load. Each get_data call posts the current page number with the
 * token. Its reply is parsed on the UI thread into maps holding kompetitor_id and kompetitor_name,
 * which are appended to dataList, the list the adapter shares. Scrolling schedules a delayed check
 * that moves to the next page only when the last reply held 10 or more rows. A reply whose message
 * is "Otoritations Problem" logs the session out.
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

import app.daltanor.com.adapter.KompetitorAdapter;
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

public class KompetitorActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;
    private RecyclerView rv_kompetitor;
    private GoogleProgressBar mBar;
    SessionManager session;
    KompetitorAdapter adapter;

    private String karyawan_id = "";
    private String karyawan_token = "";
    /**
     * Rows shown by the list. A reset swaps in a new list, and the adapter built by that reset's
     * reply holds this same instance, so later pages only need to add to it and notify.
     */
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    /**
     * 1-based page number, sent as a string. Only the delayed task in loadMore increments it.
     * get_data(true) is only called from onCreate, while it is still 1.
     */
    public int page = 1;
    /**
     * Number of rows in the most recent response, 0 while a page request is pending. The scroll
     * listener requests another page only while this is above 9, so a page of 10 or more keeps
     * paging going.
     */
    public int jum_data = 0;

    /**
     * Returns at once after enqueueing the request; all list changes happen later in the
     * callbacks. With reset it shows the progress bar and starts an empty list; without it the
     * reply's rows are appended. Any exception while building the request body is swallowed, and
     * then nothing is sent.
     */
    private void get_data(final boolean reset){
        try {
            if (reset){
                mBar.setVisibility(View.VISIBLE);
                dataList = new ArrayList<HashMap<String, String>>();
            }
            JSONObject obj = new JSONObject();
            obj.put("page",String.valueOf(page));
            jum_data = 0;
            Connect.postDataToken(obj.toString(), "produk/kompetitor.php",karyawan_token).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(KompetitorActivity.this,"Periksa kembali koneksi internet anda",Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    // The whole body is read here, on the worker thread, before any JSON parsing.
                    String jsonData = response.body().string();
                    Log.d("gasspol",jsonData);
                    // Already 0 since the request was sent. A failed, unparseable or empty response
                    // leaves it at 0, which stops further page requests.
                    jum_data = 0;
                    try {
                        final JSONObject json = new JSONObject(jsonData);
                        // getString throws when "success" is missing, which lands in the outer
                        // catch and is reported as a connection failure.
                        if (json.getString("success").equals("1")){
                            // Rows are parsed and added on the UI thread, because dataList is the
                            // adapter's list and the RecyclerView reads it while laying out.
                            KompetitorActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray data = json.getJSONArray("data");
                                        for (int i = 0; i < data.length(); i++) {
                                            // Counted before the row is read. A page of 10 rows
                                            // leaves 10, so the next scroll check (10 > 9) asks
                                            // for page + 1, while a page of 7 stops paging. If the
                                            // fifth row lacks a key, the count is 5 but only 4
                                            // rows were added.
                                            jum_data++;
                                            JSONObject obj = data.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<String, String>();

                                            map.put("kompetitor_id", obj.getString("kompetitor_id"));
                                            map.put("kompetitor_name", obj.getString("kompetitor_name"));

                                            dataList.add(map);
                                        }
                                        Log.d("daltanor", String.valueOf(dataList.size()));
                                        mBar.setVisibility(View.GONE);
                                        // A non-reset load only happens after a reset reply with
                                        // 10 or more rows, so by then the adapter exists and holds
                                        // this dataList.
                                        if (!reset) { adapter.notifyDataSetChanged(); return; }
                                        // Only a reset load builds the adapter. Later pages are
                                        // appended to its dataList.
                                        adapter = new KompetitorAdapter(KompetitorActivity.this, dataList);
                                        rv_kompetitor.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        // The rows read before the faulty one are still shown.
                                        if (reset) {
                                            adapter = new KompetitorAdapter(KompetitorActivity.this, dataList);
                                            rv_kompetitor.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                        // Parse errors show the same toast as a network failure.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });

                        }else{
                            KompetitorActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // Only this exact message logs the user out. Any other
                                        // unsuccessful reply just hides the bar and leaves the
                                        // list as it was.
                                        if (json.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(KompetitorActivity.this,json.getString("message"),Toast.LENGTH_LONG).show();
                                            session.logoutUser(KompetitorActivity.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mBar.setVisibility(View.GONE);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Covers a body that is not JSON or has no "success" key.
                        onFailure(call, new IOException(e));
                    }
                }
            });

        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View view) {
        // Only the back layout is registered with this listener.
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            default:
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global.init sets the layout and returns the ViewHelper used below to look up views.
        this.helper = Global.init(this,R.layout.activity_kompetitor);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        rv_kompetitor = helper.getView(R.id.rv_kompetitor);

        session = new SessionManager(this);
        karyawan_id = session.get_data().get(0).get("karyawan_id");
        // The token goes with every request made by get_data.
        karyawan_token = session.get_data().get(0).get("karyawan_token");
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_kompetitor.setLayoutManager(layoutManager);
        // loadMore is the listener's hook for fetching more rows. The two overrides below return
        // constants.
        rv_kompetitor.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // isLastPage and isLoading always return false. The jum_data check inside this 200
                // ms delayed task limits page requests: it is 0 while a page request is pending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // fetch the next page only if the last response returned more than 9 items
                        if (jum_data > 9){
                            page += 1;
                            get_data(false);
                        }
                    }
                },200);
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
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        // The first load, at page 1. Its reply builds and attaches the adapter.
        get_data(true);
    }
}
