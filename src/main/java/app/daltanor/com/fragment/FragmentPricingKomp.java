/*
 * Requests the pricing picture for the activity's kompetitor_id and fills an ImageView with it.
 * onCreateView reads the session token, shows the host's progress bar, finds the ImageView and
 * starts get_data. The request is enqueued, so its callback runs on an OkHttp background thread
 * and sends every view change back through runOnUiThread. A reply that cannot be read, or an entry
 * that fails to parse, is turned into onFailure, which shows the connection toast and hides the
 * bar.
 */
package app.daltanor.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.daltanor.com.BusinessActivity;
import app.daltanor.com.ImageActivity;
import app.daltanor.com.R;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.Helper;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a competitor's pricing picture for BusinessActivity's kompetitor_id. Tapping the picture
 * opens it full-size in ImageActivity. The activity's progress bar is shown on creation and hidden
 * once a server reply is handled or the request fails.
 */
public class FragmentPricingKomp extends Fragment {
    private ViewHelper helper;
    BusinessActivity activity;
    ImageView pricingImage;



    SessionManager sessionManager;
    /**
     * Stays empty until onCreateView reads it from the session, which happens before get_data
     * runs.
     */
    private String karyawan_token = "";

    /**
     * Posts a JSON body holding only kompetitor_id to produk/pricing.php with the token. Enqueue
     * returns at once, so all display work happens in the callback.
     */
    private void get_data()
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("kompetitor_id", activity.kompetitor_id);
            Call call = Connect.postDataToken(params.toString(),"produk/pricing.php", karyawan_token);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // After the fragment detaches, getActivity() is null and the error is dropped
                    // without a toast, since there is no screen to update.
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
                    // Read before the detach check, so the body is fully consumed and closed even
                    // when the result is then thrown away.
                    final String resStr = response.body().string();
                    if (getActivity() == null) return;
                    Log.d("gasspol", resStr);
                    try
                    {
                        final JSONObject json   = new JSONObject(resStr);
                        // success is compared as the string "1". Any other value goes to the
                        // message branch, which shows the server's message and hides the bar; a
                        // body that is not JSON or has no success goes to onFailure.
                        if(json.getString("success").equals("1"))
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        JSONArray jsonArray = json.getJSONArray("data");
                                        // Each entry overwrites the image and the click listener,
                                        // so with 3 entries the third entry's listener is the one
                                        // kept. An empty array sets neither but still hides the
                                        // bar.
                                        for(int i = 0; i < jsonArray.length(); i++)
                                        {

                                            final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            Helper.load_image(getActivity(), jsonObject.getString("pricing_picture"), pricingImage);
                                            pricingImage.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                                                    try {
                                                        // The URL is read from the captured entry at tap
                                                        // time and passed as the url_image extra.
                                                        intent.putExtra("url_image", jsonObject.getString("pricing_picture"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                        }
                                        // Reached only after every entry has parsed; a missing
                                        // pricing_picture jumps to the catch, whose onFailure call
                                        // hides the bar instead.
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
                                        // If the refusal has no message field, only the stack
                                        // trace is printed, and the bar is still hidden below.
                                        Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    activity.mBar.setVisibility(View.GONE);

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
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_pricing_kompetitor, container, false);
        helper = new ViewHelper(viewGroup);
        activity = (BusinessActivity) getActivity();
        sessionManager = new SessionManager(getActivity());
        // Takes the token from the first record SessionManager returns, so the request below
        // carries it.
        karyawan_token = sessionManager.get_data().get(0).get("karyawan_token");

        // Shown before the request starts so each callback's GONE call has a matching VISIBLE.
        activity.mBar.setVisibility(View.VISIBLE);

        pricingImage = viewGroup.findViewById(R.id.imgPrice);

        // Called last because the request reads activity.kompetitor_id and its callbacks use
        // activity.mBar and pricingImage, all set above.
        get_data();


        return viewGroup;
    }
}
