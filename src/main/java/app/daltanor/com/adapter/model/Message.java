/*
 * Holds a single static list of string maps; setData stores the given reference, replacing the
 * previous list.
 */
package app.daltanor.com.adapter.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Message {
    private static ArrayList<HashMap<String, String>> data = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    public static void setData(ArrayList<HashMap<String, String>> data) {
        Message.data = data;
    }
}
