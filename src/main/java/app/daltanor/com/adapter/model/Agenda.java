/*
 * Keeps a shared list of string-keyed rows and a message in static fields; setData replaces both
 * at once, and getData hands back the stored list itself.
 */
package app.daltanor.com.adapter.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Agenda {
    private static ArrayList<HashMap<String, String>> data = new ArrayList<>();
    public static String message = "";

    public static ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public static String getMessage() {
        return message;
    }

    public static void setData(ArrayList<HashMap<String, String>> data, String message) {
        Agenda.data = data;
        Agenda.message = message;
    }
}
