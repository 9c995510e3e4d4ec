/*
 * Fetches a description for the competitor chosen in the hosting BusinessActivity and shows it in
 * one text view. onCreateView reads the session token, shows the activity's spinner, clears the
 * text and sends the request. The reply is parsed on OkHttp's worker thread and applied on the UI
 * thread. A success fills the text, a server error shows its message as a toast and clears the
 * text, and a network or parse failure shows a connection toast.
 */
package app.daltanor.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.BusinessActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSkemaKomp extends Fragment {
    SessionManager sessionManager;
    BusinessActivity businessActivity;
    TextView descView;
    private String karyawan_token = "";
    private ViewHelper helper;

    /**
     * Sends kompetitor_id as it is read from the activity at call time. An exception while
     * building the request is caught and ignored here, so no callback runs for it.
     */
    private void get_data(){
        try{
            JSONObject jsonPost = new JSONObject();
            jsonPost.put("kompetitor_id", businessActivity.kompetitor_id);
            Call call = Connect.postDataToken(jsonPost.toString(), "produk/skema.php", karyawan_token);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A detached fragment has no activity, so the reply is dropped without
                    // touching views.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            businessActivity.mBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once, on the worker thread, before any view work.
                    final String myResponse = response.body().string();
                    if (getActivity() == null) return;
                    Log.d("gasspol", myResponse);

                    try{
                        final JSONObject jsonResponse = new JSONObject(myResponse);

                        // A missing success key throws and reaches onFailure. Any value other than
                        // "1" takes the error branch.
                        if (jsonResponse.getString("success").equals("1")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                        // Each item overwrites the same text view, so the last
                                        // item's skema_desc stays. An empty array keeps the blank
                                        // text set in onCreateView.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            descView.setText(object.getString("skema_desc"));
                                        }

                                        // The spinner belongs to the activity. It is shown in
                                        // onCreateView and hidden here, in the error branch or in
                                        // onFailure.
                                        businessActivity.mBar.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        // A missing skema_desc or a bad array falls back to the
                                        // connection toast and hides the spinner.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A missing message only prints a stack trace. The spinner is
                                    // still hidden and the text cleared below.
                                    try {
                                        Toast.makeText(getActivity(), jsonResponse.getString("message"), Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    businessActivity.mBar.setVisibility(View.GONE);

                                    descView.setText("");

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
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_skema_bisnis_kompetitor, container, false);
        helper = new ViewHelper(root);

        // The cast throws ClassCastException if the host is not a BusinessActivity, and mBar and
        // kompetitor_id are read from it.
        businessActivity = (BusinessActivity) getActivity();
        sessionManager = new SessionManager(getActivity());
        // The token comes from the first entry of the session data.
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");

        businessActivity.mBar.setVisibility(View.VISIBLE);
        descView = (TextView) root.findViewById(R.id.txt1);

        descView.setText("");

        get_data();

        return root;
    }
}
