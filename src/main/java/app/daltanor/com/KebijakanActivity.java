/*
 * Four-tab browser in which each tab loads a list from its own server endpoint; the first two tabs
 * also take a search text. initView builds the pager, wires the search box and loads tab 0. After
 * that, every tab switch and keystroke calls get_data, which posts JSON with the session token to
 * the current tab's endpoint. Replies are parsed on the UI thread into maps and handed to that
 * tab's holder, and the tab's fragment is started again. Only the reply to the newest request is
 * applied.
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
import android.widget.Toast;

import app.daltanor.com.adapter.ViewPagerAdapter;
import app.daltanor.com.adapter.model.Budaya;
import app.daltanor.com.adapter.model.DaftarIstilah;
import app.daltanor.com.adapter.model.FormatDocs;
import app.daltanor.com.adapter.model.Kebijakan;
import app.daltanor.com.fragment.FragmentDaftar;
import app.daltanor.com.fragment.FragmentFormatDocs;
import app.daltanor.com.fragment.FragmentKebijakan;
import app.daltanor.com.fragment.FragmentKipas;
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

public class KebijakanActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    private List<Fragment> fragmentMainList;
    private ViewPagerAdapter viewPagerMainAdapter;
    private ViewPager vpMain;
    private EditText editsearch;
    /**
     * Most recent call. Each callback compares its own call to this field and stops once a newer
     * call has replaced it.
     */
    private Call request;

    private String file = "";
    SessionManager sessionManager;
    private String karyawan_id = "";
    private String karyawan_token = "";

    /**
     * 1-based page number, sent only for tabs 0 and 1. A reset sets it back to 1.
     */
    public int page = 1;
    /**
     * Number of rows parsed from the last applied reply, counted one by one on the UI thread.
     */
    public int jum_data = 0;
    /**
     * Rows of the current tab, each a map whose keys depend on the tab. A reset replaces it with a
     * new list.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<>();
    /**
     * Index of the selected tab. It decides the endpoint, whether page and search are sent, how
     * rows are parsed and which holder receives them.
     */
    private int posisition = 0;

    private GoogleProgressBar mBar;

    private void initView() {
        fragmentMainList = new ArrayList<>();

        // Order fixes the tab indexes: FragmentKebijakan 0, FragmentFormatDocs 1, FragmentDaftar
        // 2, FragmentKipas 3. They must match the endpoint and holder choices in get_data.
        fragmentMainList.add(new FragmentKebijakan());
        fragmentMainList.add(new FragmentFormatDocs());
        fragmentMainList.add(new FragmentDaftar());
        fragmentMainList.add(new FragmentKipas());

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

        // Every keystroke starts a fresh request for page 1. Only the reply to the latest request
        // is applied, replacing the list.
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                get_data(true, false);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // ViewPager does not call onPageSelected for the page it starts on, so the first load for
        // tab 0 is requested here.
        get_data(true, false);
    }

    private void resetView(int position) {
        helper.hide(R.id.line1);
        helper.hide(R.id.line2);
        helper.hide(R.id.line3);
        helper.hide(R.id.line4);

        helper.setTextColors(R.id.txt1, "#90ffffff");
        helper.setTextColors(R.id.txt2, "#90ffffff");
        helper.setTextColors(R.id.txt3, "#90ffffff");
        helper.setTextColors(R.id.txt4, "#90ffffff");

        // layoutForm is hidden first and shown again only for tabs 0 and 1, the two tabs whose
        // requests carry the search text.
        helper.gone(R.id.layoutForm);

        // Must be set before get_data so the request goes to the new tab's endpoint. For example,
        // switching to tab 2 posts to kebijakan/istilah.php.
        posisition = position;
        get_data(true, false);
        if (position == 0) {
            helper.show(R.id.line1);
            helper.setTextColors(R.id.txt1, "#ffffff");
            helper.show(R.id.layoutForm);
        } else if (position == 1) {
            helper.show(R.id.line2);
            helper.setTextColors(R.id.txt2, "#ffffff");
            helper.show(R.id.layoutForm);
        } else if (position == 2) {
            helper.show(R.id.line3);
            helper.setTextColors(R.id.txt3, "#ffffff");
        } else if (position == 3) {
            helper.show(R.id.line4);
            helper.setTextColors(R.id.txt4, "#ffffff");
        }
    }

    /**
     * reset starts over from page 1 with an empty list. loads advances the page by one before
     * sending, so page 2 becomes 3. Network failures and parse errors show a toast and hide the
     * loader.
     */
    public void get_data(final boolean reset, boolean loads) {
        if (reset) {
            page = 1;
            data = new ArrayList<>();

            // With a non-empty search the loader stays hidden, so typing does not flash it on
            // every key.
            if(editsearch.getText().toString().length()<1) {
                mBar.setVisibility(View.VISIBLE);
            }
        }
        String endpoint = "";
        // Any index other than 0, 1 or 2 falls through to kipas.php.
        if (posisition == 0) {
            endpoint = "kebijakan.php";
        } else if (posisition == 1) {
            endpoint = "docs.php";
        } else if (posisition == 2) {
            endpoint = "istilah.php";
        } else {
            endpoint = "kipas.php";
        }
        // Runs after the reset branch, so a call with both flags true sends page 2.
        if (loads) {
            page = page + 1;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // Tabs 2 and 3 send the empty object "{}", so their lists have no paging or search.
            if (posisition == 0 || posisition == 1) {
                jsonObject.put("page", String.valueOf(page));
                jsonObject.put("search", editsearch.getText().toString());
            }

            // Zero until the reply has counted its rows, so the delayed paging check cannot send
            // this page again while it is in flight.
            jum_data = 0;
            // The path is "kebijakan/" plus the endpoint, for example "kebijakan/docs.php" for tab
            // 1.
            request = Connect.postDataToken(jsonObject.toString(), "kebijakan/"+endpoint, karyawan_token);
            request
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // A failure of a superseded call shows no toast and leaves the loader
                            // alone.
                            if (call != request) return;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(KebijakanActivity.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                                    mBar.setVisibility(View.GONE);
                                }
                            });


                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read before the staleness check, so the response stream
                            // is consumed even for replies that are then dropped.
                            final String resp = response.body().string();
                            // The reply to an older request (earlier keystroke, other tab) is
                            // dropped.
                            if (call != request) return;
                            Log.d("gasspol", resp);

                            jum_data = 0;
                            try {
                                final JSONObject responseObject = new JSONObject(resp);
                                // The server flag is compared as the string "1". Any other value
                                // takes the message branch below.
                                if (responseObject.getString("success").equals("1")) {

                                    // The list and counters are changed on the UI thread, the same
                                    // thread that runs resetView and the TextWatcher that start
                                    // new requests.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Cleared when the result is applied, so a
                                                // reset result never appends to items added by
                                                // another response after this request was sent.
                                                if (reset) {
                                                    page = 1;
                                                    data.clear();
                                                    data = new ArrayList<>();
                                                }
                                                JSONArray jsonArray = responseObject.getJSONArray("data");
                                                // Counts rows into jum_data and converts each one
                                                // into a map. For example, a 3-row reply on tab 0
                                                // leaves jum_data at 3 and adds three maps with
                                                // "file" and "name".
                                                for (int x = 0; x < jsonArray.length(); x++) {
                                                    jum_data++;
                                                    HashMap<String, String> map = new HashMap<>();
                                                    // Tabs 0 and 1 map different server fields onto the
                                                    // same "file" and "name" keys, so both holders
                                                    // receive rows of the same shape.
                                                    if (posisition == 0) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(x);

                                                        map = new HashMap<>();
                                                        map.put("file", jsonObject.getString("kebijakan_file"));
                                                        map.put("name", jsonObject.getString("kebijakan_name"));
                                                    } else if (posisition == 1) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(x);

                                                        map = new HashMap<>();
                                                        map.put("file", jsonObject.getString("docs_file"));
                                                        map.put("name", jsonObject.getString("docs_name"));
                                                    } else if (posisition == 2) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(x);

                                                        map = new HashMap<>();
                                                        map.put("istilah_desc", jsonObject.getString("istilah_desc"));
                                                    } else {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(x);

                                                        map = new HashMap<>();
                                                        map.put("kipas_picture", jsonObject.getString("kipas_picture"));
                                                    }
                                                    data.add(map);
                                                }
                                                mBar.setVisibility(View.GONE);

                                                // Each tab's list goes to its own holder. Tab 2 uses
                                                // only the first row's istilah_desc, and an empty
                                                // reply gives it "".
                                                if (posisition == 0) {
                                                    kebijakan.setData(data);
                                                } else if (posisition == 1) {
                                                    formatDocs.setData(data);
                                                } else if (posisition == 2) {
                                                    if (data.size() > 0) {
                                                        daftarIstilah.setData(data.get(0).get("istilah_desc"));
                                                    } else {
                                                        daftarIstilah.setData("");
                                                    }
                                                } else {
                                                    budaya.setData(data);
                                                }
                                                // Calls onStart on the fragment at the current index
                                                // only after its holder has been filled.
                                                viewPagerMainAdapter.getItem(posisition).onStart();
                                            } catch (Exception e) {
                                                // A parsing error here goes through onFailure. It
                                                // shows the connection toast and hides the loader,
                                                // but only while this call is still the latest.
                                                onFailure(call, new IOException(e));
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Only the exact text "Otoritations Problem" also
                                                // logs the user out through SessionManager. Every
                                                // unsuccessful reply shows its message in the toast
                                                // below.
                                                if (responseObject.getString("message").equals("Otoritations Problem")) {
                                                    Toast.makeText(KebijakanActivity.this, responseObject.getString("message"), Toast.LENGTH_LONG).show();
                                                    sessionManager.logoutUser(KebijakanActivity.this);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                Toast.makeText(KebijakanActivity.this, responseObject.getString("message"), Toast.LENGTH_LONG).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The loader is hidden after any unsuccessful reply,
                                            // whatever its message.
                                            mBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Malformed JSON or a missing "success" key ends here and is
                                // reported as the connection toast.
                                onFailure(call, new IOException(e));
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Holders that get_data writes each tab's rows into: kebijakan for tab 0, formatDocs for 1,
     * daftarIstilah for 2 and budaya for 3.
     */
    Kebijakan kebijakan;
    Budaya budaya;
    FormatDocs formatDocs;
    DaftarIstilah daftarIstilah;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            // setCurrentItem fires onPageSelected, then resetView, then get_data, so a tap reloads
            // through the same path as a swipe.
            case R.id.layoutTab1:
                vpMain.setCurrentItem(0);
                break;
            case R.id.layoutTab2:
                vpMain.setCurrentItem(1);
                break;
            case R.id.layoutTab3:
                vpMain.setCurrentItem(2);
                break;
            case R.id.layoutTab4:
                vpMain.setCurrentItem(3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this, R.layout.activity_kebijakan);
        helper.getView(R.id.layoutBack).setOnClickListener(this);
        helper.getView(R.id.layoutTab1).setOnClickListener(this);
        helper.getView(R.id.layoutTab2).setOnClickListener(this);
        helper.getView(R.id.layoutTab3).setOnClickListener(this);
        helper.getView(R.id.layoutTab4).setOnClickListener(this);

        editsearch = (EditText) findViewById(R.id.editSearch);
        mBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        mBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        sessionManager = new SessionManager(this);

        // The first row of the session data supplies the token sent with every request. It must be
        // read before initView triggers the first get_data.
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");
        karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");

        initView();
    }
}
