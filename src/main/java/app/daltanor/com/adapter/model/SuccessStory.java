/*
 * Shared static store for a list of string maps and a message; setData replaces both, and getData
 * returns the live list rather than a copy.
 */
package app.daltanor.com.adapter.model;

import java.util.ArrayList;
import java.util.HashMap;

public class SuccessStory {
    private static ArrayList<HashMap<String, String>> data = new ArrayList<>();
    public static String message = "";

    public static ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public static String getMessage() {
        return message;
    }

    public static void setData(ArrayList<HashMap<String, String>> data, String message) {
        SuccessStory.data = data;
        SuccessStory.message = message;
    }
}
