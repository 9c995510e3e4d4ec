/*
 * Holds one static string, empty until setData replaces it.
 */
package app.daltanor.com.adapter.model;

public class DaftarIstilah {
    private static String data = "";

    public static String getData() {
        return data;
    }

    public static void setData(String data) {
        DaftarIstilah.data = data;
    }
}
