/*
 * Shows a bottom sheet with one contact's company name, person, email and phone, all taken from
 * the fragment arguments. onCreateDialog inflates the sheet, fills the views and wires taps: the
 * email opens a send chooser addressed to it, and the phone text is shared as plain text. A phone
 * value holding "/" is split into several numbers shown in a grid instead of the single text view.
 * The submit button hides the sheet through the BottomSheetBehavior taken from the content's
 * parent.
 */
package app.daltanor.com.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.adapter.ListKontakAdapter;
import app.daltanor.com.utilities.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_detail extends BottomSheetDialogFragment {
    SessionManager sessionManager;
    TextView companyNameView, picView, emailView, contactView;
    LinearLayout emailLayout;
    GridView contactList;
    private BottomSheetBehavior mBehavior;
    private RelativeLayout submit;

    public void initViews(View view) {
        submit = view.findViewById(R.id.submit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateDialog runs before this method and assigns submit and mBehavior, so both are set
        // when the listener is attached.
        submit.setOnClickListener(view -> mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated with no parent. setContentView below puts it into the dialog's sheet container.
        View view = View.inflate(getContext(), R.layout.fragment_detail, null);
        dialog.setContentView(view);
        initViews(view);

        contactList = view.findViewById(R.id.list_kontak);
        companyNameView = view.findViewById(R.id.txt_nama_perusahaan);
        picView = view.findViewById(R.id.txt_pic);
        emailView = view.findViewById(R.id.txt_email);
        contactView = view.findViewById(R.id.txt_kontak);
        emailLayout = view.findViewById(R.id.layout_email);

        // The arguments must hold nama_bc, nama_pic, email_pic and kontak_pic, set before the
        // sheet is shown.
        companyNameView.setText(getArguments().getString("nama_bc"));
        picView.setText(getArguments().getString("nama_pic"));
        emailView.setText(getArguments().getString("email_pic"));
        // Spaces are stripped before anything else reads the number. Example: "0812 345/0813 9"
        // becomes "0812345/08139".
        contactView.setText(getArguments().getString("kontak_pic").replaceAll(" ", ""));

        // The literal text "hide" in email_pic hides the whole email row.
        if (emailView.getText().toString().equals("hide")){
            emailLayout.setVisibility(View.GONE);
        }

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the shown address as a one-item EXTRA_EMAIL array, with an empty subject
                // and body, through a chooser.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setType("plain/text");
                String[] to = {emailView.getText().toString()};
                email.putExtra(Intent.EXTRA_EMAIL, to);
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, "Send mail..."));
            }
        });

        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Shares the number as displayed, with its spaces already removed.
                share.putExtra(Intent.EXTRA_TEXT, contactView.getText().toString());
                share.setType("text/plain");
                startActivity(share);
            }
        });

        Log.d("kontak", contactView.getText().toString());

        // Example: "0812345/08139" gives two grid rows. split drops trailing empty strings, so
        // "0812/" gives one row, while "/0812" gives an empty first row.
        if (contactView.getText().toString().contains("/")){
            contactView.setVisibility(View.GONE);
            contactList.setVisibility(View.VISIBLE);

            String[] temp = contactView.getText().toString().split("/");
            ArrayList<HashMap<String, String>> kontakList = new ArrayList<>();

            for (int i=0; i<temp.length; i++){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kontak", temp[i]);

                kontakList.add(map);
            }

            ListKontakAdapter adapter=new ListKontakAdapter(kontakList, getActivity());

            contactList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        sessionManager = new SessionManager(getActivity());

        // Must come after setContentView, which gives the view the sheet container as its parent.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());

        return dialog;
    }
}
