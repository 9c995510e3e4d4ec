/*
 * Inflates the revenue layout and looks up its RecyclerView. The shown code gives that list no
 * adapter, no layout manager and no data.
 */
package app.daltanor.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.daltanor.com.R;
import app.daltanor.com.utilities.ViewHelper;

public class FragmentRevenue extends Fragment {
    private ViewHelper helper;
    private RecyclerView rv_revenue;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_revenue, container, false);
        helper = new ViewHelper(root);

        rv_revenue = helper.getView(R.id.rv_revenue);

        return root;
    }
}
