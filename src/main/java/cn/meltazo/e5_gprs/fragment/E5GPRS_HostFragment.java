package cn.meltazo.e5_gprs.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.meltazo.e5_gprs.R;
import cn.meltazo.e5_gprs.net.E5GPRS_Net;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;

import java.util.ArrayList;
import java.util.List;

/**
 * The host page of an E5 main screen: a ViewPager over two pages run as child activities of the
 * main screen, the host page and the child list. They are named after the main screen's class
 * (E5GPRS_MainActivity gives E5GPRS_HostShowActivity and E5GPRS_HostListActivity), so the E5 WiFi
 * main screen places this fragment too. Turning to the child list asks for its states (0222).
 */
public class E5GPRS_HostFragment extends Fragment {
	public static ViewPager pager;
	private LocalActivityManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_e5gprs, container, false);
		pager = (ViewPager) view.findViewById(R.id.hostPager);
		String main = getActivity().getClass().getName();
		final List<View> pages = new ArrayList<View>();
		for (String page : new String[]{"HostShowActivity", "HostListActivity"}) {
			String name = main.replace("MainActivity", page);
			Intent intent = new Intent().setClassName(getActivity(), name);
			pages.add(manager.startActivity(name, intent).getDecorView());
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The child list shows the children's online and switch states, which the main screen's
		// handler reads from the 0222 reply.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 1) {
					E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
					E5GPRS_Net.getSend(E5wifi_SendData.getSelectChildList(E5GPRS_CG.ID, E5GPRS_CG.deviceID));
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		manager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(getActivity().isFinishing());
	}
}
