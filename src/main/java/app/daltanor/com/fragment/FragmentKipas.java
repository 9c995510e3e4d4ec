/*
 * Shows the Budaya entries in a vertical RecyclerView with no paging. onCreateView only finds the
 * list and keeps the host activity. onStart reads Budaya.getData() again and builds a fresh
 * BudayaAdapter through set_list each time the fragment starts.
 */
package app.daltanor.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.daltanor.com.KebijakanActivity;
import app.daltanor.com.R;
import app.daltanor.com.adapter.BudayaAdapter;
import app.daltanor.com.adapter.model.Budaya;
import app.daltanor.com.utilities.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentKipas extends Fragment {
    private ViewHelper helper;
    private BudayaAdapter adapterBudaya;
    private RecyclerView rv_budaya;
    ArrayList<HashMap<String, String>> budayaList = new ArrayList<HashMap<String, String>>();
    KebijakanActivity kebijakanActivity;
    private void set_list(){
        LinearLayoutManager budayaManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapterBudaya = new BudayaAdapter(getActivity(), budayaList);
        rv_budaya.setAdapter(adapterBudaya);
        rv_budaya.setLayoutManager(budayaManager);
        adapterBudaya.notifyDataSetChanged();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_kipas_budaya, container, false);
        helper = new ViewHelper(root);

        rv_budaya = helper.getView(R.id.rv_budaya);
        // The fragment must be hosted by KebijakanActivity, or this cast throws
        // ClassCastException.
        kebijakanActivity = (KebijakanActivity) getActivity();

        return root;
    }

    @Override public void onStart() {
        super.onStart();
        // Refreshed at every start, so entries stored while the fragment was stopped appear when
        // it returns.
        budayaList = Budaya.getData();
        set_list();
    }
}
