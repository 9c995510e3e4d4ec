/*
 * Shows the text returned by DaftarIstilah.getData() in one TextView. The text is blanked when the
 * view is built and set again on every onStart, so each start shows the model's current value.
 */
package app.daltanor.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.daltanor.com.R;
import app.daltanor.com.adapter.model.DaftarIstilah;
import app.daltanor.com.utilities.ViewHelper;

public class FragmentDaftar extends Fragment{

	private ViewHelper helper;
	private TextView txt1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView=(ViewGroup) inflater.inflate(R.layout.fragment_daftar,container,false);

		helper=new ViewHelper(rootView);

		txt1 = (TextView)rootView.findViewById(R.id.txt1);
		txt1.setText("");

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		txt1.setText(DaftarIstilah.getData());
	}

}
