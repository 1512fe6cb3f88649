/*
 * Fetches and lists the socket's timings each time the page becomes visible. select points the
 * shared network handler at this page, shows the wait dialog and sends the 0221 query. The handler
 * closes the dialog and, on a 0221 reply, refills timingList and rebuilds the rows through
 * showList. A row hands its timing to the editor with entryNum 1, which sends the editor back to
 * this page.
 */
package cn.meltazo.e5_gprs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.e5_gprs.E5GPRS_EditTimingActivity;
import cn.meltazo.e5_gprs.R;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_wifi.data.E5wifi_AcceptData;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_wifi.entity.E5wifi_Timing;

import java.util.ArrayList;
import java.util.List;

/**
 * The timings page of an E5 main screen: each time it is shown it asks the socket for its six
 * timings (0221) and lists them; a row opens the timing editor.
 */
public class E5GPRS_TimingFragment extends Fragment {
	private LinearLayout timingLinear;
	/**
	 * Holds only the last parsed reply; it is cleared before each parse, so rows from an earlier
	 * reply never pile up.
	 */
	private List<E5wifi_Timing> timingList = new ArrayList<E5wifi_Timing>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timing_e5gprs, container, false);
		timingLinear = (LinearLayout) view.findViewById(R.id.timingLinear);
		view.findViewById(R.id.timingImageMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart also runs when the activity comes back, for example from the editor. A page
		// hidden behind another fragment is skipped here, because onHiddenChanged asks once it is
		// shown.
		if (!isHidden()) {
			select();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			select();
		}
	}

	private void select() {
		// E5GPRS_Net.handler is one static slot, so the screen that set it last gets every reply;
		// setting it here takes replies back from the editor or from other pages.
		E5GPRS_Net.handler = handler;
		E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
		E5GPRS_Net.getSend(E5wifi_SendData.getSelectTiming(E5GPRS_CG.ID, E5GPRS_CG.deviceID));
	}

	private void showList() {
		timingLinear.removeAllViews();
		for (final E5wifi_Timing timing : timingList) {
			// Inflating against the list with attach false gives the row the list's layout params;
			// the row is added only by the addView below.
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_timing_e5gprs, timingLinear, false);
			((TextView) row.findViewById(R.id.timingTextTime)).setText(timing.getTime().substring(0, 2) + ":" + timing.getTime().substring(2, 4));
			((TextView) row.findViewById(R.id.timingTextWeek)).setText(E5GPRS_CGF.getWeekXingqi(timing.getRepeat()));
			((TextView) row.findViewById(R.id.timingTextState)).setText("N".equals(timing.getStateOnoff()) ? R.string.kaiqi : R.string.guanbi);
			// A timing that is switched off stays in the list but is drawn at half opacity.
			row.setAlpha("1".equals(timing.getOnoff()) ? 1f : 0.5f);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), E5GPRS_EditTimingActivity.class);
					intent.putExtra("Timing", timing);
					intent.putExtra("entryNum", 1);
					startActivity(intent);
				}
			});
			timingLinear.addView(row);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes on any message, whether it is an error or a reply of another type.
			E5GPRS_MeltazoDialog.showUploading.close();
			// what 2 carries an error text instead of a reply.
			if (msg.what == 2) {
				E5GPRS_MeltazoDialog.showMessageDialog((String) msg.obj);
				return;
			}
			String accept = (String) msg.obj;
			// The six timings start where other replies carry their status, so there is none here.
			if (accept.length() > 33 && "0221".equals(accept.substring(29, 33))) {
				timingList.clear();
				E5wifi_AcceptData.getTimingSelectData(accept, timingList);
				showList();
			}
		}
	};
}
