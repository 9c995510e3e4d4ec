/*
 * Shows the splash layout for 2000 ms, then logs the OneSignal user and registration ids and hands
 * navigation to SessionManager.checkLogin.
 */
package app.daltanor.com;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.daltanor.com.utilities.Global;
import app.daltanor.com.utilities.SessionManager;
import app.daltanor.com.utilities.ViewHelper;

import com.onesignal.OneSignal;

public class SplashActivity extends AppCompatActivity {
    private ViewHelper helper;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.helper = Global.init(this, R.layout.activity_splash);

        session = new SessionManager(this);
        // The Handler is created in onCreate on the main thread, so the runnable runs there after
        // the 2 s delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only registers a callback for logging. checkLogin on the next step runs straight
                // away without waiting for the ids.
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                    @Override
                    public void idsAvailable(String userId, String registrationId) {
                        Log.d("debug", "User:" + userId);
                        Log.d("debug", "App ID:" + registrationId);
                    }
                });
                session.checkLogin();
            }
        }, 2000);
    }
}
