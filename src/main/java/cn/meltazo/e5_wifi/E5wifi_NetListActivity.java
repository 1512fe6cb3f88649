/*
 * Scans for Wi-Fi networks and lists their names so the user can pick one to configure.
 * getAllNetWorkList joins each scan result's SSID and capabilities into two #-separated buffers.
 * onCreate splits these back into parallel name and security lists for the adapter. Tapping a row
 * opens E5wifi_NetActivity with the chosen pair as the name and safe extras. The uploading dialog
 * opened while scanning is closed by a handler message posted from a background thread one second
 * later.
 */
package cn.meltazo.e5_wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.e5_gprs.E5GPRS_BaseActivity;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.util.E5GPRS_WifiAdmin;

import java.util.ArrayList;
import java.util.List;

public class E5wifi_NetListActivity extends E5GPRS_BaseActivity {

	/** 标题栏 */
	private ImageView titleImageBack;
	private TextView titleTextTitle, titleTextSave;

	/** WIFI列表变量 */
	private E5GPRS_WifiAdmin mWifiAdmin;
	private List<ScanResult> listS;
	private List<WifiConfiguration> listConfiguration;
	private ListView listView;
	private ScanResult mScanResult;
	/**
	 * Parallel lists: listSafe.get(i) is the capabilities of listName.get(i).
	 */
	private List<String> listName = new ArrayList<String>();
	private List<String> listSafe = new ArrayList<String>();
	private StringBuffer sb = new StringBuffer();
	private StringBuffer sb1 = new StringBuffer();
	
	/** WIFI名称 */
	String[] strs;
	/** WIFI加密方式 */
	String[] strs1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_list_e5wifi);

		findViews();
		listener();
		mWifiAdmin = new E5GPRS_WifiAdmin(this);
		getAllNetWorkList();

		// split drops trailing empty strings, so the final # adds no empty entry.
		strs = sb.toString().split("#");
		strs1 = sb1.toString().split("#");

		// A blank name is dropped together with its capabilities, so position i matches across
		// the two lists.
		for (int i = 0; i < strs.length; i++) {
			if (!strs[i].equals("")) {
				listName.add(strs[i]);
			}
		}
		// For SSIDs "A", "" and "B" with capabilities "[WPA2-PSK-CCMP]", "[ESS]" and "[WEP]",
		// listName becomes A, B and listSafe becomes [WPA2-PSK-CCMP], [WEP].
		for (int i = 0; i < strs1.length && i < strs.length; i++) {
			if (!strs[i].equals("")) {
				listSafe.add(strs1[i]);
			}
		}

		WifiAdapter adapter = new WifiAdapter(this, listName, listSafe);
		listView.setAdapter(adapter);
		// Assigned before the thread below starts, so the thread always finds it set.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					E5GPRS_MeltazoDialog.showUploading.close();
					break;
				}
			}
		};
		// Waits one second on a background thread, then message 1 closes the uploading dialog. The
		// message is posted even when the scan was null and no dialog was opened here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	private Handler handler;

	private void findViews() {
		// 标题栏
		titleImageBack = (ImageView) findViewById(R.id.titleImageBackE5wifi);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitleE5wifi);
		titleTextSave = (TextView) findViewById(R.id.titleTextSaveE5wifi);
		listView = (ListView) findViewById(R.id.net_list_listView);
	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(E5wifi_NetListActivity.this,
						E5wifi_APDirectionsActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	class WifiAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		// 控件
		private LinearLayout adapter_netlist_linear;
		private TextView adapter_netlist_name;

		private List<String> list;
		private List<String> list1;

		public WifiAdapter(Context context, List<String> list,
				List<String> list1) {
			this.list = list;
			this.list1 = list1;
			System.out.println("--------->" + list1.size());
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflated fresh on each call; convertView is not reused.
			convertView = mInflater.inflate(
					R.layout.adapter_netlist_listview_e5wifi, null);
			adapter_netlist_linear = (LinearLayout) convertView
					.findViewById(R.id.adapter_netlist_linear);
			adapter_netlist_name = (TextView) convertView
					.findViewById(R.id.adapter_netlist_name);

			adapter_netlist_linear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent(E5wifi_NetListActivity.this,
							E5wifi_NetActivity.class);
					Bundle bundle = new Bundle();
					// These keys match the extras E5wifi_NetActivity reads in onCreate. safe is
					// the raw capabilities string, which that screen maps through getSafeData.
					bundle.putString("name", list.get(position));
					bundle.putString("safe", list1.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});

			adapter_netlist_name.setText(list.get(position));
			return convertView;
		}
	}

	public void getAllNetWorkList() {
		// Both buffers are replaced, so a repeated call starts from empty text instead of
		// appending to the last scan.
		if (sb != null) {
			sb = new StringBuffer();
		}
		if (sb1 != null) {
			sb1 = new StringBuffer();
		}

		mWifiAdmin.startScan();
		listS = mWifiAdmin.getWifiList();
		listConfiguration = mWifiAdmin.getConfiguration();
		
		for (int i = 0; i < listConfiguration.size(); i++) {
		}
		
		if (listS != null) {
			// Shown only when a list came back. The delayed message 1 from onCreate closes it.
			E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);

			for (int i = 0; i < listS.size(); i++) {
				mScanResult = listS.get(i);
				// Each SSID and capabilities string is followed by #, giving for example "A#B#"
				// and "[ESS]#[WEP]#".
				sb = sb.append(mScanResult.SSID + "#");
				sb1 = sb1.append(mScanResult.capabilities + "#");
			}

		} else {
			// 提示打开WIFI
			Toast.makeText(this, R.string.qingkaiqishoujiwifi, Toast.LENGTH_LONG).show();
		}
	}

	/******************* 监听 **********************/

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to E5wifi_APDirectionsActivity. Other keys keep their default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, E5wifi_APDirectionsActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
