/*
 * Wraps the system WifiManager, which is taken from the application context rather than the
 * calling activity. It offers calls to turn Wi-Fi on, start a scan, and read scan results and
 * saved networks.
 */
package cn.meltazo.e5_gprs.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi, as the network lists use it.
 */
public class E5GPRS_WifiAdmin {
	private WifiManager mWifiManager;

	public E5GPRS_WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		// This only starts a scan; its results show up later through getWifiList.
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	public List<WifiConfiguration> getConfiguration() {
		return mWifiManager.getConfiguredNetworks();
	}
}
