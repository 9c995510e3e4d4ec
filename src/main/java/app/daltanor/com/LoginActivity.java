/*
 * Logs the user in by posting the typed username and password as JSON to "auth/login.php" with an
 * empty token. On a reply with success "1", it stores the whole reply through session.set_login
 * and opens MainActivity with the reply's message as an extra. Otherwise it shows the server's
 * message, or a connection toast when the request fails or the reply cannot be parsed. Back needs
 * two presses within 3 seconds, and the second sends the user to the home screen.
 */
package app.daltanor.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewHelper helper;
    GoogleProgressBar progressBar;
    /**
     * True for 3000 ms after a first back press. A second press within that time goes home.
     */
    boolean exitPending = false;
    SessionManager session;
    EditText editUsername,editPassword;

    /**
     * Shows the progress bar and returns at once. The reply is handled asynchronously in the
     * callback.
     */
    private void login(){
        try{
            progressBar.setVisibility(View.VISIBLE);
            JSONObject obj = new JSONObject();
            obj.put("username",editUsername.getText().toString());
            obj.put("password",editPassword.getText().toString());
            // The empty token is passed because this request is made before any session exists.
            Connect.postDataToken(obj.toString(), "auth/login.php","").enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this,"Periksa kembali koneksi internet anda",Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    try{
                        final JSONObject json = new JSONObject(jsonData);
                        if (json.getString("success").equals("1")){
                            // The whole raw reply is stored on the worker thread, before the
                            // runnable that starts MainActivity is posted.
                            session.set_login(jsonData);
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        // If the reply has no "message", getString throws, the
                                        // empty catch swallows it, no activity starts and the bar
                                        // stays visible.
                                        intent.putExtra("message",json.getString("message"));
                                        // Only an unsuccessful or failed login hides the progress
                                        // bar. On success it stays visible while MainActivity opens.
                                        startActivity(intent);

                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }else{
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Shows the server's own message for an unsuccessful
                                        // login.
                                        Toast.makeText(LoginActivity.this,json.getString("message"),Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }

                    }catch (Exception e){
                        // A body that is not JSON, or has no "success" key, gets the connection
                        // toast and the bar is hidden.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        }catch (Exception e){
        }
    }


    @Override
    public void onBackPressed() {
        // Launching the home intent sends the task to the background without calling finish.
        if (exitPending){
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory( Intent.CATEGORY_HOME );
            homeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(homeIntent);
        }else{
            Toast.makeText(this, "Tekan back sekali lagi untuk keluar aplikasi", Toast.LENGTH_SHORT).show();
            exitPending=true;
            // Created on the UI thread, so the reset runs there. For example, a press at 0 s arms
            // the exit, a press at 2 s goes home, and a press at 4 s only shows the toast again.
            final Handler background = new Handler();
            final int delay = 3000;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    exitPending=false;
                }
            };
            background.postDelayed(runnable, delay);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitButton:
                login();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = Global.init(this,R.layout.activity_login);

        // The submit button is the only view registered with this listener.
        helper.getView(R.id.submitButton).setOnClickListener(this);
        editUsername = (EditText) findViewById(R.id.editUser);
        editPassword = (EditText) findViewById(R.id.editPass);
        progressBar = (GoogleProgressBar) findViewById(R.id.google_progress);
        progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(LoginActivity.this)
                .colors(getResources().getIntArray(R.array.progressLoader))
                .build());
        // The session is used only in the login callback, to store the successful reply.
        session = new SessionManager(this);

    }
}
