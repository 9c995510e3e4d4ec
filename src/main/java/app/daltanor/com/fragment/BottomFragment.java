/*
 * Shows a bottom sheet of twelve figures for the signed-in employee, fetched from the server while
 * the dialog is being built. onCreateDialog inflates the sheet, looks up the twelve text views,
 * reads the employee id and token from the session, then calls get_data, which posts the id with
 * the token to home/perform.php. The OkHttp callback runs off the main thread, so every view
 * update is posted with runOnUiThread; a success value of "1" fills the views from the data array,
 * and any other value sets all twelve to "0". The submit area hides the sheet through the behavior
 * saved at the end of onCreateDialog.
 */
package app.daltanor.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.daltanor.com.R;
import app.daltanor.com.utilities.Connect;
import app.daltanor.com.utilities.SessionManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomFragment extends BottomSheetDialogFragment {

    /**
     * Behavior of the sheet container; set at the end of onCreateDialog and used by the submit
     * click to hide the sheet.
     */
    private BottomSheetBehavior mBehavior;
    private RelativeLayout submit;

    /**
     * Called from onCreateDialog once the content view exists; submit has to be found here before
     * onActivityCreated attaches its listener.
     */
    public void initViews(View view) {
        submit = (RelativeLayout) view.findViewById(R.id.submit);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateDialog runs before this callback, so submit and mBehavior are already set when
        // the listener is attached; setting STATE_HIDDEN slides the sheet away.
        submit.setOnClickListener((view1) -> mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on BottomSheetDialogFragment building a BottomSheetDialog as its default
        // dialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.fragment_bottom, null);
        // setContentView places the inflated view inside the sheet container, whose parent is read
        // below for mBehavior.
        dialog.setContentView(view);

        initViews(view);

        // Each of these views is filled in get_data from the JSON key with the same name.
        tcmSustain = (TextView) view.findViewById(R.id.tcm_sustain);
        tytdSustain = (TextView) view.findViewById(R.id.tytd_sustain);
        tcmScalling = (TextView) view.findViewById(R.id.tcm_scalling);
        tytdScalling = (TextView) view.findViewById(R.id.tytd_scalling);
        rcmSustain = (TextView) view.findViewById(R.id.rcm_sustain);
        rytdSustain = (TextView) view.findViewById(R.id.rytd_sustain);
        rcmScalling = (TextView) view.findViewById(R.id.rcm_scalling);
        rytdScalling = (TextView) view.findViewById(R.id.rytd_scalling);
        acmSustain = (TextView) view.findViewById(R.id.acm_sustain);
        aytdSustain = (TextView) view.findViewById(R.id.aytd_sustain);
        acmScalling = (TextView) view.findViewById(R.id.acm_scalling);
        aytdScalling = (TextView) view.findViewById(R.id.aytd_scalling);

        sessionManager = new SessionManager(getActivity());
        // The id and token must be read before get_data, which posts karyawanId and sends
        // karyawanToken with the request.
        karyawanId = sessionManager.get_data().get(0).get("karyawan_id");
        karyawanToken = sessionManager.get_data().get(0).get("karyawan_token");

        // The request is only queued here; the dialog is returned at once and the views are filled
        // whenever the response arrives, possibly after the sheet is already on screen.
        get_data();

        // The behavior is attached to the container that setContentView put the view in, so the
        // view's parent is passed, not the view itself.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        return dialog;
    }

    /**
     * Set in onCreateDialog; the id and token come from the first entry of the session data.
     */
    SessionManager sessionManager;
    String karyawanId, karyawanToken;
    /**
     * Three groups of four views, named after the JSON keys that fill them; the groups differ only
     * in their first letter.
     */
    TextView tcmSustain, tytdSustain, tcmScalling, tytdScalling;
    TextView rcmSustain, rytdSustain, rcmScalling, rytdScalling;
    TextView acmSustain, aytdSustain, acmScalling, aytdScalling;

    /**
     * Builds {"karyawan_id": id}, posts it with the token through Connect.postDataToken and
     * handles the reply in an asynchronous callback, so it returns before any view changes.
     */
    private void get_data() {
        try {
            JSONObject json_data = new JSONObject();
            json_data.put("karyawan_id", karyawanId);

            Connect.postDataToken(json_data.toString(), "home/perform.php", karyawanToken).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The fragment may be detached by the time the request fails, and
                    // getActivity() then returns null, so nothing is shown.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Periksa kembali koneksi internet anda", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the activity check, so it is consumed even when the
                    // result is then dropped.
                    final String responseBody = response.body().string();
                    if (getActivity() == null) return;
                    Log.d("gasspol", responseBody);
                    try {
                        final JSONObject json = new JSONObject(responseBody);
                        // Only the string "1" counts as success. If "success" is missing, this
                        // throws and the catch below toasts as for a failed connection; the views
                        // keep their current text.
                        String success = json.getString("success");

                        // For example {"success":"1","data":[{...}]} fills the views from the data
                        // array, while {"success":"0"} resets every view to "0".
                        if (success.equals("1")) {
                            // json is final so the Runnable can read it; the data array itself is
                            // parsed on the main thread inside the Runnable.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        JSONArray jArray = json.getJSONArray("data");
                                        // Every element writes to the same twelve views, so with
                                        // several elements the last one's values remain; an empty
                                        // array leaves the views as they were.
                                        for (int j = 0; j < jArray.length(); j++) {
                                            JSONObject jsonObject = jArray.getJSONObject(j);

                                            // getString throws if a key is absent; the catch below
                                            // then ends the loop, leaving views already set with
                                            // their new text and the rest unchanged.
                                            tcmSustain.setText(jsonObject.getString("tcm_sustain"));
                                            tytdSustain.setText(jsonObject.getString("tytd_sustain"));
                                            tcmScalling.setText(jsonObject.getString("tcm_scalling"));
                                            tytdScalling.setText(jsonObject.getString("tytd_scalling"));

                                            rcmSustain.setText(jsonObject.getString("rcm_sustain"));
                                            rytdSustain.setText(jsonObject.getString("rytd_sustain"));
                                            rcmScalling.setText(jsonObject.getString("rcm_scalling"));
                                            rytdScalling.setText(jsonObject.getString("rytd_scalling"));

                                            acmSustain.setText(jsonObject.getString("acm_sustain"));
                                            aytdSustain.setText(jsonObject.getString("aytd_sustain"));
                                            acmScalling.setText(jsonObject.getString("acm_scalling"));
                                            aytdScalling.setText(jsonObject.getString("aytd_scalling"));

                                            // org.json's getString turns a JSON null into the text
                                            // "null", so such a value is first shown as "null" and
                                            // then replaced here with "0"; for example
                                            // {"acm_sustain": null} ends as "0".
                                            if (jsonObject.getString("acm_sustain").equals("null")) {
                                                acmSustain.setText("0");
                                            }
                                            if (jsonObject.getString("aytd_sustain").equals("null")) {
                                                aytdSustain.setText("0");
                                            }
                                            if (jsonObject.getString("acm_scalling").equals("null")) {
                                                acmScalling.setText("0");
                                            }
                                            if (jsonObject.getString("aytd_scalling").equals("null")) {
                                                aytdScalling.setText("0");
                                            }

                                            if (jsonObject.getString("tcm_sustain").equals("null")) {
                                                tcmSustain.setText("0");
                                            }
                                            if (jsonObject.getString("tytd_sustain").equals("null")) {
                                                tytdSustain.setText("0");
                                            }
                                            if (jsonObject.getString("tcm_scalling").equals("null")) {
                                                tcmScalling.setText("0");
                                            }
                                            if (jsonObject.getString("tytd_scalling").equals("null")) {
                                                tytdScalling.setText("0");
                                            }

                                            if (jsonObject.getString("rcm_sustain").equals("null")) {
                                                rcmSustain.setText("0");
                                            }
                                            if (jsonObject.getString("rytd_sustain").equals("null")) {
                                                rytdSustain.setText("0");
                                            }
                                            if (jsonObject.getString("rcm_scalling").equals("null")) {
                                                rcmScalling.setText("0");
                                            }
                                            if (jsonObject.getString("rytd_scalling").equals("null")) {
                                                rytdScalling.setText("0");
                                            }

                                        }
                                    } catch (Exception e) {
                                        // A parse error in the data branch is only printed; the
                                        // sheet stays open with whatever text the views hold at
                                        // that point.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // A success value other than "1" shows all twelve figures
                                        // as "0".
                                        tcmSustain.setText("0");
                                        tytdSustain.setText("0");
                                        tcmScalling.setText("0");
                                        tytdScalling.setText("0");

                                        rcmSustain.setText("0");
                                        rytdSustain.setText("0");
                                        rcmScalling.setText("0");
                                        rytdScalling.setText("0");

                                        acmSustain.setText("0");
                                        aytdSustain.setText("0");
                                        acmScalling.setText("0");
                                        aytdScalling.setText("0");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Invalid JSON ends here as well; wrapping the error in an IOException
                        // reuses onFailure and its detached-fragment check. Errors inside the
                        // posted Runnables happen later on the main thread and never reach this
                        // catch.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
