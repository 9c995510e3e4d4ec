/*
 * Shows a bottom sheet with three actions: submit hides the sheet, layout1 logs the user out
 * through SessionManager, and layout2 hides the sheet and closes the activity's task with
 * finishAffinity. onCreateDialog inflates the layout, finds the views and saves mBehavior from the
 * sheet container before onActivityCreated attaches the listeners that use them.
 */
package app.daltanor.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.RelativeLayout;

import app.daltanor.com.R;
import app.daltanor.com.utilities.SessionManager;

public class ExitFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;
    private RelativeLayout submit;

    public void initViews(View view) {
        submit = (RelativeLayout) view.findViewById(R.id.submit);
        layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submit.setOnClickListener((view1) -> mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
        layout1.setOnClickListener((view1) -> {
            // A new session manager is created on each tap, bound to the current activity.
            sessionManager = new SessionManager(getActivity());
            sessionManager.logoutUser(getActivity());
        });
        layout2.setOnClickListener((view1) -> {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // finishAffinity finishes this activity and every activity below it in the task that
            // has the same affinity.
            getActivity().finishAffinity();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    SessionManager sessionManager;
    RelativeLayout layout1, layout2;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.fragment_exit, null);
        dialog.setContentView(view);

        initViews(view);

        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        return dialog;
    }
}
