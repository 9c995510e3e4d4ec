/*
 * Stateless static helpers. They load images into an ImageView with Picasso, format timestamps and
 * rupiah amounts, check runtime permissions and test whether text is JSON.
 */
package app.daltanor.com.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import app.daltanor.com.R;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
    // Helper untuk Load Image
    public static void load_image(Context context, String src, ImageView imageView) {
        // The image is resized to 500x500 pixels, and no_image is shown both while it loads and
        // when loading fails. The context parameter is not used.
        Picasso.get().load(src).resize(500, 500).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(imageView);
    }

    // Helper untuk Load Image
    public static void load_image_white(Context context, String src, ImageView imageView) {
        Picasso.get().load(src).resize(500, 500).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageView);
    }

    // Helper untuk format date
    public static String date_format(String date_to_format) {
        SimpleDateFormat origin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;

        try {
            date = origin.parse(date_to_format);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not match yyyy-MM-dd HH:mm:ss is returned unchanged, so the caller
            // always gets a displayable string.
            return date_to_format;
        }

        Locale indonesian = new Locale("in", "ID");
        // The output spells the month out using the Indonesian locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", indonesian);
        return dateFormat.format(date);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null or empty permission list counts as granted. The first
        // permission that is not granted returns false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String rupiah(Double price) {
        // A null price throws NullPointerException when it is unboxed.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));

        return formatter.format(price.doubleValue());
    }

    public static boolean isJSONValid(String jsonInString) {
        try {
            return (new JSONObject(jsonInString)) != null;
        } catch (JSONException ex) {
            try {
                // The text counts as valid if it parses as a JSON object or, failing that, as a
                // JSON array. Anything else, such as a bare number, returns false.
                return (new JSONArray(jsonInString)) != null;
            } catch (JSONException ex1) {
                return false;
            }
        }
    }
}
