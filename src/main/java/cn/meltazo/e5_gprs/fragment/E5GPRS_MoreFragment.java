/*
 * Builds the page from its layout, then wires three rows and the menu icon. Each row starts one
 * screen through a shared helper, on top of the main screen, which stays open. The menu icon opens
 * the host activity's left drawer.
 */
package cn.meltazo.e5_gprs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.meltazo.e5_gprs.E5GPRS_HelpActivity;
import cn.meltazo.e5_gprs.E5GPRS_HelpActivity1;
import cn.meltazo.e5_gprs.E5GPRS_NetListActivity;
import cn.meltazo.e5_gprs.R;

/**
 * The "more" page of the E5 GPRS main screen: help, the help page and AP config.
 */
public class E5GPRS_MoreFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_e5gprs, container, false);
		open(view, R.id.moreHelp, E5GPRS_HelpActivity.class);
		open(view, R.id.moreHelp1, E5GPRS_HelpActivity1.class);
		open(view, R.id.moreNet, E5GPRS_NetListActivity.class);
		// The drawer is looked up by id in the hosting activity's views, so this fragment needs a
		// host whose layout has drawer_layout.
		view.findViewById(R.id.moreImageMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
			}
		});
		return view;
	}

	/**
	 * Each call binds one view id to one target class; screen is final so the click listener,
	 * which runs later, can capture it.
	 */
	private void open(View view, int id, final Class<?> screen) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}
}
