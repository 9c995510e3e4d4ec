/*
 * Loads product categories from "produk/category.php" and shows them in a GridView through
 * AdapterProduct. onCreate reads the employee token from the session and calls get_data once.
 * get_data posts an empty JSON object with the token. On success it appends each category's id,
 * icon and name to categories and binds a new adapter on the UI thread. An error reply logs the
 * user out only when its message is "Otoritations Problem". Network or parse failures show a
 * connection toast.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import app.daltanor.com.adapter.AdapterProduct;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolutionActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;
    AdapterProduct adapter;
    SessionManager session;
    GridView gridView;
    /**
     * Rows keyed "category_id", "category_icon" and "category_name", handed to AdapterProduct as
     * the grid's data.
     */
    ArrayList<HashMap<String, String>> categories = new ArrayList<>();
    String token = "";

    private void get_data(){
        try{
            JSONObject postdata = new JSONObject();
            // The body serialises to "{}"; the request carries no parameters beyond the token.
            Connect.postDataToken(postdata.toString(), "produk/category.php", this.token).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException error) {
                    SolutionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SolutionActivity.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    final String responseData = response.body().string();
                    Log.d("gasspol", responseData);

                    try{
                        final JSONObject json = new JSONObject(responseData);
                        // "success" must be the string "1". A missing key throws, and the outer
                        // catch turns that into the connection toast.
                        if(json.getString("success").equals("1")){
                            SolutionActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        JSONArray dataArray = json.getJSONArray("data");
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            HashMap<String, String> map = new HashMap<>();
                                            JSONObject obj = dataArray.getJSONObject(i);
                                            map.put("category_id", obj.getString("category_id"));
                                            map.put("category_icon", obj.getString("category_icon"));
                                            map.put("category_name", obj.getString("category_name"));
                                            // Appended rather than replaced. Because get_data runs
                                            // only from onCreate, the list holds one reply's rows.
                                            categories.add(map);
                                        }

                                        // The adapter is created only after all rows parse. A bad
                                        // row skips this step, leaving the grid without an adapter
                                        // even though earlier rows were added.
                                        adapter = new AdapterProduct(categories, SolutionActivity.this);
                                        gridView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }catch (Exception e) {
                                        // Errors while reading rows are only logged; the user sees
                                        // no toast.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            SolutionActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        // Error replies with any other message show nothing to the
                                        // user.
                                        if(json.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(SolutionActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                            session.logoutUser(SolutionActivity.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }catch (Exception e){ onFailure(call, new IOException(e)); }
                }
            });
        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.layoutBack){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.helper = Global.init(this, R.layout.activity_solution);

        helper.getView(R.id.layoutBack).setOnClickListener(this);
        session = new SessionManager(this);
        // Takes the token from the first stored session entry, so at least one entry must exist.
        this.token = session.get_data().get(0).get("karyawan_token");
        gridView = findViewById(R.id.grid);
        get_data();
    }
}
