/*
 * Keeps one static TCP connection for the app and turns server replies into messages for the main
 * thread's handler. getSend is the entry point. It stores the payload and starts a connection
 * through getStart when none exists. It writes directly when the socket is up, and otherwise
 * reconnects with a login payload. The default callback sends the stored payload once connected,
 * and after a reconnect it resends that payload when the login reply arrives. The config callback
 * used by getStartConfig skips those checks and forwards every reply as what=2 with a parsed
 * result or what=1 with the raw text.
 */
package cn.meltazo.e5_gprs.net;

import android.os.Handler;
import android.os.Message;

import cn.meltazo.e5_gprs.E5GPRS_MainActivity;
import cn.meltazo.e5_wifi.data.E5wifi_AcceptData;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;
import cn.meltazo.e5_wifi.entity.E5wifi_ObjResult;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_gprs.util.E5GPRS_CGF;
import cn.meltazo.e5_gprs.util.E5GPRS_GShare;

public class E5GPRS_Net {
	/**
	 * Copied once when the class loads, so it holds whatever the activity's handle was at that
	 * moment.
	 */
	public static Handler handler = E5GPRS_MainActivity.handle;
	private static E5GPRS_TCPSocketConnect connect;
	/**
	 * Starts true, and while it is true the default callback drops every reply, so it must be set
	 * false before replies reach the handler.
	 */
	public static boolean boolAcceptData = true;

	private static String data;// 发送的数据(连接时和收到重连数据都会判断发送)
	private static boolean isResetLogin = false;// 是否是重连发送
	private static E5GPRS_TCPSocketCallback tcpSocketCallback = new E5GPRS_TCPSocketCallback() {
		@Override
		public void tcp_connected() {
			// Skipped during a reconnect, because then the login payload goes out first and the
			// stored data is resent from tcp_receive.
			if (data != null && isResetLogin == false) {
				connect.write(data.getBytes());
			}
		}

		@Override
		public void tcp_receive(byte[] data) {
			String s = new String(data);
			System.out.println("返回数据:" + s);
			E5wifi_ObjResult r = new E5wifi_ObjResult();
			// 发送消息给主线程
			if (boolAcceptData == true) {
				System.out.println("该条数据不要");
			} else if (isResetLogin) {
				// Example: a reconnect triggered by getSend(x) leaves data as x, so the login
				// reply calls getSend(x) again; with no stored data a child list query is sent
				// instead.
				if(E5GPRS_Net.data==null){
					getSend(E5wifi_SendData.getSelectChildList(E5GPRS_GShare.getAppID(E5GPRS_CG.context), E5GPRS_GShare.getDeviceID(E5GPRS_CG.context)));
				}else{
					getSend(E5GPRS_Net.data);
				}
				isResetLogin = false;
			} else {
				// 解析数据
				if (E5wifi_AcceptData.getException(s, r)) {
					Message msg = new Message();
					msg.obj = r.getResult();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = s;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void tcp_disconnect() {
			System.out.println("断开链接");
		}

		@Override
		public void tcp_connect_fail() {
			System.out.println("链接失败");
		}

		@Override
		public void tcp_timeout() {
		}
	};

	public static void getStart(final String sendData) {
		connect = new E5GPRS_TCPSocketConnect(tcpSocketCallback);
		new Thread(new Runnable() {
			@Override
			public void run() {
				E5GPRS_Net.data = sendData;
				// The address comes from getAddressIp on this background thread rather than the
				// caller's, and the connect thread starts only after a further half-second pause.
				connect.setAddress(E5GPRS_CGF.getAddressIp(E5GPRS_CG.Yuming), E5GPRS_CG.portApp);// 设置链接地址和端口
				try {
					Thread.sleep(500);//等待0.5秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 创建一个线程，用于处理Socke 链接等操作
				new Thread(connect).start();
			}
		}).start();
	}
	private static E5GPRS_TCPSocketCallback tcpSocketCallbackConfig = new E5GPRS_TCPSocketCallback() {
		@Override
		public void tcp_connected() {
			if (data != null && isResetLogin == false) {
				connect.write(data.getBytes());
			}
		}
		
		@Override
		public void tcp_receive(byte[] data) {
			String s = new String(data);
			System.out.println("返回数据:" + s);
			E5wifi_ObjResult r = new E5wifi_ObjResult();
			if (E5wifi_AcceptData.getException(s, r)) {
				Message msg = new Message();
				msg.obj = r.getResult();
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.obj = s;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
		
		@Override
		public void tcp_disconnect() {
			System.out.println("断开链接");
		}
		
		@Override
		public void tcp_connect_fail() {
			System.out.println("链接失败");
		}
		
		@Override
		public void tcp_timeout() {
		}
	};
	/**
	 * 开始配置链接 连接成功后发送数据
	 * @param ip 地址
	 * @param port 端口
	 * @param sendData 要发送的数据
	 */
	public static void getStartConfig(final String ip,final int port, final String sendData) {
		connect = new E5GPRS_TCPSocketConnect(tcpSocketCallbackConfig);
		new Thread(new Runnable() {
			@Override
			public void run() {
				E5GPRS_Net.data = sendData;
				connect.setAddress(ip, port);// 设置链接地址和端口
				try {
					Thread.sleep(500);//等待0.5秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 创建一个线程，用于处理Socke 链接等操作
				new Thread(connect).start();
			}
		}).start();
	}

	public static void getColse() {
		if (connect != null) {
			connect.disconnect();
		}
		// Cleared so that the next getSend builds a fresh connection through getStart.
		connect = null;
        System.out.println("关闭");
    }
	
	public static void getSend(String data){
		E5GPRS_Net.data = data;
		if (connect == null) {
			getStart(E5GPRS_Net.data);
			return;
		}

		// Checks the socket itself, not whether the connect loop is running, so a dropped socket
		// leads to resetConnect.
		if (connect.getIsConnect() == true) {//判断是否已连接
			// 发送数据
			connect.write(data.getBytes());
		} else {
			//重新连接
			isResetLogin = true;
			connect.resetConnect(E5wifi_SendData.getLogin(E5GPRS_CG.ID));
		}
	}

}
