/*
 * Shows one business scheme's title and description, and lets the user download the scheme's file.
 * onCreate takes "skema_id" and "skema_name" from the launching Intent, shows the name as the
 * title and calls get_data. get_data posts the id with the session token to "skema/detail.php". On
 * success it fills the description and stores fileUrl. The download button starts DownloadService
 * into the public Downloads directory, but only once fileUrl is non-empty, so taps before a
 * successful reply do nothing.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.DownloadService;
import app.daltanor.com.utilities.SessionManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkemaBisnisDetail extends AppCompatActivity {

    RelativeLayout submitLayout;
    RelativeLayout backLayout;
    SessionManager session;
    String token;
    /**
     * Stays empty until a detail reply supplies "skema_file". An empty value makes download_file a
     * no-op.
     */
    String fileUrl = "";
    String skemaId, skemaName;
    TextView titleView;
    TextView descView;

    /**
     * Builds the service Intent from DownloadService.getDownloadService with the file URL and the
     * absolute path of the shared Downloads directory, then starts it.
     */
    private void download_file() {
        if (fileUrl.length() > 0) {
            String destinationDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            Intent downloadService = DownloadService.getDownloadService(this, fileUrl, destinationDirectory);
            startService(downloadService);
        }
    }

    private void get_data(){
        try{
            JSONObject postdata = new JSONObject();
            // If the Intent carried no "skema_id", skemaId is null and String.valueOf turns it
            // into the four-letter string "null", which is what gets sent.
            postdata.put("skema_id", String.valueOf(skemaId));

            Connect.postDataToken(postdata.toString(), "skema/detail.php", this.token).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    SkemaBisnisDetail.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SkemaBisnisDetail.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    final String responseData = response.body().string();
                    Log.d("gasspol", responseData);

                    try{
                        final JSONObject json = new JSONObject(responseData);
                        // "success" must be the string "1". Any JSON error in the reply is caught
                        // below and shown as the connection toast.
                        if(json.getString("success").equals("1")){
                            SkemaBisnisDetail.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        JSONArray dataArray = json.getJSONArray("data");
                                        // Each row overwrites the previous one, so with several
                                        // rows the last row's description and file are kept. An
                                        // empty array leaves the description blank and fileUrl
                                        // empty, which keeps the download button inert.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject obj = dataArray.getJSONObject(i);
                                            descView.setText(obj.getString("skema_desc"));
                                            // Set after the description, so if "skema_file" is
                                            // missing the description is still shown while fileUrl
                                            // stays empty.
                                            fileUrl = obj.getString("skema_file");
                                        }
                                    }catch (Exception e) { }
                                }
                            });
                        }else{
                            SkemaBisnisDetail.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // Only this exact message logs the user out. The toast
                                        // below still runs for any error reply that has a message.
                                        if(json.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(SkemaBisnisDetail.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                            session.logoutUser(SkemaBisnisDetail.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try{
                                        Toast.makeText(SkemaBisnisDetail.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Clears the description on an error reply; fileUrl keeps
                                    // whatever value it already had.
                                    descView.setText("");
                                }
                            });
                        }

                    }catch (Exception e){ onFailure(call, new IOException(e)); }
                }
            });
        }catch (Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skema_bisnis_detail);

        Intent intent = getIntent();
        skemaId = intent.getStringExtra("skema_id");
        skemaName = intent.getStringExtra("skema_name");

        session = new SessionManager(this);
        // Takes the token from the first stored session entry, so at least one entry must exist.
        token = session.get_data().get(0).get("karyawan_token");
        submitLayout = findViewById(R.id.layoutSubmit);
        backLayout = findViewById(R.id.layoutBack);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkemaBisnisDetail.this.finish();
            }
        });
        titleView = findViewById(R.id.txt_title);
        descView = findViewById(R.id.txt_deskripsi);
        // The title comes straight from the Intent extra and is shown before the request returns.
        titleView.setText(skemaName);
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a successful reply find fileUrl empty and start nothing.
                download_file();
            }
        });
        get_data();
    }
}
