/*
 * Static row list and message held for the whole process; the message is private, so setData is
 * the only way to change it, together with the list.
 */
package app.daltanor.com.adapter.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Project {
    private static ArrayList<HashMap<String, String>> data = new ArrayList<>();
    private static String message = "";

    public static ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public static String getMessage() {
        return message;
    }

    public static void setData(ArrayList<HashMap<String, String>> data, String message) {
        Project.data = data;
        Project.message = message;
    }
}
