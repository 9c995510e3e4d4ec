/*
 * Loads promo items from the server page by page and shows them in a scrolling list.
 * get_data(true) runs from onCreateView: it resets page and promoData, posts the page number with
 * the session token, and on success builds the adapter, the layout manager and a scroll listener.
 * That listener later calls get_data(false) for the next page, which appends to the same promoData
 * and only notifies the adapter. Replies arrive on an OkHttp worker thread, and every view change
 * is posted to the UI thread. Bad replies and parse errors end in onFailure, which shows a
 * connection toast and hides the spinner.
 */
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
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.R;
import app.daltanor.com.adapter.PromoAdapter;
import app.daltanor.com.adapter.model.Promo;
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

public class FragmentPromo extends Fragment {
    private RecyclerView rv_promo;
    private PromoAdapter adapterPromo;
    private List<Promo> listPromo;
    private GoogleProgressBar mBar;

    SessionManager sessionManager;

    /**
     * Page number sent to the server. It starts at 1, grows from the scroll listener after a page
     * that returned more than three items, and a first load sets it back to 1.
     */
    int page = 1;

    private String karyawan_id = "";
    private String karyawan_token = "";

    /**
     * Number of items in the latest response. It is reset when each request is sent and on each
     * response, and read by the scroll listener to decide whether to ask for another page.
     */
    int loadedCount = 0;
    /**
     * One map per promo, keyed promo_picture, promo_title, promo_expired and promo_desc. A first
     * load swaps in a fresh list, so the adapter built after it never sees the old rows.
     */
    ArrayList<HashMap<String, String>> promoData = new ArrayList<>();
    private String kategori_id = "";

    private ViewHelper helper;

    TextView messageView;

    /**
     * With set_progress true this is a first load: it shows the spinner, restarts at page 1,
     * clears the rows and builds the list on success. With false it fetches the current page and
     * appends to the rows.
     */
    private void get_data(final boolean set_progress){
        try{
            if (set_progress){
                mBar.setVisibility(View.VISIBLE);

                page = 1;
                promoData = new ArrayList<>();
            }

            JSONObject jsonPost = new JSONObject();
            jsonPost.put("page", String.valueOf(page));
            // No further page is asked for until this reply has counted its items.
            loadedCount = 0;
            // The request runs asynchronously, so get_data returns at once and every result comes
            // back through the callback below.
            Call call = Connect.postDataToken(jsonPost.toString(), "produk/promo.php", karyawan_token);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A detached fragment has no activity, so the callback drops the result
                    // instead of touching views.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the worker thread, before the activity check. It
                    // can be read only once, so the string is kept for parsing.
                    final String myResponse = response.body().string();
                    if (getActivity() == null) return;
                    Log.d("gasspol", myResponse);

                    loadedCount = 0;

                    try{
                        final JSONObject jsonResponse = new JSONObject(myResponse);

                        // A reply with no success key throws and ends in onFailure. Any value
                        // other than "1" takes the error branch below.
                        if (jsonResponse.getString("success").equals("1")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        messageView.setVisibility(View.GONE);

                                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                        // Each item must carry all four keys. A missing key throws
                                        // into the catch below, and the items already added and
                                        // counted stay in place.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            loadedCount++;

                                            JSONObject object = jsonArray.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<>();

                                            map.put("promo_picture", object.getString("promo_picture"));
                                            map.put("promo_title", object.getString("promo_title"));
                                            map.put("promo_expired", object.getString("promo_expired"));
                                            map.put("promo_desc", object.getString("promo_desc"));

                                            promoData.add(map);
                                        }

                                        mBar.setVisibility(View.GONE);
                                        // A later page only adds its rows to the adapter, keeping
                                        // the scroll position and the one scroll listener.
                                        if (!set_progress) { adapterPromo.notifyDataSetChanged(); return; }

                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        // The adapter is built by the first page over promoData,
                                        // which later pages append to.
                                        adapterPromo = new PromoAdapter(getActivity(), promoData);
                                        rv_promo.setAdapter(adapterPromo);
                                        rv_promo.setLayoutManager(layoutManager);
                                        // Attached on each first load. get_data is private and is
                                        // called with true only from onCreateView, so this runs
                                        // once per view.
                                        rv_promo.addOnScrollListener(new PaginationScrollListener(layoutManager) {
                                            @Override
                                            protected void loadMore() {
                                                // Runs the check 200 ms later on the looper of the
                                                // thread that calls loadMore, rather than at once.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Example: a reply of 10 items asks for page 2. A
                                                        // reply of 3 or fewer, or a request still out (count
                                                        // 0), asks for nothing.
                                                        if (loadedCount > 3) {
                                                            page++;
                                                            get_data(false);
                                                        }
                                                    }
                                                }, 200);
                                            }
                                            // Both checks always return false, so paging is gated
                                            // only by loadedCount, which is 0 while a page is out.
                                            @Override
                                            public boolean isLastPage() {
                                                return false;
                                            }

                                            @Override
                                            public boolean isLoading() {
                                                return false;
                                            }
                                        });
                                        adapterPromo.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        // A parse error inside the UI task reuses the failure
                                        // path, so the user sees the same connection toast and the
                                        // spinner is hidden.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // Only this exact message text logs the user out through
                                        // the session manager. Other error messages are just shown
                                        // below.
                                        if (jsonResponse.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
                                            sessionManager.logoutUser(getActivity());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {

                                        // An error on a later page leaves the list as it is and
                                        // shows no message. Only the first page reports it in
                                        // messageView.
                                        if (page==1) {
                                            messageView.setVisibility(View.VISIBLE);
                                            messageView.setText(jsonResponse.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    mBar.setVisibility(View.GONE);
                                }
                            });
                        }

                    } catch (Exception e){
                        // Reached when the body is not valid JSON or has no success key.
                        onFailure(call, new IOException(e));
                    }
                }
            });

        } catch (Exception e){

        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_promo, container, false);
        helper = new ViewHelper(root);

        sessionManager = new SessionManager(getActivity());
        // Both values come from the first entry of the session data. The token is what every
        // request sends.
        karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");

        mBar = (GoogleProgressBar) root.findViewById(R.id.google_progress);
        messageView = (TextView) root.findViewById(R.id.txt_message);

        Drawable drawableFoldingCircles = new FoldingCirclesDrawable.Builder(getActivity())
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build();

        mBar.setIndeterminateDrawable(drawableFoldingCircles);

        listPromo = new ArrayList<>();

        rv_promo = helper.getView(R.id.rv_promo);

        // Starts the first load after the views it touches are found. The list and its listener
        // are set up only when that reply arrives.
        get_data(true);

        return root;
    }
}
