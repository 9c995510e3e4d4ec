/*
 * Shows three tabs in a ViewPager, each backed by a fragment, and fills the selected tab with
 * paged, searchable rows from the server. onCreate wires the click listeners and reads the session
 * id and token, then initView builds the pager and search watcher and loads page 1. get_data picks
 * an endpoint from posisition, posts id, page and search text, and keeps the Call in request so
 * replies to calls it has replaced are ignored. On success it parses rows with a per-tab key set
 * into data, passes them to kontrak, piutang or readyToBill through setData and keeps the reply's
 * "file" value, which the submit layout hands to DownloadService. Non-success replies show the
 * server message, log out on "Otoritations Problem" and may empty the tab.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.daltanor.com.adapter.ViewPagerAdapter;
import app.daltanor.com.adapter.model.Kontrak;
import app.daltanor.com.adapter.model.Piutang;
import app.daltanor.com.adapter.model.ReadytoBill;
import app.daltanor.com.fragment.FragmentKontrak;
import app.daltanor.com.fragment.FragmentPiutang;
import app.daltanor.com.fragment.FragmentReady;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.DownloadService;
import app.daltanor.com.utilities.Global;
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
 * Acts as its own click listener for the back, submit and three tab layouts.
 */
public class RemindingActivity extends FragmentActivity implements View.OnClickListener {
    private ViewHelper helper;
    /**
     * The fragments are added in the order that matches posisition 0, 1 and 2, and so the
     * endpoints kontrak.php, piutang.php and rtb.php.
     */
    private List<Fragment> fragmentMainList;
    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewPager vpMain;
    private GoogleProgressBar mBar;
    /**
     * page is the last page requested. jum_data is the row count of the latest response, reset
     * when a request is sent and before each response is parsed.
     */
    public int page = 1;
    public int jum_data = 0;
    /**
     * Rows of the current tab as string maps; the keys depend on the tab that was selected when
     * the reply was parsed.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<>();
    private String karyawan_id = "";
    private String karyawan_token = "";
    SessionManager sessionManager;
    /**
     * Index of the selected tab. Only resetView changes it, and get_data reads it both when
     * building the request and when the reply is parsed.
     */
    private int posisition = 0;
    private EditText editsearch;
    /**
     * The most recent call; the callbacks compare against it by identity to drop older replies.
     */
    private Call request;
    /**
     * Set from the "file" key of the last successful reply. While it is empty, download_file
     * starts nothing.
     */
    private String file = "";

    RelativeLayout submitLayout;

    Kontrak kontrak;
    Piutang piutang;
    ReadytoBill readyToBill;

    /**
     * Starts DownloadService with the file value and the path of the public Downloads directory.
     */
    private void download_file() {
        if (file.length() > 0) {
            startService(DownloadService.getDownloadService(this, file, Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        }
    }

    /**
     * Needs editsearch, mBar and the session values set already, because the TextWatcher and the
     * final get_data read them; onCreate calls it last for that reason.
     */
    private void initView() {
        this.fragmentMainList = new ArrayList<>();
        this.fragmentMainList.add(new FragmentKontrak());
        this.fragmentMainList.add(new FragmentPiutang());
        this.fragmentMainList.add(new FragmentReady());
        this.vpMain = (ViewPager) findViewById(R.id.vp_main);
        this.viewPagerMainAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this.fragmentMainList);
        this.vpMain.setAdapter(this.viewPagerMainAdapter);
        // Swipes and the tab layout clicks both reach onPageSelected, which reloads the list for
        // the new tab.
        this.vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                resetView(position);
            }
        });
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the list from page 1 with the current search text. Only
                // the reply to the latest request is applied.
                get_data(true, false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // First load runs with posisition 0, so it requests kontrak.php.
        get_data(true, false);
    }

    /**
     * The parameter shadows the field, so this.posisition is needed to store it. It is stored
     * before get_data so that the request uses the new tab's endpoint. An index outside 0 to 2
     * leaves every label dimmed and every line hidden.
     */
    private void resetView(int posisition) {

        helper.hide(R.id.line1);
        helper.hide(R.id.line2);
        helper.hide(R.id.line3);
        helper.setTextColors(R.id.txt1, "#90ffffff");
        helper.setTextColors(R.id.txt2, "#90ffffff");
        helper.setTextColors(R.id.txt3, "#90ffffff");
        this.posisition = posisition;

        // The reload is sent before the new tab is highlighted; only the stored index matters to
        // it.
        get_data(true, false);


        if (posisition == 0) {
            helper.show(R.id.line1);
            helper.setTextColors(R.id.txt1, "#ffffff");

        } else if (posisition == 1) {
            helper.show(R.id.line2);
            helper.setTextColors(R.id.txt2, "#ffffff");

        } else if (posisition == 2) {
            helper.show(R.id.line3);
            helper.setTextColors(R.id.txt3, "#ffffff");
        }


    }

    /**
     * reset restarts at page 1 with a new, empty list of rows (the tab keeps the old list until a
     * reply replaces it), and more then adds one page. For example,
     * reset with more gives page 2, while more alone on page 3 gives page 4. The loader is only
     * shown when the search box is empty, so typing does not flash it.
     */
    public void get_data(final boolean reset, boolean more) {
        if (reset) {
            page = 1;
            data = new ArrayList<>();
            if (editsearch.getText().toString().length() < 1) {
                mBar.setVisibility(View.VISIBLE);
            }
        }

        String link = "";
        // Any index other than 0 or 1 uses rtb.php.
        if (posisition == 0) {
            link = "kontrak.php";
        } else if (posisition == 1) {
            link = "piutang.php";
        } else {
            link = "rtb.php";
        }


        if (more) {
            page++;
        }


        try {
            JSONObject object = new JSONObject();
            object.put("karyawan_id", karyawan_id);
            object.put("page", String.valueOf(page));
            object.put("search", editsearch.getText().toString());
            // Zero until the reply has counted its rows, so the delayed paging check cannot send
            // this page again while it is in flight.
            jum_data = 0;
            // The path is "reminding/" followed by the tab's file name. The call is stored before
            // enqueue so the callbacks can compare against it.
            request = Connect.postDataToken(object.toString(), "reminding/" + link, karyawan_token);
            request.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Parse failures passed back through this method are dropped too if a newer
                    // request has been sent by then.
                    if (call != request) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RemindingActivity.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read before the check, so even a dropped reply is read through.
                    String hasil = response.body().string();
                    // The reply to an older request (earlier keystroke, other tab) is dropped.
                    if (call != request) return;
                    Log.d("gasspol", hasil);

                    jum_data = 0;
                    try {
                        final JSONObject json = new JSONObject(hasil);

                        // "success" is compared as the string "1"; a missing key or a body that is
                        // not JSON ends in onFailure.
                        if (json.getString("success").equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        // The submit layout comes back on any successful reply.
                                        submitLayout.setVisibility(View.VISIBLE);

                                        // On a reset the rows replace whatever the tab list held.
                                        // Without reset, for example a page 2 reply, the rows are
                                        // appended to the page 1 rows already in data.
                                        if (reset) {
                                            page = 1;
                                            data.clear();
                                            data = new ArrayList<>();
                                        }

                                        final JSONArray jsonArray = json.getJSONArray("data");

                                        // Counted before the row is parsed, so a row that throws
                                        // is still counted.
                                        for (int a = 0; a < jsonArray.length(); a++) {
                                            jum_data++;
                                            // Each tab stores a different set of keys. A missing
                                            // key throws, and the catch skips the rest of this
                                            // block and reports a failure.
                                            if (posisition == 0) {
                                                final JSONObject obj = jsonArray.getJSONObject(a);
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("nama_bc", obj.getString("nama_bc"));
                                                map.put("reg", obj.getString("reg"));
                                                map.put("witel", obj.getString("witel"));
                                                map.put("akhir_kontrak", obj.getString("akhir_kontrak"));
                                                map.put("sisa_umur", obj.getString("sisa_umur"));
                                                map.put("nama_am", obj.getString("nama_am"));
                                                map.put("abo", obj.getString("abo"));
                                                map.put("nama_pic", obj.getString("nama_pic"));
                                                map.put("email_pic", obj.getString("email_pic"));
                                                map.put("kontak_pic", obj.getString("kontak_pic"));
                                                data.add(map);

                                            } else if (posisition == 1) {

                                                final JSONObject obj = jsonArray.getJSONObject(a);
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("nama_bc", obj.getString("nama_bc"));
                                                map.put("nama_am", obj.getString("nama_am"));
                                                map.put("reg", obj.getString("reg"));
                                                map.put("witel", obj.getString("witel"));
                                                map.put("kolektabilitas_pu", obj.getString("kolektabilitas_pu"));
                                                map.put("legal_action", obj.getString("legal_action"));
                                                map.put("invoice_cm", obj.getString("invoice_cm"));
                                                map.put("sudah_invoice", obj.getString("sudah_invoice"));
                                                map.put("nama_cp", obj.getString("nama_cp"));
                                                map.put("notel_cp", obj.getString("notel_cp"));
                                                map.put("email_cp", obj.getString("email_cp"));
                                                data.add(map);

                                            } else {
                                                final JSONObject obj = jsonArray.getJSONObject(a);
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("nama_bc", obj.getString("nama_bc"));
                                                map.put("order_id", obj.getString("order_id"));
                                                map.put("regional", obj.getString("regional"));
                                                map.put("witel", obj.getString("witel"));
                                                map.put("li_milestone", obj.getString("li_milestone"));
                                                map.put("li_product_name", obj.getString("li_product_name"));
                                                map.put("li_createdby_name", obj.getString("li_createdby_name"));
                                                map.put("nama_am", obj.getString("nama_am"));
                                                map.put("nama_cp", obj.getString("nama_cp"));
                                                map.put("notel_cp", obj.getString("notel_cp"));
                                                map.put("email_cp", obj.getString("email_cp"));
                                                data.add(map);


                                            }


                                        }
                                        mBar.setVisibility(View.GONE);



                                        // A successful reply passes an empty message along with
                                        // the rows.
                                        if(posisition==0){
                                            kontrak.setData(data, "");
                                        }else if(posisition==1){
                                            piutang.setData(data, "");
                                        }else{
                                            readyToBill.setData(data, "");
                                        }

                                        viewPagerMainAdapter.getItem(posisition).onStart();

                                        // This is read after the rows are shown. If "file" is
                                        // absent, the rows stay, the earlier file value is kept
                                        // and a failure is reported.
                                        file = json.getString("file");


                                    } catch (Exception e) {
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        // A missing message only prints the stack trace; the
                                        // checks below still run.
                                        if (json.getString("message").equals("Otoritations Problem")) {

                                            Toast.makeText(RemindingActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();

                                            sessionManager.logoutUser(RemindingActivity.this);

                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // A reset made while the search box has text empties the
                                        // tab and shows the server message in it.
                                        if (reset) {
                                            if (editsearch.getText().toString().length() > 0) {
                                                data = new ArrayList<>();
                                                mBar.setVisibility(View.GONE);


                                                if(posisition==0){
                                                    kontrak.setData(data, json.getString("message"));
                                                }else if(posisition==1){
                                                    piutang.setData(data, json.getString("message"));
                                                }else{
                                                    readyToBill.setData(data, json.getString("message"));
                                                }

                                                viewPagerMainAdapter.getItem(posisition).onStart();



                                            }

                                        }

                                        // True for every reset and for a first page, so a search
                                        // that finds nothing passes setData twice with the same
                                        // message. A failure on a later page leaves the shown rows
                                        // and the submit layout as they are.
                                        if(page==1){

                                            submitLayout.setVisibility(View.GONE);
                                            data = new ArrayList<>();
                                            mBar.setVisibility(View.GONE);

                                            if(posisition==0){
                                                kontrak.setData(data, json.getString("message"));
                                            }else if(posisition==1){
                                                piutang.setData(data, json.getString("message"));
                                            }else{
                                                readyToBill.setData(data, json.getString("message"));
                                            }

                                            viewPagerMainAdapter.getItem(posisition).onStart();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Hidden whatever happened above, including JSON errors.
                                    mBar.setVisibility(View.GONE);

                                }
                            });
                        }

                    } catch (Exception e) {
                        // A body that is not JSON or lacks "success" is reported as a failure,
                        // subject to the same staleness check.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        } catch (Exception e) {

        }


    }


    /**
     * The tab layouts only move the pager; onPageSelected then switches the tab and reloads its
     * list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                return;
            case R.id.layoutSubmit:
                download_file();
                return;
            case R.id.layoutTab1:
                vpMain.setCurrentItem(0);
                return;
            case R.id.layoutTab2:
                vpMain.setCurrentItem(1);
                return;
            case R.id.layoutTab3:
                vpMain.setCurrentItem(2);
                return;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = Global.init(this, R.layout.activity_reminding);
        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutTab1).setOnClickListener(this);
        helper.getView(R.id.layoutTab2).setOnClickListener(this);
        helper.getView(R.id.layoutTab3).setOnClickListener(this);
        helper.getView(R.id.layoutSubmit).setOnClickListener(this);
        // Must be set before initView, which adds the watcher and reads the search text in its
        // first request.
        editsearch = (EditText) findViewById(R.id.editSearch);

        submitLayout = (RelativeLayout) findViewById(R.id.layoutSubmit);
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        sessionManager = new SessionManager(this);
        // Both values come from the first session entry and must be set before initView sends its
        // first request.
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");
        karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
        // Called last so the views, loader and session values it uses are already set.
        initView();


    }


}
