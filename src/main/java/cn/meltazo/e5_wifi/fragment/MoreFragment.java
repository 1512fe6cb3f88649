/*
 * Builds the "more" page and sends all four taps to one onClick, which tells them apart by view
 * id. The menu icon opens the main screen's drawer. Each of the other rows starts a screen on top
 * of the main screen.
 */
package cn.meltazo.e5_wifi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.meltazo.e5_wifi.E5wifi_FeedbackActivity;
import cn.meltazo.e5_wifi.E5wifi_HelpActivity;
import cn.meltazo.e5_wifi.E5wifi_HelpActivity1;
import cn.meltazo.e5_wifi.E5wifi_MainActivity;
import cn.meltazo.e5_wifi.R;

/**
 * The "more" page of E5wifi_MainActivity: help, the in-app user guide and feedback.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_e5wifi, container, false);
		view.findViewById(R.id.moreImageMenu).setOnClickListener(this);
		view.findViewById(R.id.moreLinearHelp).setOnClickListener(this);
		view.findViewById(R.id.moreLinearHelp1).setOnClickListener(this);
		view.findViewById(R.id.moreLinearFeedback).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.moreImageMenu) {
			// Uses the static drawer field of E5wifi_MainActivity, so this page depends on that
			// screen having set it.
			E5wifi_MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
		} else if (v.getId() == R.id.moreLinearHelp) {
			startActivity(new Intent(getActivity(), E5wifi_HelpActivity.class));
		} else if (v.getId() == R.id.moreLinearHelp1) {
			startActivity(new Intent(getActivity(), E5wifi_HelpActivity1.class));
		} else {
			startActivity(new Intent(getActivity(), E5wifi_FeedbackActivity.class));
		}
	}
}
