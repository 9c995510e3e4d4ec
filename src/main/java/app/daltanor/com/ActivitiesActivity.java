/*
 * Shows three paged, searchable lists (stories, events and agenda items) in a three-page ViewPager
 * with a custom tab strip. Tab taps, swipes and every change to the search box all lead to
 * get_data. get_data posts the page number and search text to the endpoint picked by the current
 * tab and keeps the returned call in request. The reply is parsed on OkHttp's background thread.
 * On the UI thread it becomes a list of string maps, goes to the current tab's model through
 * setData, and the current fragment gets onStart. page, jum_data, data and posisition are shared
 * by the request side and the reply side.
 */
package app.daltanor.com;

import android.os.Bundle;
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
import app.daltanor.com.adapter.model.Agenda;
import app.daltanor.com.adapter.model.Event;
import app.daltanor.com.adapter.model.SuccessStory;
import app.daltanor.com.fragment.FragmentAgenda;
import app.daltanor.com.fragment.FragmentEvent;
import app.daltanor.com.fragment.FragmentStory;
import app.daltanor.com.utilities.Connect;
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
 * Handles its own clicks: the back button and the three tab buttons are routed through onClick.
 */
public class ActivitiesActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    private List<Fragment> fragmentMainList;
    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewPager vpMain;
    private String file = "";
    private String karyawan_id = "";
    private String karyawan_token = "";
    /**
     * Page number of the latest request, starting at 1. get_data sets it to 1 on a reset and adds
     * one for next_page, so a reset followed by two next_page calls asks for pages 1, 2 and 3.
     */
    public int page = 1;
    /**
     * Number of items in the latest successful reply, e.g. 10 after a reply whose data array holds
     * 10 entries, and 0 after an empty one.
     */
    public int jum_data = 0;
    /**
     * Rows of the current tab, with one map from the tab's field names to strings per item. A
     * reset replaces it with a fresh list, and later pages append to it.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Selected tab, 0 to 2. It picks the endpoint of the next request and, when the reply arrives,
     * which keys are read and which model receives the list.
     */
    private int posisition = 0;
    private GoogleProgressBar mBar;
    private EditText editsearch;
    /**
     * The most recently sent call. Every callback compares its call against it by identity, so
     * only the newest request's reply or failure is acted on.
     */
    private Call request;
    SessionManager session;
    /**
     * This is the layoutSubmit view, and a successful reply hides it.
     */
    RelativeLayout loadingLayout;
    SuccessStory successStory;
    Event event;
    Agenda agenda;

    /**
     * Builds the fragments in tab order, which must match positions 0, 1 and 2 used by resetView
     * and get_data, then wires the pager and search listeners. The page listener is attached after
     * the adapter is set, so the first tab is loaded by the explicit get_data call at the end
     * rather than through onPageSelected.
     */
    private void initView() {
        fragmentMainList = new ArrayList<>();
        fragmentMainList.add(new FragmentStory());
        fragmentMainList.add(new FragmentEvent());
        fragmentMainList.add(new FragmentAgenda());

        vpMain = (ViewPager) findViewById(R.id.vp_main);
        viewPagerMainAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentMainList);
        vpMain.setAdapter(viewPagerMainAdapter);

        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and setCurrentItem from onClick both end here, so every change of tab
                // reloads that tab from page 1.
                resetView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onTextChanged fires on every keystroke, so each character sends its own page-1 request.
        // Only the reply to the latest request is applied, whatever order the replies come in.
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
        get_data(true,false);

    }

    /**
     * Dims all three tab labels and hides all underlines, then highlights only the selected tab.
     * posisition is stored before get_data runs, so the request goes to the new tab's endpoint. An
     * index other than 0, 1 or 2 would leave every tab dimmed and load agenda.php.
     */
    private void resetView(int posisition) {
        helper.hide(R.id.line1);
        helper.hide(R.id.line2);
        helper.hide(R.id.line3);
        helper.setTextColors(R.id.txt1, "#90ffffff");
        helper.setTextColors(R.id.txt2, "#90ffffff");
        helper.setTextColors(R.id.txt3, "#90ffffff");

        this.posisition = posisition;
        get_data(true,false);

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
     * Sends one page request for the current tab. reset true starts over at page 1 with a fresh
     * list, and the spinner is shown only while the search box is empty. next_page true asks for
     * the page after the current one, and the reply appends its rows to data. An exception while
     * building or sending is caught and ignored without any message.
     */
    public void get_data(final boolean reset, boolean next_page){
        if(reset){
            page = 1;
            data = new ArrayList<HashMap<String, String>>();
            if(editsearch.getText().toString().length()<1) {
                mBar.setVisibility(View.VISIBLE);
            }
        }

        // Tab 0 uses story.php, tab 1 event.php and any other value agenda.php, all under
        // activity/, e.g. activity/event.php for the second tab.
        String api = "story.php";
        if(posisition == 0){
            api = "story.php";
        }else if(posisition == 1){
            api = "event.php";
        }else{
            api = "agenda.php";
        }
        // Runs after the reset above, so reset and next_page together ask for page 2.
        if(next_page){
            page++;
        }
        try{
            JSONObject json = new JSONObject();
            // The page goes as a string. search is added only when the box holds text, so an empty
            // box sends just the page.
            json.put("page",String.valueOf(page));
            if(editsearch.getText().toString().length()>0) {
                json.put("search",editsearch.getText().toString());
            }
            // jum_data stays 0 until the reply has counted its rows, so the fragments' delayed
            // paging check cannot send this page again while it is in flight.
            jum_data = 0;
            request = Connect.postDataToken(json.toString(), "activity/"+api, karyawan_token);
            request.enqueue(new Callback() {
                // A network failure shows a toast and hides the spinner. The list and the page
                // counter are left as they were. The failure of an older request is ignored.
                @Override
                public void onFailure(Call call, IOException e) {
                    if (call != request) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivitiesActivity.this,"Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            mBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read before the staleness check, so a dropped reply's body is
                    // still consumed.
                    String json_hasil = response.body().string();
                    // The reply to an older request (earlier keystroke, other tab) is dropped.
                    if (call != request) return;
                    Log.d("gasspol",json_hasil);
                    // jum_data counts the items of the latest response only. It is zeroed when the
                    // request is sent and here on the background thread, and incremented on the UI
                    // thread.
                    jum_data = 0;
                    try {
                        final JSONObject jobjec = new JSONObject(json_hasil);
                        // Only a "success" value that reads as "1" fills the list. A missing key
                        // throws and the outer catch reports it as a failure.
                        if (jobjec.getString("success").equals("1")) {
                            // Views and the shared fields are changed only inside runOnUiThread,
                            // and jobjec is final so the Runnable can use it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        loadingLayout.setVisibility(View.GONE);
                                        // A tab switch sends a new request and older replies are
                                        // dropped, so posisition is still the tab of this request.
                                        // Without reset, new items are appended to the existing
                                        // list, which is how later pages accumulate.
                                        if(reset){
                                            page = 1;
                                            data.clear();
                                            data = new ArrayList<HashMap<String, String>>();
                                        }
                                        JSONArray items = jobjec.getJSONArray("data");
                                        for (int i = 0; i < items.length(); ++i) {
                                            jum_data++;
                                            // Each tab reads its own four keys. A missing key
                                            // throws, which ends the whole block before setData
                                            // and is reported as a failure.
                                            if(posisition == 0){
                                                JSONObject item = items.getJSONObject(i);
                                                HashMap<String,String> map = new HashMap<String, String>();
                                                map.put("story_picture",item.getString("story_picture"));
                                                map.put("story_judul",item.getString("story_judul"));
                                                map.put("story_headline",item.getString("story_headline"));
                                                map.put("story_desc",item.getString("story_desc"));
                                                data.add(map);
                                            }else if(posisition == 1){
                                                JSONObject item = items.getJSONObject(i);
                                                HashMap<String,String> map = new HashMap<String, String>();
                                                map.put("event_picture",item.getString("event_picture"));
                                                map.put("event_judul",item.getString("event_judul"));
                                                map.put("event_headline",item.getString("event_headline"));
                                                map.put("event_desc",item.getString("event_desc"));
                                                data.add(map);
                                            }else{
                                                JSONObject item = items.getJSONObject(i);
                                                HashMap<String,String> map = new HashMap<String, String>();
                                                map.put("agenda_judul",item.getString("agenda_judul"));
                                                map.put("agenda_lokasi",item.getString("agenda_lokasi"));
                                                map.put("agenda_sales",item.getString("agenda_sales"));
                                                map.put("agenda_tanggal",item.getString("agenda_tanggal"));
                                                data.add(map);
                                            }
                                        }
                                        mBar.setVisibility(View.GONE);
                                        if(posisition == 0){
                                            successStory.setData(data,"");
                                        }else if(posisition == 1){
                                            event.setData(data,"");
                                        }else{
                                            agenda.setData(data,"");
                                        }
                                        // After setData, the current page's fragment gets a direct
                                        // onStart call, once per reply.
                                        viewPagerMainAdapter.getItem(posisition).onStart();
                                    } catch (Exception e) {
                                        // An error here goes through onFailure with this reply's
                                        // call, so the connection toast appears only if no newer
                                        // request has been sent since.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });
                        } else {
                            // Handles a reply whose success is not "1". The message "Otoritations
                            // Problem" shows a toast and logs the user out through the session.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (jobjec.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(ActivitiesActivity.this,jobjec.getString("message"),Toast.LENGTH_LONG).show();
                                            session.logoutUser(ActivitiesActivity.this);
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        loadingLayout.setVisibility(View.GONE);
                                        // With text in the search box, the empty result is shown
                                        // with the server message whatever the page, so any
                                        // unsuccessful reply to a search clears the list.
                                        if(editsearch.getText().toString().length()>0){
                                            data = new ArrayList<HashMap<String, String>>();
                                            mBar.setVisibility(View.GONE);
                                            if(posisition == 0){
                                                successStory.setData(data,jobjec.getString("message"));
                                            }else if(posisition == 1){
                                                event.setData(data,jobjec.getString("message"));
                                            }else{
                                                agenda.setData(data,jobjec.getString("message"));
                                            }
                                            viewPagerMainAdapter.getItem(posisition).onStart();
                                        }
                                        // A page-1 reply also shows an empty list with the
                                        // message, and a search on page 1 meets both conditions.
                                        // For a later page with an empty box neither block runs:
                                        // the list stays as it was and page keeps its increased
                                        // value.
                                        if(page==1){
                                            data = new ArrayList<HashMap<String, String>>();
                                            mBar.setVisibility(View.GONE);
                                            if(posisition == 0){
                                                successStory.setData(data,jobjec.getString("message"));
                                            }else if(posisition == 1){
                                                event.setData(data,jobjec.getString("message"));
                                            }else{
                                                agenda.setData(data,jobjec.getString("message"));
                                            }
                                            viewPagerMainAdapter.getItem(posisition).onStart();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Hidden in every case, including when a JSON error skipped
                                    // the blocks above.
                                    mBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Invalid JSON or a missing success key ends here and is shown as a
                        // connection failure, under the same newest-call check.
                        onFailure(call, new IOException(e));
                    }
                }
            });

        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Tab buttons only move the pager, and the reload happens in
        // onPageSelected, so tapping the tab already shown does not reload.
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
            case R.id.layoutTab3:
                vpMain.setCurrentItem(2);
                break;

        }
    }


    /**
     * Views and the session data must be fetched before initView, because initView sends the first
     * request at once and that request reads editsearch, mBar and karyawan_token. The token and id
     * come from the first entry of session.get_data().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_activities);
        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutTab1).setOnClickListener(this);
        helper.getView(R.id.layoutTab2).setOnClickListener(this);
        helper.getView(R.id.layoutTab3).setOnClickListener(this);
        // layoutSubmit gets the listener too, but onClick has no case for it, so a tap on it does
        // nothing here.
        helper.getView(R.id.layoutSubmit).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.layoutSubmit);
        editsearch = (EditText) findViewById(R.id.editSearch);
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        // The spinner's colours come from the progressLoader array resource.
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        session = new SessionManager(this);
        karyawan_token = session.get_data().get(0).get("karyawan_token");
        karyawan_id = session.get_data().get(0).get("karyawan_id");
        initView();
    }


}
