/*
 * Fetches the product category list from produk/category.php with the session token and shows it
 * in a grid through AdapterPromoProduct. onCreate reads the token, finds the grid and calls
 * get_data once. The callback parses the rows and sets the adapter on the UI thread. A failed
 * request shows a connection toast, and an authorization-problem reply logs the user out.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import app.daltanor.com.adapter.AdapterPromoProduct;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoProductActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewHelper helper;
    AdapterPromoProduct adapter;
    GridView gridView;
    /**
     * Rows keyed category_id, category_icon and category_name. Each successful response appends to
     * this list, and nothing in this class clears it.
     */
    ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
    String token = "";
    SessionManager sessionManager;

    private void get_data(){
        try{

            JSONObject jsonPost = new JSONObject();
            // The body is an empty JSON object, so no parameters besides the token are passed to
            // Connect.
            Connect.postDataToken(jsonPost.toString(), "produk/category.php", token).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PromoProductActivity.this, "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    Log.d("gasspol", body);
                    // If the body is not JSON or has no success key, the outer catch swallows it:
                    // the user sees nothing and the grid stays empty.
                    try{
                        final JSONObject json  = new JSONObject(body);
                        // Any value other than "1" goes to the else branch, where only the
                        // authorization-problem message has an effect; other failure messages show
                        // nothing.
                        if(json.getString("success").equals("1"))
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try
                                    {
                                        JSONArray arr = json.getJSONArray("data");
                                        for(int i=0; i<arr.length(); i++)
                                        {
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            JSONObject data = arr.getJSONObject(i);

                                            map.put("category_id", data.getString("category_id"));
                                            map.put("category_icon", data.getString("category_icon"));
                                            map.put("category_name", data.getString("category_name"));

                                            categoryList.add(map);
                                        }

                                        // A new adapter is made over categoryList after each load
                                        // and set on the grid, so the grid shows every row the
                                        // list holds.
                                        adapter = new AdapterPromoProduct(categoryList, PromoProductActivity.this);
                                        gridView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                    catch (Exception jex)
                                    {
                                        // A parse error here is only logged. Rows added before the
                                        // bad one stay in categoryList, but no adapter is set for
                                        // them.
                                        jex.printStackTrace();
                                    }




                                }
                            });

                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // Only this exact message text triggers the toast and
                                        // logout.
                                        if(json.getString("message").equals("Otoritations Problem")){
                                            Toast.makeText(PromoProductActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                                            sessionManager.logoutUser(PromoProductActivity.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }catch (Exception jx){}
                }
            });


        }
        catch (Exception ex)
        {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(PromoProductActivity.this, R.layout.activity_promo_product);
        helper.getView(R.id.layoutBack).setOnClickListener(this);

        sessionManager = new SessionManager(this);
        // get(0) assumes the session holds at least one row.
        token = sessionManager.get_data().get(0).get("karyawan_token");

        gridView = (GridView) findViewById(R.id.grid);
        // The grid stays empty until the reply arrives and the callback sets its adapter.
        get_data();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.layoutBack: finish(); break;

        }
    }
}
