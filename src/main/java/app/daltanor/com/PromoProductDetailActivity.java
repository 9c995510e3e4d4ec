/*
 * Loads a paged list of promotion entries for one category from the server and shows them in a
 * RecyclerView. onCreate reads the employee id and token from the session, and the title and
 * kategori_id from the intent extras, then calls get_data(true) for the first page. Each request
 * posts the id, page and category as JSON through Connect.postDataToken. The OkHttp callback
 * parses the reply and hands all view work to the UI thread, appending rows to promoData. The
 * first successful load builds the adapter and a scroll listener whose loadMore asks for the next
 * page only when the last reply held more than three items; other replies show the server message
 * and may log the user out.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.adapter.PromoAdapter;
import app.daltanor.com.adapter.model.Promo;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, which is set only on the back layout in onCreate.
 */
public class PromoProductDetailActivity extends AppCompatActivity implements View.OnClickListener {
    TextView descriptionView;
    private ViewHelper helper;

    private RecyclerView rv_promo;
    private PromoAdapter adapterPromo;
    private List<Promo> listPromo;
    /**
     * Both session values start empty and are filled in onCreate from the first session entry,
     * before the first request is built.
     */
    private String karyawan_id = "";
    private String karyawan_token = "";
    private GoogleProgressBar mBar;
    /**
     * Number of items in the most recent response. It is reset when a request is sent, so it stays
     * 0 while the request is pending, and decides whether scrolling asks for another page.
     */
    int loadedCount=0;
    /**
     * Page number sent as "page", starting at 1. Only loadMore raises it, right before calling
     * get_data(false), so a reset load keeps whatever page was reached.
     */
    int currentPage=1;
    /**
     * Each row maps the four promo_ keys to their strings. A reset load replaces this list, and
     * the adapter built on that load is given the new list, so later pages appended to it show
     * after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> promoData = new ArrayList<>();
    /**
     * Sent as "kategori". If the extras exist without this key, getStringExtra returns null and
     * String.valueOf sends the text "null".
     */
    private String kategori_id="";
    SessionManager sessionManager;

    @Override
    public void onClick(View view) {
        // Only the back layout is handled; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                return;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = Global.init(this, R.layout.activity_promo_product_detail);
        helper.getView(R.id.layoutBack).setOnClickListener(this);

        descriptionView = (TextView) findViewById(R.id.txt_deskripsi);
        sessionManager = new SessionManager(this);

        karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        // Without extras the title is left as the layout has it and kategori_id stays the empty
        // string.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            helper.setText(R.id.txtTitle, title);
            kategori_id=getIntent().getStringExtra("kategori_id");
        }
        listPromo = new ArrayList<>();

        rv_promo = helper.getView(R.id.rv_promo);
         // A reset load shows the loader and, on success, builds the adapter and scroll listener.
         get_data(true);

    }

    /**
     * reset shows the loader and starts an empty promoData; it does not touch currentPage. An
     * exception while building the JSON or sending the request is caught by the outer catch and
     * nothing is shown.
     */
    private void get_data(final boolean reset) {

        try{
            if(reset){
                mBar.setVisibility(View.VISIBLE);
                promoData = new ArrayList<>();
            }

            JSONObject data = new JSONObject();
            data.put("karyawan_id", karyawan_id);
            data.put("page", String.valueOf(currentPage));
            data.put("kategori", String.valueOf(kategori_id));
            loadedCount = 0;
            // The call runs asynchronously and its callbacks come on an OkHttp thread, so every
            // view change below goes through runOnUiThread.
            Connect.postDataToken(data.toString(), "produk/promo.php",karyawan_token).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Also reached for parse errors, which are wrapped in an IOException
                            // and passed here.
                            Toast.makeText(PromoProductDetailActivity.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // The whole body is read as text on the background thread before any parsing.
                    String hasil = response.body().string();
                    Log.d("gasspol", hasil);

                    // Already 0 since the request was sent, so loadedCount reflects only this page.
                    loadedCount =0;
                    try {
                        final JSONObject json = new JSONObject(hasil);

                        // "success" is compared as the string "1". A missing key or a body that is
                        // not JSON throws and ends in onFailure.
                        if(json.getString("success").equals("1"))
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        final JSONArray jsonArray = json.getJSONArray("data");

                                        // getString throws JSONException when one of the four keys
                                        // is missing. The catch below then drops the rest of this
                                        // block and reports it as a failure.
                                        for(int a= 0; a<jsonArray.length();a++){
                                            // Counted before the row is parsed. For example, five
                                            // rows whose third lacks promo_desc leave loadedCount
                                            // at 3 with two rows added, so loadMore asks for no
                                            // further page.
                                            loadedCount++;

                                            final JSONObject obj = jsonArray.getJSONObject(a);
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("promo_picture", obj.getString("promo_picture"));
                                            map.put("promo_title", obj.getString("promo_title"));
                                            map.put("promo_expired", obj.getString("promo_expired"));
                                            map.put("promo_desc", obj.getString("promo_desc"));

                                            promoData.add(map);

                                        }

                                        mBar.setVisibility(View.GONE);
                                        // A later page only needs the existing adapter refreshed,
                                        // since the rows went into the list it already holds.
                                        if (!reset) { adapterPromo.notifyDataSetChanged(); return; }
                                        final LinearLayoutManager layoutManager = new LinearLayoutManager(PromoProductDetailActivity.this, LinearLayoutManager.VERTICAL, false);


                                        // Only a reset load builds the adapter, manager and
                                        // scroll listener. Later pages are appended to promoData.
                                        adapterPromo = new PromoAdapter(PromoProductDetailActivity.this,promoData);
                                        rv_promo.setAdapter(adapterPromo);
                                        rv_promo.setLayoutManager(layoutManager);

                                        rv_promo.addOnScrollListener(new PaginationScrollListener(layoutManager) {
                                            @Override
                                            protected void loadMore() {

                                                // The Handler is created on the UI thread, so the
                                                // check runs there 200 ms after loadMore.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // A reply of four or more items lets the next page
                                                        // load; three or fewer stops paging. While a request
                                                        // is pending loadedCount is 0, so repeated scroll
                                                        // events send nothing.
                                                        if(loadedCount>3){
                                                            currentPage++;
                                                            get_data(false);
                                                        }



                                                    }
                                                }, 200);
                                            }

                                            @Override
                                            public boolean isLastPage() {
                                                // Both flags are fixed. Paging is held by the
                                                // loadedCount check in loadMore, 0 while a request
                                                // is pending.
                                                return false;
                                            }

                                            @Override
                                            public boolean isLoading() {
                                                return false;
                                            }
                                        });

                                        adapterPromo.notifyDataSetChanged();

                                    }catch(Exception e){
                                        onFailure(call, new IOException(e));
                                    }

                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        // Any non-success reply whose message is "Otoritations
                                        // Problem" shows it and logs the user out. A missing
                                        // message only prints the stack trace.
                                        if(json.getString("message").equals("Otoritations Problem")){

                                            Toast.makeText(PromoProductDetailActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();

                                            sessionManager.logoutUser(PromoProductDetailActivity.this);

                                        }


                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    try {
                                        // Shown for every non-success reply, so the logout case
                                        // shows the message twice.
                                        Toast.makeText(PromoProductDetailActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The loader is hidden whether or not the message could be
                                    // read.
                                    mBar.setVisibility(View.GONE);

                                }
                            });
                        }

                    }catch(Exception e){
                        // Catches a body that is not JSON or lacks "success"; onFailure then shows
                        // the toast on the UI thread.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        }catch (Exception e){

        }



    }


}
