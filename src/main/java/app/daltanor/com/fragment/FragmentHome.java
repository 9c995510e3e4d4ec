/*
 * Shows the signed-in user's home dashboard: a speed gauge with one score, two score tiles, a rank
 * and a message list. onCreateView reads the user from SessionManager, wires the click handlers
 * and starts get_data_home. get_data_home posts the id with the token to home/home.php through
 * OkHttp and redraws every view on the UI thread. The parsed dashboard row is stored through
 * Home.setData and read back by onClick. The scoreMode field, rewritten by resetView, decides
 * which score the next load puts on the gauge. A failed request only shows a toast, while a
 * refused one sets every figure to zero and logs out on an authorization message.
 */
package app.daltanor.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.ChannelActivity;
import app.daltanor.com.CustomerActivity;
import app.daltanor.com.ProductActivity;
import app.daltanor.com.R;
import app.daltanor.com.adapter.MessageAdapter;
import app.daltanor.com.adapter.model.Home;
import app.daltanor.com.adapter.model.Message;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import com.github.anastr.speedviewlib.SpeedView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome extends Fragment implements View.OnClickListener {
    private TextView txt_name;
    private LinearLayout layout_rank;
    private ViewHelper helper;
    private  RecyclerView rv_message;
    private MessageAdapter messageAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SessionManager sessionManager;
    /**
     * Both stay empty until onCreateView copies them from the session, which it does before the
     * first request is sent.
     */
    private String karyawan_id = "";
    private String karyawan_token = "";
    private SpeedView speedView;
    /**
     * Starts at 1, so the first load shows the YTD score. resetView overwrites it whenever a tile
     * is chosen, and get_data_home reads it, so a pull-to-refresh keeps the tile the user picked.
     */
    int scoreMode = 1; // 1 YTD,  0 CM

    private String[] explodeStringUsingCoreJava(String text, String pattern) {
        return text.split(pattern);
    }

    /**
     * Only enqueues the request and returns at once. Every view change happens later inside
     * runOnUiThread blocks, because OkHttp runs its callbacks off the main thread.
     */
    private void get_data_home(){
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the id goes in the JSON body; the token is passed to postDataToken as its own
            // argument.
            jsonObject.put("karyawan_id",karyawan_id);
            Connect.postDataToken(jsonObject.toString(), "home/home.php",karyawan_token).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The fragment may be detached by the time the request fails, in which case
                    // getActivity returns null and there is nowhere to show the toast.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            // Stops the pull-to-refresh spinner; the successful and zero-fill
                            // paths below end the same way.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read before the detached check; string() reads the whole body
                    // into memory and can be called only once per response.
                    final String respStr = response.body().string();
                    if (getActivity() == null) return;
                    Log.d("gasspol", respStr);
                    try {
                        final JSONObject json = new JSONObject(respStr);
                        // org.json's getString turns a numeric 1 into "1", so a string or a number
                        // both pass. Any other value goes to the zero-fill branch, and a missing
                        // key throws into the outer catch.
                        if(json.getString("success").equals("1")){

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Only the first element of "data" and of its "dashboard"
                                        // array is used. An empty array throws, and the catch
                                        // below turns that into the same toast as a network
                                        // failure.
                                        JSONObject data = json.getJSONArray("data").getJSONObject(0);
                                        JSONObject dashboard = data.getJSONArray("dashboard").getJSONObject(0);
                                        ArrayList<HashMap<String, String>> homeList = new ArrayList<HashMap<String, String>>();
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        // Every value is copied as text, so a number arrives as
                                        // its JSON form; for example 87.5 becomes "87.5".
                                        map.put("am_rank", dashboard.getString("am_rank"));
                                        map.put("cm_score", dashboard.getString("cm_score"));
                                        map.put("cm_word", dashboard.getString("cm_word"));
                                        map.put("ytd_score", dashboard.getString("ytd_score"));
                                        map.put("ytd_word", dashboard.getString("ytd_word"));

                                        // A JSON null comes back from getString as the text
                                        // "null". Scores that are not a number (null, empty, "n/a")
                                        // become "0" so every later Float.valueOf, here and in
                                        // onClick, gets a number. Word fields replace only "null",
                                        // so an empty word stays empty.
                                        if(Double.isNaN(dashboard.optDouble("cm_score"))){
                                            map.put("cm_score", "0");
                                        }

                                        if(dashboard.getString("cm_word").equals("null")){
                                            map.put("cm_word", "0");
                                        }

                                        if(Double.isNaN(dashboard.optDouble("ytd_score"))){
                                            map.put("ytd_score", "0");
                                        }

                                        if(dashboard.getString("ytd_word").equals("null")){
                                            map.put("ytd_word", "0");
                                        }

                                        // Home gets a one-row list; onClick reads row 0 back, so
                                        // tile taps show the figures from the latest successful
                                        // load.
                                        homeList.add(map);
                                        Home.setData(homeList);

                                        JSONArray message = data.getJSONArray("message");
                                        ArrayList<HashMap<String, String>> messageList = new ArrayList<HashMap<String, String>>();
                                        // Each message row must carry all four keys. One missing
                                        // key throws and aborts the rest of the redraw, even
                                        // though the dashboard row has already been stored.
                                        for(int i=0; i < message.length(); i++){
                                            JSONObject row = message.getJSONObject(i);
                                            HashMap<String, String> msgMap = new HashMap<String, String>();
                                            msgMap.put("message_name", row.getString("message_name"));
                                            msgMap.put("message_photo", row.getString("message_photo"));
                                            msgMap.put("message_isi", row.getString("message_isi"));
                                            msgMap.put("message_date", row.getString("message_date"));
                                            messageList.add(msgMap);
                                        }
                                        Message.setData(messageList);

                                        // A new layout manager and adapter are built on every
                                        // load, so the list shows exactly the rows of this
                                        // response.
                                        LinearLayoutManager megmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        rv_message.setLayoutManager(megmanager);
                                        messageAdapter = new MessageAdapter(getActivity(),Message.getData());
                                        rv_message.setAdapter(messageAdapter);
                                        messageAdapter.notifyDataSetChanged();

                                        Log.d("gasspol", "Postition = " + scoreMode);
                                        float scoreVal = 0;
                                        if(scoreMode == 1){

                                            // With "87.5" the needle moves to 87.5 on the 0 to 100
                                            // scale set in onCreateView, and the value label reads
                                            // "87.5%".
                                            speedView.speedTo(Float.valueOf(Home.getData().get(0).get("ytd_score")));
                                            scoreVal = Float.valueOf(Home.getData().get(0).get("ytd_score"));
                                            helper.setText(R.id.txtValue, Home.getData().get(0).get("ytd_score")+"%");
                                            helper.setText(R.id.txtDesc, String.valueOf(Home.getData().get(0).get("ytd_word")));

                                        }else{
                                            speedView.speedTo(Float.valueOf(Home.getData().get(0).get("cm_score")));
                                            scoreVal = Float.valueOf(Home.getData().get(0).get("cm_score"));
                                            helper.setText(R.id.txtValue, Home.getData().get(0).get("cm_score")+"%");
                                            helper.setText(R.id.txtDesc, String.valueOf(Home.getData().get(0).get("cm_word")));
                                        }

                                        // Both tile labels are refreshed whatever the mode, while
                                        // the gauge and description follow only the selected
                                        // score.
                                        helper.setText(R.id.txtYtd2, Home.getData().get(0).get("ytd_score") + "%");
                                        helper.setText(R.id.txtCm2, Home.getData().get(0).get("cm_score")+ "%");
                                        helper.setText(R.id.txtamrank, String.valueOf(Home.getData().get(0).get("am_rank")));


                                        // Passing scoreMode back in leaves the mode unchanged;
                                        // scoreVal picks the colour band of the selected tile.
                                        resetView(scoreVal, scoreMode);
                                        swipeRefreshLayout.setRefreshing(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // onFailure is called here from the UI thread, so its
                                        // runOnUiThread runs the toast straight away.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });

                        }else{
                            // The server answered, but "success" was not "1".
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                            // Only this exact message text triggers the toast and
                                            // logout. Any other message, or a missing message key,
                                            // falls through to the zero display below.
                                            if(json.getString("message").equals("Otoritations Problem")){
                                                Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
                                                sessionManager.logoutUser(getActivity());
                                            }

                                    }catch(JSONException e){
                                        e.printStackTrace();
                                    }

                                    // The zero-fill runs even after a logout, so Home row 0 still
                                    // holds numeric strings when onClick parses the scores.
                                    try {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        ArrayList<HashMap<String, String>> homeList = new ArrayList<HashMap<String, String>>();
                                        map.put("am_rank", "0");
                                        map.put("cm_score", "0");
                                        map.put("cm_word", "0");
                                        map.put("ytd_score", "0");
                                        map.put("ytd_word", "0");

                                        homeList.add(map);
                                        Home.setData(homeList);
                                        // Storing an empty Message list also empties the list view
                                        // through the new adapter below.
                                        Message.setData(new ArrayList<HashMap<String, String>>());
                                        LinearLayoutManager megmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                        rv_message.setLayoutManager(megmanager);
                                        messageAdapter = new MessageAdapter(getActivity(),Message.getData());
                                        rv_message.setAdapter(messageAdapter);
                                        messageAdapter.notifyDataSetChanged();

                                        if(scoreMode == 1){
                                            speedView.speedTo(0);
                                            helper.setText(R.id.txtValue, "0%");
                                            helper.setText(R.id.txtDesc, "0%");
                                        }else{
                                            speedView.speedTo(0);
                                            helper.setText(R.id.txtValue, "0%");
                                            helper.setText(R.id.txtDesc, "");

                                        }

                                        helper.setText(R.id.txtYtd2, "0%");
                                        helper.setText(R.id.txtCm2, "0%");
                                        helper.setText(R.id.txtamrank, "0/0");

                                        // With a score of 0, the selected tile is drawn in the red
                                        // band.
                                        resetView(0, scoreMode);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }catch (Exception e){
                        // Reached when the body is not valid JSON or lacks "success"; the user
                        // sees it as a connection failure.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Paints both score tiles in their plain state, then highlights the one named by typeScore: 0
     * for CM, any other value for YTD. It also colours the shared "rounded" background by score
     * band: 90 and above is green, 60 up to below 90 is yellow, and anything lower is red. For
     * example, 75 is yellow, 90 is green and 59.9 is red.
     */
    private void resetView(float score, int typeScore){
        // Both tiles are reset to white text and the inactive box first, so the tile chosen before
        // loses its highlight.
        helper.setBackgroundResource(R.id.imgCm, R.drawable.gauge_white_left);
        helper.setTextColors(R.id.txtCm1, "#ffffff");
        helper.setTextColors(R.id.txtCm2, "#ffffff");
        helper.setBackgroundResource(R.id.layoutCm, R.drawable.box_rounded);
        helper.setBackgroundResource(R.id.imgYtd, R.drawable.gauge_white_right);
        helper.setTextColors(R.id.txtYtd1, "#ffffff");
        helper.setTextColors(R.id.txtYtd2, "#ffffff");
        helper.setBackgroundResource(R.id.layoutYtd, R.drawable.box_rounded);

            // Storing the mode here is what makes a later get_data_home redraw the same tile.
            scoreMode = typeScore;
            if(typeScore == 0){
                if(score >= 90){
                    helper.setBackgroundResource(R.id.imgCm, R.drawable.gauge_green_right);
                    helper.setTextColors(R.id.txtCm1, "#000000");
                    helper.setTextColors(R.id.txtCm2, "#20a947");
                    helper.setBackgroundResource(R.id.rounded, R.drawable.shape_green);
                }else if(score >= 60){
                    helper.setBackgroundResource(R.id.imgCm, R.drawable.gauge_yellow_left);
                    helper.setTextColors(R.id.txtCm1, "#000000");
                    helper.setTextColors(R.id.txtCm2, "#e1cd1a");
                    helper.setBackgroundResource(R.id.rounded, R.drawable.shape_yellow);
                }else{
                    helper.setBackgroundResource(R.id.imgCm, R.drawable.gauge_red_left);
                    helper.setTextColors(R.id.txtCm1, "#000000");
                    helper.setTextColors(R.id.txtCm2, "#e20c19");
                    helper.setBackgroundResource(R.id.rounded, R.drawable.shape_red);
                }

                helper.setBackgroundResource(R.id.layoutCm, R.drawable.box_rounded_active);
            }else{
                if(score >= 90){
                    helper.setBackgroundResource(R.id.imgYtd, R.drawable.gauge_green_right);
                    helper.setTextColors(R.id.txtYtd1, "#000000");
                    helper.setTextColors(R.id.txtYtd2, "#20a947");
                    helper.setBackgroundResource(R.id.rounded, R.drawable.shape_green);
                }else if(score >= 60){
                    helper.setBackgroundResource(R.id.imgYtd, R.drawable.gauge_yellow_left);
                    helper.setTextColors(R.id.txtYtd1, "#000000");
                    helper.setTextColors(R.id.txtYtd2, "#e1cd1a");
                    helper.setBackgroundResource(R.id.rounded, R.drawable.shape_yellow);
                }else{
                    helper.setBackgroundResource(R.id.imgYtd, R.drawable.gauge_red_left);
                    helper.setTextColors(R.id.txtYtd1, "#000000");
                    helper.setTextColors(R.id.txtYtd2, "#e20c19");
                    helper.setBackgroundResource(R.id.rounded, R.drawable.shape_red);
                }
                helper.setBackgroundResource(R.id.layoutYtd, R.drawable.box_rounded_active);
            }
    }

    @Override
    public void onClick(View v) {
        // The CM and YTD cases parse the row saved by get_data_home, which relies on the
        // non-number scores having been replaced there.
        switch (v.getId()) {
            case R.id.layoutCm:
                speedView.speedTo(Float.valueOf(Home.getData().get(0).get("cm_score")));
                // The title is set only here; a refresh leaves txtTitle as the last tap left it.
                helper.setText(R.id.txtTitle, "CM SCORE");
                helper.setText(R.id.txtValue, Home.getData().get(0).get("cm_score") + "%");
                helper.setText(R.id.txtCm2, Home.getData().get(0).get("cm_score")+ "%");
                helper.setText(R.id.txtDesc, Home.getData().get(0).get("cm_word"));
                // Passing 0 switches scoreMode to CM, so the next refresh keeps this tile
                // selected.
                resetView(Float.valueOf(Home.getData().get(0).get("cm_score")),0);
                break;
            case R.id.layoutYtd:
                speedView.speedTo(Float.valueOf(Home.getData().get(0).get("ytd_score")));
                helper.setText(R.id.txtTitle, "YTD SCORE");
                helper.setText(R.id.txtValue, Home.getData().get(0).get("ytd_score")+"%");
                helper.setText(R.id.txtYtd2, Home.getData().get(0).get("ytd_score") + "%");
                helper.setText(R.id.txtDesc, String.valueOf(Home.getData().get(0).get("ytd_word")));
                // Passing 1 switches scoreMode back to YTD.
                resetView(Float.valueOf(Home.getData().get(0).get("ytd_score")),1);
                break;
            case R.id.layoutCustomer:
                Intent intent = new Intent(getContext(), CustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.layoutChannel:
                Intent intentchannel = new Intent(getContext(), ChannelActivity.class);
                startActivity(intentchannel);
                break;
            case R.id.layoutProduct:
                Intent intentproduct = new Intent(getContext(), ProductActivity.class);
                startActivity(intentproduct);
                break;
            case R.id.speedView:
                // Tapping the gauge opens a BottomFragment sheet over this screen.
                BottomFragment bottomSheetFragment = new BottomFragment();
                bottomSheetFragment.show(getFragmentManager(), bottomSheetFragment.getTag());
                break;
        }
    }

    /**
     * Order matters: helper, speedView, rv_message and swipeRefreshLayout must all be set before
     * get_data_home, because its callbacks use them.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        helper = new ViewHelper(root);
        sessionManager = new SessionManager(getActivity());
        txt_name = root.findViewById(R.id.txt_name);
        // Requires the session to hold at least one row; get(0) on an empty list throws.
        txt_name.setText(sessionManager.get_data().get(0).get("karyawan_nama"));

        layout_rank = root.findViewById(R.id.layout_rank);

        helper.getView(R.id.layoutCm).setOnClickListener(this);
        helper.getView(R.id.layoutYtd).setOnClickListener(this);
        helper.getView(R.id.speedView).setOnClickListener(this);
        helper.getView(R.id.layoutCustomer).setOnClickListener(this);
        helper.getView(R.id.layoutProduct).setOnClickListener(this);
        helper.getView(R.id.layoutChannel).setOnClickListener(this);
        rv_message = root.findViewById(R.id.rv_message);
        speedView = helper.getView(R.id.speedView);
        // Scores are shown as percentages, so the gauge is scaled from 0 to 100.
        speedView.setMaxSpeed(100f);

        Log.d("gasspol", sessionManager.get_data().get(0).get("karyawan_type"));
        // Users whose karyawan_type is "1" don't see the rank block.
        if(sessionManager.get_data().get(0).get("karyawan_type").equals("1")){
            layout_rank.setVisibility(View.GONE);
        }

        swipeRefreshLayout = root.findViewById(R.id.swipe_container);
        karyawan_id = sessionManager.get_data().get(0).get("karyawan_id");
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");

        // The first load runs on every view creation, without waiting for a pull.
        get_data_home();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads only while the spinner is showing; the callback paths switch it off when
                // they finish.
                if(swipeRefreshLayout.isRefreshing()){
                    get_data_home();
                }
            }
        });
        return root;
    }
}
