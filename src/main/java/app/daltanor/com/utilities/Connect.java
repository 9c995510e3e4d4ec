/*
 * Builds OkHttp POST calls against one base API address and returns them unexecuted, so each
 * caller decides whether to run them with execute or enqueue. All three methods share the static
 * client and form the target by plain string concatenation of the base and the action name. For
 * example, action "login" on a base ending in "/" gives base + "login".
 */
package app.daltanor.com.utilities;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Connect {
    /**
     * One client is shared by every call this class creates, so they all use the same connection
     * pool and settings.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * The daltanor.api.url system property overrides the default, but it is read only once when
     * the class loads.
     */
    private static String url = System.getProperty("daltanor.api.url", "http://203.0.113.10/gaspolv2/api/");

    /**
     * Media type used only by postDataToken, which builds its own JSON body from a string.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static String getUrl() {
        return url;
    }

    // Function untuk POST Data
    public static Call postData(RequestBody body, String actions)
    {
        // membuat request dengan url dan body-request
        Request request = new Request.Builder()
                .url(url + actions)
                .post(body)
                .build();

        // mengembalikan hasil nilai ke parent function
        return client.newCall(request);
    }

    // Function untuk POST Data
    public static Call postDataMultiple(MultipartBody body, String actions)
    {
        // membuat request dengan url dan body-request
        Request request = new Request.Builder()
                .url(url + actions)
                .post(body)
                .build();

        // mengembalikan hasil nilai ke parent function
        return client.newCall(request);
    }

    // Function postDataToken
    public static Call postDataToken(String json, String actions, String token)
    {
        // membuat dan setting parameter content-type
        RequestBody body = RequestBody.create(JSON, json);

        // membuat request dengan url dan body-request
        Request request = new Request.Builder()
                .addHeader("Token", token)
                .url(url + actions)
                .post(body)
                .build();

        // mengembalikan hasil nilai ke parent function
        return client.newCall(request);
    }
}
