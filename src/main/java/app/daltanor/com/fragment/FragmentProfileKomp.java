/*
 * Fetches the profile description for the activity's kompetitor_id and shows it in a TextView.
 * onCreateView reads the session token, shows the host's progress bar, blanks the text and then
 * starts get_data. The reply arrives on an OkHttp background thread, so each view change is posted
 * with runOnUiThread. A network error or an unparsable reply ends in onFailure, which shows a
 * toast and hides the bar.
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

public class FragmentProfileKomp extends Fragment {

    BusinessActivity activity;
    SessionManager sessionManager;
    private ViewHelper helper;
    TextView profileText;

    /**
     * Filled from the session in onCreateView before get_data needs it.
     */
    private String karyawan_token = "";

    /**
     * Posts only kompetitor_id to produk/profil.php with the token and returns at once; the
     * enqueued callback does the rest.
     */
    private void get_data()
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("kompetitor_id", activity.kompetitor_id);
            Call call = Connect.postDataToken(params.toString(),"produk/profil.php", karyawan_token);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Null once the fragment is detached; the failure is then ignored because
                    // there is no screen to update.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                            activity.mBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Consumed before the detach check, so the body is always read and closed.
                    final String resStr = response.body().string();
                    if (getActivity() == null) return;
                    Log.d("gasspol", resStr);
                    try
                    {
                        final JSONObject json   = new JSONObject(resStr);
                        // Success is the string "1". Any other value takes the branch that hides
                        // the bar and clears the text; a body that is not JSON or has no success
                        // goes to onFailure.
                        if(json.getString("success").equals("1"))
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        JSONArray jsonArray = json.getJSONArray("data");
                                        // Every entry replaces the text, so with two entries the
                                        // second description is what stays. An empty array keeps
                                        // the blank text set in onCreateView.
                                        for(int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            profileText.setText(jsonObject.getString("profil_desc"));
                                        }
                                        // Skipped if any entry lacks profil_desc. The catch then
                                        // routes to onFailure, which hides the bar but leaves any
                                        // text already set.
                                        activity.mBar.setVisibility(View.GONE);
                                    }
                                    catch (Exception ex){ onFailure(call, new IOException(ex)); }
                                }
                            });
                        }
                        else
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    activity.mBar.setVisibility(View.GONE);
                                    // Cleared only on a server refusal; onFailure does not touch
                                    // the text.
                                    profileText.setText("");
                                }
                            });
                        }
                    }
                    catch (Exception ex){ onFailure(call, new IOException(ex)); }
                }
            });
        }
        catch (Exception ex){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_profile_kompetitor, container, false);
        helper = new ViewHelper(viewGroup);
        activity = (BusinessActivity) getActivity();
        sessionManager = new SessionManager(getActivity());
        // The token comes from the first record SessionManager returns.
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");

        // Made visible here and hidden by whichever callback handles the reply.
        activity.mBar.setVisibility(View.VISIBLE);

        profileText = viewGroup.findViewById(R.id.txt1);
        // Starts blank so nothing stale shows while the request is in flight.
        profileText.setText("");


        // Last in the method because the request reads activity and the callbacks write
        // profileText, both assigned above.
        get_data();


        return viewGroup;
    }
}
