/*
 * Shows two tabs in a ViewPager, one listing records from "lop/project.php" and one from
 * "lop/asia.php", with a search box that filters the current tab. initView sets up the pager and
 * the search watcher and loads tab 0. A tab change goes through resetView, which highlights the
 * chosen tab and reloads it. get_data sends karyawan_id, page and any search text, and keeps the
 * latest Call in request, so only that call's reply is applied. A successful reply is mapped into
 * per-tab fields, passed to project or bciAsia, and followed by a direct onStart on the tab's
 * pager item. The reply's "file" value is kept for the submit button, which starts DownloadService
 * to save into the public Downloads folder.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.daltanor.com.adapter.ViewPagerAdapter;
import app.daltanor.com.adapter.model.BciAsia;
import app.daltanor.com.adapter.model.Project;
import app.daltanor.com.fragment.FragmentBciAsiaku;
import app.daltanor.com.fragment.FragmentProject;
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

public class LoPActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;

    /**
     * The list order fixes the tab indexes: 0 is FragmentProject and 1 is FragmentBciAsiaku,
     * matching the endpoint choice in get_data.
     */
    private List<Fragment> fragmentMainList;
    private ViewPager vpMain;
    private ViewPagerAdapter viewPagerMainAdapter;
    private GoogleProgressBar mBar;
    private EditText editsearch;
    /**
     * The most recently enqueued call. Callbacks compare against it by identity to drop stale
     * replies.
     */
    private Call request;
    RelativeLayout submitLayout;
    /**
     * The "file" value from the last successful reply. While it is empty, download_file does
     * nothing.
     */
    private String file = "";
    Project project;
    BciAsia bciAsia;

    private String karyawan_id = "";
    private String karyawan_token = "";
    public int page = 1;
    public int jum_data = 0;
    /**
     * Rows of the current tab. A reset replaces it, and later pages add to it.
     */
    private ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String, String>>();
    SessionManager session;
    /**
     * Index of the selected tab, 0 or 1. It picks the endpoint and the fields read for each row.
     */
    private int posisition = 0;

    private void download_file(){
        // Before the first successful reply, and for any reply without "file", the value stays
        // empty and no download starts.
        if(file.length()>0) {
            startService(DownloadService.getDownloadService(this, file, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        }
    }

    private void initView(){
        fragmentMainList = new ArrayList<>();
        fragmentMainList.add(new FragmentProject());
        fragmentMainList.add(new FragmentBciAsiaku());

        vpMain = (ViewPager) findViewById(R.id.vp_main);
        viewPagerMainAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentMainList);
        vpMain.setAdapter(viewPagerMainAdapter);
        // onPageSelected fires for swipes and also for the setCurrentItem calls made by the tab
        // clicks in onClick, so both paths reach resetView.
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


        // Every text change sends its own first-page request with the current search text. Only
        // the reply to the latest request is applied.
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                get_data(true,false);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // First load, for tab 0 since posisition starts at 0.
        get_data(true,false);
    }

    /**
     * Greys out both tab labels and hides both underlines, then highlights only the selected tab.
     */
    private void resetView(int pos){
        helper.hide(R.id.line1);
        helper.hide(R.id.line2);
        helper.setTextColors(R.id.txt1,"#90ffffff");
        helper.setTextColors(R.id.txt2,"#90ffffff");
        // Has to be set before get_data, which reads it to choose the endpoint and, in the reply,
        // the row fields.
        posisition = pos;
        get_data(true,false);
        if (pos == 0){
            helper.show(R.id.line1);
            helper.setTextColors(R.id.txt1,"#ffffff");
        }else if (pos == 1){
            helper.show(R.id.line2);
            helper.setTextColors(R.id.txt2,"#ffffff");
        }
    }

    /**
     * reset restarts at page 1 with a new, empty data list; the tab keeps showing the old one until
     * a reply replaces it. nextPage increments page before sending. Passing both requests page 2,
     * since page goes 1 → 2.
     */
    public void get_data(final boolean reset,boolean nextPage){
        if (reset){
            this.page=1;
            this.data = new ArrayList<HashMap<String, String>>();
            // With search text present the bar stays hidden, so typing does not flash the loader
            // on each keystroke.
            if (editsearch.getText().toString().length()<1){
                mBar.setVisibility(View.VISIBLE);
            }

        }
        String endpoint = "";
        // Tab 0 uses project.php; any other value uses asia.php.
        if (posisition == 0){
            endpoint = "project.php";
        }else{
            endpoint = "asia.php";
        }
        if(nextPage) page++;
        try {
            JSONObject obj = new JSONObject();
            obj.put("karyawan_id",karyawan_id);
            obj.put("page",String.valueOf(page));
            // The search key is sent only when the box has text; an empty box asks for the
            // unfiltered list.
            if (editsearch.getText().toString().length()>0)obj.put("search",editsearch.getText().toString());
            // Zero until the reply has counted its rows, so the delayed paging check cannot send
            // this page again while it is in flight.
            jum_data = 0;
            // Assigned before enqueue, so any callback of this call already finds it stored in
            // request.
            request = Connect.postDataToken(obj.toString(), "lop/"+endpoint,karyawan_token);
            request.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Also reached from the parse catches, which pass the current call, so their
                    // errors are still shown.
                    if (call != request) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoPActivity.this,"Periksa kembali koneksi internet anda",Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full even when the reply is then dropped as stale.
                    String jsonData = response.body().string();
                    // The reply to an older request (earlier keystroke, other tab) is dropped.
                    if (call != request) return;
                    Log.d("gasspol",jsonData);
                    jum_data = 0;
                    try {
                        final JSONObject json = new JSONObject(jsonData);
                        if (json.getString("success").equals("1")){
                            LoPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // Every successful reply shows the download button. Only a
                                        // failed first page or a failed search hides it again.
                                        submitLayout.setVisibility(View.VISIBLE);
                                        // Rows of a reset reply replace whatever the tab held,
                                        // rather than extending it.
                                        if (reset){
                                            page = 1;
                                            data.clear();
                                            data = new ArrayList<HashMap<String, String>>();
                                        }
                                        JSONArray jsonData = json.getJSONArray("data");
                                        for (int i = 0; i < jsonData.length(); i++) {
                                            jum_data++;
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            // A tab switch sends a new request and older replies
                                            // are dropped, so posisition is still the tab of this
                                            // request.
                                            if (posisition == 0){
                                                JSONObject obj = jsonData.getJSONObject(i);

                                                map.put("region",obj.getString("region"));
                                                map.put("witel",obj.getString("witel"));
                                                map.put("nama_bc",obj.getString("nama_bc"));
                                                map.put("nik_am",obj.getString("nik_am"));
                                                map.put("nama_am",obj.getString("nama_am"));
                                                map.put("nama_project",obj.getString("nama_project"));
                                                map.put("layanan_solution",obj.getString("layanan_solution"));
                                                map.put("nilai_project",obj.getString("nilai_project"));
                                                map.put("mitra_sinergi",obj.getString("mitra_sinergi"));
                                                map.put("nama_cp",obj.getString("nama_cp"));
                                                map.put("notel_cp",obj.getString("notel_cp"));
                                                map.put("email_cp",obj.getString("email_cp"));
                                            }else{
                                                JSONObject obj = jsonData.getJSONObject(i);
                                                map.put("kategori",obj.getString("kategori"));
                                                map.put("project_type",obj.getString("project_type"));
                                                map.put("project_name",obj.getString("project_name"));
                                                map.put("value",obj.getString("value"));
                                                map.put("day_of_const_start",obj.getString("day_of_const_start"));
                                                map.put("day_of_const_end",obj.getString("day_of_const_end"));
                                                map.put("l_town",obj.getString("l_town"));
                                                map.put("regional",obj.getString("regional"));
                                                map.put("nama_cp",obj.getString("nama_cp"));
                                                map.put("notel_cp",obj.getString("notel_cp"));
                                                map.put("email_cp",obj.getString("email_cp"));
                                            }
                                            // Non-reset replies append here, so the fragment
                                            // receives every page loaded so far.
                                            data.add(map);
                                        }
                                        mBar.setVisibility(View.GONE);
                                        if (posisition == 0){
                                            // An empty message goes with the rows, and then
                                            // onStart is called directly on the tab's pager item.
                                            project.setData(data,"");
                                        }else {
                                            bciAsia.setData(data,"");
                                        }
                                        viewPagerMainAdapter.getItem(posisition).onStart();
                                        // Read last. If "file" is absent, getString throws and the
                                        // catch below reports a failure, but the list has already
                                        // been handed to the fragment.
                                        LoPActivity.this.file = json.getString("file");
                                    } catch (Exception e) {
                                        // The call here is the current request, so the identity
                                        // check in onFailure passes and the toast appears.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });

                        }else{
                            LoPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Only this exact message logs the user out. The code
                                        // below still runs afterwards.
                                        if (json.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(LoPActivity.this,json.getString("message"),Toast.LENGTH_LONG).show();
                                            session.logoutUser(LoPActivity.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // During a search, a failed reply sets page back to 1 and
                                        // gives the server's message to the fragment along with
                                        // data, which a reset has just emptied. For example, a
                                        // search with no hits shows that message over an empty
                                        // list. Because page is now 1, the block below also runs.
                                        if(editsearch.getText().toString().length()>0){
                                            page=1;
                                            if (posisition == 0){
                                                project.setData(data,json.getString("message"));
                                            }else {
                                                bciAsia.setData(data,json.getString("message"));
                                            }
                                            viewPagerMainAdapter.getItem(posisition).onStart();
                                        }
                                        // Without search text, only a failed first page hides the
                                        // download button and shows the message. A failed later
                                        // page leaves the list already shown.
                                        if (page == 1){
                                            submitLayout.setVisibility(View.GONE);
                                            if (posisition == 0){
                                                project.setData(data,json.getString("message"));
                                            }else {
                                                bciAsia.setData(data,json.getString("message"));
                                            }
                                            viewPagerMainAdapter.getItem(posisition).onStart();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mBar.setVisibility(View.GONE);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // A body that is not JSON, or has no "success" key, is reported as a
                        // connection failure.
                        onFailure(call, new IOException(e));
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.layoutTab1:
                // Changing the pager item triggers onPageSelected, and through it resetView and a
                // reload.
                vpMain.setCurrentItem(0);
                break;
            case R.id.layoutTab2:
                vpMain.setCurrentItem(1);
                break;
            case R.id.layoutSubmit:
                // Does nothing until a successful reply has supplied a non-empty file.
                download_file();
                break;
            default:
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.helper = Global.init(this,R.layout.activity_lop);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutTab1).setOnClickListener(this);
        helper.getView(R.id.layoutTab2).setOnClickListener(this);
        helper.getView(R.id.layoutSubmit).setOnClickListener(this);

        editsearch = (EditText) findViewById(R.id.editSearch);
        // The same view registered above as the layoutSubmit click target. Replies show and hide
        // it.
        submitLayout = (RelativeLayout) findViewById(R.id.layoutSubmit);

        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());

        session = new SessionManager(this);
        // Both values come from the first session row. The id is sent in the request body, and the
        // token is passed to postDataToken.
        karyawan_token = session.get_data().get(0).get("karyawan_token");
        karyawan_id = session.get_data().get(0).get("karyawan_id");

        // Must run after editsearch, mBar, submitLayout and the session values are set, because
        // initView calls get_data, which reads all of them.
        initView();
    }
}
