package com.example.smartlinklib;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Stand-in for the Wi-Fi module's smart-config SDK. It sends the network's SSID and password over
 * UDP to the module (host and port below, this machine by default) again and again until a module
 * answers with its MAC, then reports onConnect and onConnectOk; no answer within timeOut gives
 * onConnectTimeOut. The module side is standin.SmartLinkModule.
 */
public class SmartLinkManipulator {
	public static String host = "127.0.0.1";
	public static int port = 48899;
	public static int timeOut = 60000;

	private static SmartLinkManipulator instance;
	private String ssid = "", password = "";
	private volatile DatagramSocket socket;

	public interface ConnectCallBack {
		void onConnect(ModuleInfo moduleInfo);

		void onConnectOk();

		void onConnectTimeOut();
	}

	public static synchronized SmartLinkManipulator getInstence(Context context) {
		if (instance == null) {
			instance = new SmartLinkManipulator();
		}
		return instance;
	}

	public void setConnection(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
	}

	public void Startconnection(final ConnectCallBack callback) {
		StopConnection();
		final byte[] data = (ssid + "\n" + password).getBytes();
		final DatagramSocket s;
		try {
			s = new DatagramSocket();
			s.setSoTimeout(500);
		} catch (Exception e) {
			callback.onConnectTimeOut();
			return;
		}
		socket = s;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + timeOut;
				DatagramPacket reply = new DatagramPacket(new byte[64], 64);
				try {
					while (socket == s && System.currentTimeMillis() < end) {
						s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
						try {
							s.receive(reply);
						} catch (SocketTimeoutException e) {
							continue;
						}
						s.close();
						socket = null;
						callback.onConnect(new ModuleInfo(new String(reply.getData(), 0, reply.getLength()).trim()));
						callback.onConnectOk();
						return;
					}
				} catch (Exception e) {
					// closed by StopConnection, or the send failed
				}
				if (socket == s) {
					StopConnection();
					callback.onConnectTimeOut();
				}
			}
		}).start();
	}

	public void StopConnection() {
		DatagramSocket s = socket;
		socket = null;
		if (s != null) {
			s.close();
		}
	}
}
