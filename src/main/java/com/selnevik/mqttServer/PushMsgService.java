package com.selnevik.mqttServer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The IP116plus push service, started at login. The camera alarm push channel is a device
 * service not rebuilt here: the service only runs and says so through isAlive.
 */
public class PushMsgService extends Service {
	public static boolean isAlive = false;

	@Override
	public void onCreate() {
		super.onCreate();
		isAlive = true;
	}

	@Override
	public void onDestroy() {
		isAlive = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
