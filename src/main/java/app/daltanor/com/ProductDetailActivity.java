/*
 * Lists the products of one category, fetched page by page from the server, with the category
 * description shown above. onCreate reads the session's employee id and token, sets up the
 * progress bar, takes the title and kategori_id from the intent extras, and calls get_data(true).
 * get_data posts the id, page and category to produk/produk.php through Connect, then appends each
 * returned row to itemList on the UI thread. The first call also builds the adapter and a
 * PaginationScrollListener. Its loadMore raises page and calls get_data(false) when the last page
 * had more than nine rows.
 */
package app.daltanor.com;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.adapter.ProductAdapter;
import app.daltanor.com.adapter.model.Product;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    private ProductAdapter adapterProduct;
    private RecyclerView rv_list;
    private List<Product> listProduct;
    private GoogleProgressBar mBar;
    private String kategori_id = "";
    TextView descriptionView;
    /**
     * Page number sent to the server. It starts at 1, and only loadMore raises it.
     */
    int page = 1;
    SessionManager sessionManager;
    private String karyawan_id="", karyawan_token ="";
    /**
     * Read by loadMore: a value above 9 means the latest page was full enough that another page
     * may follow.
     */
    int itemCount = 0;
    /**
     * Holds every row shown so far, as maps keyed product_file and product_name. The adapter is
     * built over this same list, so later pages appear just by appending to it.
     */
    ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

    /**
     * With is_reset true, it shows the progress bar, starts a new empty itemList and, on success,
     * builds the adapter and scroll listener. With false, it only appends the next page to the
     * list the adapter already holds. The okhttp callback runs off the main thread, so every view
     * change is posted through runOnUiThread.
     */
    private void get_data(final boolean is_reset){
        try{

            if(is_reset)
            {
                mBar.setVisibility(View.VISIBLE);
                // This is a new list object, not a clear; the adapter built on success below takes
                // this new list.
                itemList = new ArrayList<HashMap<String, String>>();
            }

            JSONObject jsonPost = new JSONObject();
            jsonPost.put("karyawan_id", karyawan_id);
            jsonPost.put("page", String.valueOf(page));
            // If the intent had the extras but no kategori_id, getStringExtra returned null and
            // String.valueOf sends the text "null".
            jsonPost.put("kategori", String.valueOf(kategori_id));
            itemCount = 0;

            // The token is passed to Connect.postDataToken separately from the JSON body.
            Connect.postDataToken(jsonPost.toString(), "produk/produk.php", karyawan_token).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ProductDetailActivity.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    // body().string() reads the whole reply once on the network thread; the
                    // UI-thread runnables below capture the parsed object.
                    final String body = response.body().string();

                    Log.d("gasspol", body);

                    try{

                        // Counts only the rows of this response (0 since the request was sent, so
                        // no further page is asked for meanwhile). loadMore uses it to decide
                        // whether another page may exist.
                        itemCount = 0;
                        final JSONObject json  = new JSONObject(body);
                        // "1" is the only value treated as success. getString throws if the key is
                        // missing, and the outer catch sends that to onFailure, which shows the
                        // connection toast and hides the bar.
                        if(json.getString("success").equals("1"))
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try
                                    {
                                        // The description is set again from every page, so each
                                        // later page replaces it with the text that page returns.
                                        descriptionView.setText(json.getString("deskripsi"));

                                        JSONArray arr = json.getJSONArray("data");
                                        for(int i=0; i<arr.length(); i++)
                                        {
                                            // Counts the rows of this page only. If 10 rows
                                            // arrive, itemCount ends at 10 and loadMore may fetch
                                            // the next page; with 9 or fewer, paging stops.
                                            itemCount ++;
                                            JSONObject data = arr.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("product_file", data.getString("product_file"));
                                            map.put("product_name", data.getString("product_name"));

                                            itemList.add(map);
                                        }

                                        // Only a reset load builds the adapter, manager and
                                        // scroll listener. Later pages are appended to itemList.
                                        mBar.setVisibility(View.GONE);
                                        if (!is_reset) { adapterProduct.notifyDataSetChanged(); return; }
                                        final LinearLayoutManager layoutManager = new LinearLayoutManager(ProductDetailActivity.this,LinearLayoutManager.VERTICAL,false);
                                        adapterProduct = new ProductAdapter(ProductDetailActivity.this, itemList);
                                        rv_list.setAdapter(adapterProduct);
                                        rv_list.setLayoutManager(layoutManager);
                                        rv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {

                                            @Override
                                            protected void loadMore() {
                                                // The check waits 200 ms on the main looper. Worked
                                                // case: page 1 returns 10 rows, so itemCount is 10
                                                // and page becomes 2. get_data(false) then resets
                                                // itemCount to 0 before sending, which blocks
                                                // further loadMore calls until page 2 answers.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(itemCount>9) {
                                                            page++;
                                                            get_data(false);
                                                        }
                                                    }
                                                }, 200);
                                            }

                                            @Override
                                            public boolean isLastPage() {
                                                // Always false, so the listener never blocks
                                                // loadMore itself. The itemCount check above is the
                                                // gate: it is 0 while a page request is pending.
                                                return false;
                                            }

                                            // Also false, which leaves the itemCount check to keep
                                            // requests from overlapping.
                                            @Override
                                            public boolean isLoading() {
                                                return false;
                                            }
                                        });
                                        adapterProduct.notifyDataSetChanged();
                                    }
                                    catch (Exception jex)
                                    {
                                        // A missing key or bad row goes to onFailure, so it shows
                                        // the same connection toast and hides the bar.
                                        onFailure(call, new IOException(jex));
                                    }




                                }
                            });

                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // Only this exact message text logs the user out; it is
                                        // toasted here and again by the next block.
                                        if(json.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(ProductDetailActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                            sessionManager.logoutUser(ProductDetailActivity.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        Toast.makeText(ProductDetailActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The bar is hidden on the failure path as well, as on a
                                    // network failure.
                                    mBar.setVisibility(View.GONE);
                                }
                            });

                        }
                    }catch (Exception jx){ onFailure(call, new IOException(jx)); }
                }
            });


        }
        catch (Exception ex)
        {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_detail_product);
        helper.getView(R.id.layoutBack).setOnClickListener(this);

        descriptionView = (TextView) findViewById(R.id.txt_deskripsi);

        listProduct = new ArrayList<>();
        rv_list = helper.getView(R.id.rv_list);

        sessionManager = new SessionManager(this);

        // get(0) assumes the session holds at least one row.
        karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");
        // google progress bar
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        Drawable foldingCircles =
                new FoldingCirclesDrawable.Builder(this)
                        .colors(getResources().getIntArray(R.array.progressLoader))
                        .build();

        mBar.setIndeterminateDrawable(foldingCircles);

        // With no extras, the title stays as the layout sets it and kategori_id stays empty, but
        // the request is still sent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            helper.setText(R.id.txtTitle, title);
            kategori_id = getIntent().getStringExtra("kategori_id");

        }

        // Runs only after mBar, rv_list and descriptionView are set, because get_data and its
        // callback use all three.
        get_data(true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.layoutBack: finish(); break;
        }
    }
}
