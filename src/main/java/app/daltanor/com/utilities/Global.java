/*
 * init builds a ViewHelper for the given activity and layout and keeps it in the package-visible
 * viewHelper. Every call replaces that helper, while instance is created only on the first call.
 */
package app.daltanor.com.utilities;

import android.app.Activity;
import android.util.Log;

public class Global {
    public static String TAG_LOG = "DaltanorApp";

    // path
    public static final String PATH_URL = "url here";

    // set tab number
    public static final int HOMEPAGE = 0;

    static ViewHelper viewHelper;

    private static Global instance;

    public Global() { }

    public static ViewHelper init(Activity activity, int layout) {
        if (instance == null) instance = new Global();

        Log.d(TAG_LOG, "init");
        viewHelper = new ViewHelper(activity, layout);

        return viewHelper;
    }
}
