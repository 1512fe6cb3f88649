/*
 * Lists Wi-Fi networks from one scan and opens the password screen for the one tapped.
 * getAllNetWorkList appends each result's SSID and capabilities to two '#'-separated buffers;
 * onCreate splits them back, drops entries with an empty name and gives the matching name and
 * capability lists to WifiAdapter. A tap passes the name and raw capabilities as the "name" and
 * "safe" extras to E5GPRS_NetActivity. The progress dialog shown during the scan is closed by a
 * message posted one second later from a background thread.
 */
package cn.meltazo.e5_gprs;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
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

import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_MeltazoDialog;
import cn.meltazo.e5_gprs.util.E5GPRS_WifiAdmin;

import java.util.ArrayList;
import java.util.List;

public class E5GPRS_NetListActivity extends E5GPRS_BaseActivity{
	private ImageView titleImageBack;
	private TextView titleTextTitle,titleTextSave;
	private ListView listView;
	private E5GPRS_WifiAdmin mWifiAdmin;//自定义wifi管理类
	private List<ScanResult> listS;//扫描结果
	private ScanResult mScanResult;//扫描结果一条数据
	private Handler handler;
	private List<String> listName=new ArrayList<String>();  //wifi名字集合
	private List<String> listSafe=new ArrayList<String>();  //wifi加密方式集合
	private StringBuffer sb=new StringBuffer();//wifi名字集合
	private StringBuffer sb1=new StringBuffer();//加密方式集合
	String[] strs;
	String[] strs1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_list_e5gprs);

		findViews();//控件初始化
		listener();//控件监听

		mWifiAdmin=new E5GPRS_WifiAdmin(this);
		getAllNetWorkList();//得到所有wifi名字

		// split("#") drops trailing empty strings, e.g. "A##B#" gives ["A","","B"]; an empty
		// buffer gives [""], which the filter below removes, leaving no rows.
		strs=sb.toString().split("#");//wifi集合拆分成数组
		strs1=sb1.toString().split("#");//wifi加密方式集合拆分成数组
		for(int i=0;i<strs.length;i++){
			if(!strs[i].equals("")){
				listName.add(strs[i]);
			}
		}
		//按名字是否为空过滤，使加密方式与名字一一对应
		for(int i=0;i<strs1.length && i<strs.length;i++){
			if(!strs[i].equals("")){
				listSafe.add(strs1[i]);
			}
		}
		WifiAdapter adapter=new WifiAdapter(this,listName,listSafe);
		listView.setAdapter(adapter);

		// Created before the thread below starts, so the delayed message always has a handler to
		// go to.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					E5GPRS_MeltazoDialog.showUploading.close();
					break;
				}
			}
		};

		// Closes the scan's progress dialog after one second, whatever the scan returned.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/*
	 * 目的：实例化控件
	 */
	private void findViews() {
		titleImageBack=(ImageView) findViewById(R.id.titleImageBack);
		titleTextTitle=(TextView) findViewById(R.id.titleTextTitle);
		titleTextSave=(TextView) findViewById(R.id.titleTextSave);
		listView=(ListView) findViewById(R.id.net_list_listView);
	}
	/*
	 * 目的：控件监听
	 */
	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(E5GPRS_NetListActivity.this,E5GPRS_LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/*
	 * 目的：wifiaddapter类用于数据与listView绑定
	 */
	class WifiAdapter extends BaseAdapter{
		private List<String> list;
		private List<String> list1;
		private LayoutInflater mInflater;
		private LinearLayout adapter_netlist_linear;
		private TextView adapter_netlist_name;
		public WifiAdapter(Context context,List<String> list,List<String>list1){
			this.list=list;
			this.list1=list1;
			System.out.println("--------->"+list1.size());
			mInflater=LayoutInflater.from(context);;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView; the listener keeps
			// this row's position.
			convertView=mInflater.inflate(R.layout.adapter_netlist_listview_e5gprs,null);
			adapter_netlist_linear=(LinearLayout) convertView.findViewById(R.id.adapter_netlist_linear);
			adapter_netlist_name=(TextView) convertView.findViewById(R.id.adapter_netlist_name);
			adapter_netlist_linear.setOnClickListener(new View.OnClickListener() {//点击其中的一条
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(E5GPRS_NetListActivity.this,E5GPRS_NetActivity.class);
					Bundle b=new Bundle();
					b.putString("name", list.get(position));
					// Same position as the name, relying on the aligned filtering in onCreate.
					b.putString("safe", list1.get(position));
					intent.putExtras(b);
					startActivity(intent);
					finish();
				}
			});
			adapter_netlist_name.setText(list.get(position));
			return convertView;
		}
	}
	/*
	 * 目的：获取扫描到的wifi
	 */
	public void getAllNetWorkList(){
		//每次扫描之前清空上一次的扫描结果  
		if (sb != null) {
			// Fresh buffers on each call, so a repeated scan does not append to earlier results.
			sb = new StringBuffer();  
		}  
		if (sb1 != null) {
			sb1 = new StringBuffer();  
		} 
		mWifiAdmin.startScan();  
		listS=mWifiAdmin.getWifiList();  
		// The progress dialog is shown only when a list came back; a null list instead shows a
		// toast asking the user to turn Wi-Fi on.
		if (listS != null) {  
			E5GPRS_MeltazoDialog.showUploading.show(E5GPRS_CG.outTime);
			for (int i = 0; i < listS.size(); i++) { 
				mScanResult = listS.get(i);  
				sb = sb.append(mScanResult.SSID+"#");
				sb1 = sb1.append(mScanResult.capabilities+"#");
			} 
		}else{
			Toast.makeText(this, R.string.qingkaiqishoujiwifi, Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 目的：手机返回键和设备返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the login screen. Other keys keep their default handling.
		if(keyCode==android.view.KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(E5GPRS_NetListActivity.this,E5GPRS_LoginActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
