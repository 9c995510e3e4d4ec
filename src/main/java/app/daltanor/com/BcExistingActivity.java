/*
 * Shows a searchable, paged list in a two-page ViewPager whose pages are both FragmentPelanggan,
 * and lets the user download a file named in the server's reply. Tab changes and search edits call
 * get_data, which posts to one endpoint for both tabs and keeps the call in request so that
 * replies to older calls are dropped. A successful reply fills data with one map per item and
 * passes it to bc with setData. It then calls onStart on the current fragment, shows layoutSubmit
 * and stores the file value. A tap on layoutSubmit then hands that value to DownloadService with
 * the public Downloads folder as target.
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
import app.daltanor.com.adapter.model.Bc;
import app.daltanor.com.fragment.FragmentPelanggan;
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

public class BcExistingActivity extends FragmentActivity implements View.OnClickListener {

    private ViewHelper helper;
    private List<Fragment> fragmentMainList;
    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewPager vpMain;
    /**
     * The file value of the last successful reply. While it is empty, download_file does nothing.
     */
    private String file = "";
    /**
     * Sent only with first-tab requests.
     */
    private String karyawan_id = "";
    private String karyawan_token = "";
    public int page = 1;
    public int jum_data = 0;
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Selected tab, 0 or 1. On 0 the request carries karyawan_id, and otherwise the same endpoint
     * is asked without it.
     */
    private int posisition = 0;
    private GoogleProgressBar mBar;
    private EditText editsearch;
    /**
     * Latest sent call. Callbacks for any other call return at once.
     */
    private Call request;
    SessionManager session;
    /**
     * The layoutSubmit view, which also triggers the download. A successful reply makes it visible
     * and a failed page-1 reply hides it, so it appears only once a list has loaded.
     */
    RelativeLayout loadingLayout;
    Bc bc;


    /**
     * Starts DownloadService with the stored file value and the absolute path of the public
     * Downloads directory. With no file yet, nothing is started.
     */
    private void download_file(){
        if(file.length()>0) {
            startService(DownloadService.getDownloadService(BcExistingActivity.this, file, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        }
    }

    /**
     * Two separate FragmentPelanggan instances fill positions 0 and 1. The page listener is
     * attached after the adapter, so the first load comes from the explicit call at the end.
     */
    private void initView() {
        fragmentMainList = new ArrayList<>();
        fragmentMainList.add(new FragmentPelanggan());
        fragmentMainList.add(new FragmentPelanggan());

        vpMain = (ViewPager) findViewById(R.id.vp_main);
        viewPagerMainAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentMainList);
        vpMain.setAdapter(viewPagerMainAdapter);

        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new page-1 request, and the identity check on request
                // keeps only the newest reply.
                get_data(true,false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        get_data(true,false);

    }

    /**
     * Dims both tab labels and hides both underlines, then highlights the selected one. posisition
     * is set before get_data, so the request already carries or omits karyawan_id for the new tab.
     */
    private void resetView(int posisition) {
        helper.hide(R.id.line1);
        helper.hide(R.id.line2);
        helper.setTextColors(R.id.txt1, "#90ffffff");
        helper.setTextColors(R.id.txt2, "#90ffffff");

        this.posisition = posisition;
        get_data(true,false);

        if (posisition == 0) {
            helper.show(R.id.line1);
            helper.setTextColors(R.id.txt1, "#ffffff");
        } else if (posisition == 1) {
            helper.show(R.id.line2);
            helper.setTextColors(R.id.txt2, "#ffffff");
        }
    }

    /**
     * Sends one page request. reset true starts at page 1 with a fresh list and shows the spinner
     * only when the search box is empty. next_page true asks for the next page, whose rows are
     * appended. Exceptions while building or sending are caught and ignored.
     */
    public void get_data(final boolean reset, boolean next_page){
        if(reset){
            page = 1;
            data = new ArrayList<HashMap<String, String>>();
            if(editsearch.getText().toString().length()<1) {
                mBar.setVisibility(View.VISIBLE);
            }
        }

        // After a reset this gives page 2.
        if(next_page){
            page++;
        }
        try{
            JSONObject json = new JSONObject();
            if(posisition == 0){
                json.put("karyawan_id",karyawan_id);
            }
            json.put("page",String.valueOf(page));
            // search is always sent, as an empty string when the box is empty.
            json.put("search",editsearch.getText().toString());
            // Zero until the reply has counted its rows, so the delayed paging check cannot send
            // this page again while it is in flight.
            jum_data = 0;
            request = Connect.postDataToken(json.toString(), "bci/pelangganku.php", karyawan_token);
            request.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (call != request) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BcExistingActivity.this,"Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String json_hasil = response.body().string();
                    // The reply to an older request (earlier keystroke, other tab) is dropped.
                    if (call != request) return;
                    Log.d("gasspol",json_hasil);
                    // Zeroed again on the background thread. The UI thread counts it up as rows
                    // are added, e.g. to 10 for ten items.
                    jum_data = 0;
                    try {
                        final JSONObject jobjec = new JSONObject(json_hasil);
                        if (jobjec.getString("success").equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Made visible before parsing, so it stays shown even if a
                                        // row later fails to parse.
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        // A reset starts the list afresh. Otherwise rows are added
                                        // after the earlier pages, so ten rows followed by a page
                                        // of ten gives twenty.
                                        if(reset){
                                            page = 1;
                                            data.clear();
                                            data = new ArrayList<HashMap<String, String>>();
                                        }
                                        JSONArray items = jobjec.getJSONArray("data");
                                        for (int i = 0; i < items.length(); ++i) {
                                            jum_data++;
                                            // All seven keys must exist. A missing one throws,
                                            // stopping before setData and reporting a failure.
                                            JSONObject item = items.getJSONObject(i);
                                            HashMap<String,String> map = new HashMap<String, String>();
                                            map.put("standardname_group",item.getString("standardname_group"));
                                            map.put("witel_ho",item.getString("witel_ho"));
                                            map.put("div_tr_bc",item.getString("div_tr_bc"));
                                            map.put("nik_am",item.getString("nik_am"));
                                            map.put("nama_am",item.getString("nama_am"));
                                            map.put("nama_cp",item.getString("nama_cp"));
                                            map.put("notel_cp",item.getString("notel_cp"));
                                            data.add(map);
                                        }
                                        mBar.setVisibility(View.GONE);
                                        bc.setData(data,"");
                                        viewPagerMainAdapter.getItem(posisition).onStart();
                                        // file is updated last. If parsing, setData or onStart
                                        // throws first, file keeps its previous value and a
                                        // failure is reported.
                                        file = jobjec.getString("file");
                                    } catch (Exception e) {
                                        // Goes through onFailure with this reply's call, so the
                                        // toast appears only while no newer request exists.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });
                        } else {
                            // Handles a reply whose success is not "1". The message "Otoritations
                            // Problem" shows a toast and logs the user out.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (jobjec.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(BcExistingActivity.this,jobjec.getString("message"),Toast.LENGTH_LONG).show();
                                            session.logoutUser(BcExistingActivity.this);
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // With text in the search box, page goes back to 1, so the
                                        // page==1 block below runs as well and hides layoutSubmit.
                                        if(editsearch.getText().toString().length()>0){
                                            page = 1;
                                            data = new ArrayList<HashMap<String, String>>();
                                            bc.setData(data,jobjec.getString("message"));
                                            viewPagerMainAdapter.getItem(posisition).onStart();
                                        }
                                        // An unsuccessful page-1 reply hides the download control
                                        // and shows an empty list with the server message. A later
                                        // page with an empty box changes nothing but the spinner
                                        // and leaves page raised.
                                        if(page==1){
                                            loadingLayout.setVisibility(View.GONE);
                                            data = new ArrayList<HashMap<String, String>>();
                                            bc.setData(data,jobjec.getString("message"));
                                            viewPagerMainAdapter.getItem(posisition).onStart();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Hidden in every case.
                                    mBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Invalid JSON or a missing success key ends here and is shown as a
                        // connection failure.
                        onFailure(call, new IOException(e));
                    }
                }
            });

        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        // Tab buttons only move the pager, and the reload happens in onPageSelected. layoutSubmit
        // starts the download.
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.layoutTab1:
                vpMain.setCurrentItem(0);
                break;
            case R.id.layoutTab2:
                vpMain.setCurrentItem(1);
                break;
            case R.id.layoutSubmit:
                download_file();
                break;

        }
    }


    /**
     * Views and the session data are fetched before initView, which sends the first request at
     * once using editsearch, mBar, karyawan_id and karyawan_token. The token and id come from the
     * first entry of session.get_data().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_bcexisting);
        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutTab1).setOnClickListener(this);
        helper.getView(R.id.layoutTab2).setOnClickListener(this);
        helper.getView(R.id.layoutSubmit).setOnClickListener(this);
        editsearch = (EditText) findViewById(R.id.editSearch);
        loadingLayout = (RelativeLayout) findViewById(R.id.layoutSubmit);
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        session = new SessionManager(this);
        karyawan_token = session.get_data().get(0).get("karyawan_token");
        karyawan_id = session.get_data().get(0).get("karyawan_id");
        initView();
    }


}
