/*
 * Keeps the login flag and the raw login response in the private restoPref SharedPreferences file.
 * set_login saves the JSON text and sets the flag, and set_data replaces only the text. get_data
 * parses the text back into one map of employee fields, and logoutUser clears only the flag. Every
 * write goes through the single editor made in the constructor and is committed synchronously.
 */
package app.daltanor.com.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.daltanor.com.LoginActivity;
import app.daltanor.com.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// Helper untuk saat Login menggunakan SharedPreferences
@SuppressLint("CommitPrefEdits")
public class SessionManager {
    // nama file preferences
    private static final String PREF_NAME = "restoPref";

    private static final String IS_LOGIN = "IsLoggedIn";

    private static final String LIST_DATA = "list_data";

    int mode = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public SessionManager (Context ctx) {
        this.context = ctx;
        preferences = context.getSharedPreferences(PREF_NAME, mode);
        // This one editor is reused by every setter, and each commit writes all the edits made
        // through it.
        editor = preferences.edit();
    }

    public void checkLogin() {
        Intent intent;

        // Jika Bukan Login
        if(!this.isLoggedIn()){
            intent = new Intent(context, LoginActivity.class);
        } else {
            // Jika Login
            intent = new Intent(context, MainActivity.class);
        }
        context.startActivity(intent);
    }

    public ArrayList<HashMap<String, String>> get_data() {
        ArrayList<HashMap<String, String>> result = new ArrayList<>();

        String data = preferences.getString(LIST_DATA, null);

        try {
            // Expects an object whose "data" array holds the employee record at index 0; only that
            // first element is read.
            JSONObject json = new JSONObject(data);
            JSONArray dataArray = json.getJSONArray("data");

            HashMap<String, String> map = new HashMap<>();
            JSONObject body = dataArray.getJSONObject(0);

            // Fill data to HashMap
            map.put("karyawan_id", body.getString("karyawan_id"));
            map.put("karyawan_nama", body.getString("karyawan_nama"));
            map.put("karyawan_type", body.getString("karyawan_type"));
            map.put("karyawan_token", body.getString("karyawan_token"));

            // Add data from HashMap to ArrayList
            result.add(map);

            // Jika ada error saat parsing JSON
        } catch (Exception e) {
            // Any failure, including no stored text or a missing key, leaves the list empty.
            // Callers should check its size before calling get(0).
            Log.d("gasspol", e.getMessage());
        }
        return result;
    }

    public void set_data(String data) {
        editor.putString(LIST_DATA, data);
        editor.commit();
    }

    public void set_login(String data) {
        editor.putString(LIST_DATA, data);
        editor.putBoolean(IS_LOGIN, true);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(IS_LOGIN, false);
    }

    public void logoutUser(Activity activity) {
        editor.putBoolean(IS_LOGIN, false);
        // list_data is kept, so get_data still returns the last user's fields after logout.
        editor.commit();

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
