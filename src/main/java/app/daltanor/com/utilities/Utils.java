/*
 * Static UI helpers. They resolve a Uri to a file path, hide the soft keyboard, and show a
 * fragment in fragment_container with a back-stack entry.
 */
package app.daltanor.com.utilities;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.daltanor.com.R;

public class Utils {
    // Ambil path file dari Uri content atau file
    public static String getPath(Context context, Uri uri ) {
        // A content Uri is looked up through its _data column, and a file Uri gives its path
        // directly. Any other scheme, an empty cursor or a query failure returns null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] proj = { "_data" };
            // try-with-resources closes the cursor even when a return or an exception leaves the
            // block.
            try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // path tidak ditemukan, kembalikan null
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    // Tutup keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if(v == null) {
            // With nothing focused, a new unattached View is used so that getWindowToken can still
            // be called.
            v = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }

    // Utils untuk Switch Fragment
    public static void switchFragment(FragmentActivity activity, Fragment fragment, String title, String backStackName) {
        try {
            /***** Setup Switch Fragment ******/
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // The first fragment is added and later ones replace it. Each call pushes a back-stack
            // entry, so Back returns to the previous fragment.
            if (activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null)
            {
                // simply insert your fragment
                ft.add(R.id.fragment_container, fragment, title);
            }
            else
            {
                ft.replace(R.id.fragment_container, fragment, title);
            }
            ft.addToBackStack(backStackName);
            // commit runs asynchronously. Any exception thrown while the transaction is being set
            // up is printed, and no fragment is shown.
            ft.commit();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
