package com.selnevik;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.utils.EventBusFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The IP116plus cloud's addresses and the rules shared by its screens.
 */
public class SystemUtility {
	public static boolean isLogin = false;
	/** The auth of a share that makes the friend an administrator of the device. */
	public static final String AM_AUTH_ADVANCE = "0";
	/** The cloud's base address: system property "ip116plus.server"; runs point it at this machine. */
	public static String SERVER = System.getProperty("ip116plus.server", "http://localhost:8116");

	public static String url(String path, String email) {
		try {
			return SERVER + path + "?email=" + URLEncoder.encode(email == null ? "" : email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getShareList2(String email) {
		return url("/share/list", email);
	}

	public static SSLSocketFactory getMySSLSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}

	/** IP116 cameras have IDs beginning with "IP116". */
	public static boolean isIP116Device(String deviceId) {
		return deviceId != null && deviceId.toUpperCase().startsWith("IP116");
	}

	/** Fetches the user's picture into the cache folder, records it and tells the screens. */
	public static void sendGetUserPhoto(final String email) {
		final File file = new File(System.getProperty("java.io.tmpdir"), "selnevik_head_" + email.hashCode() + ".png");
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(url("/user/photo", email), new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				NativeAgent.getCache().setAccountImageURI(email, response.getAbsolutePath());
				EventBusFactory.getInstance().post(new ViewUpdateHeadIconEvent());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
			}
		});
	}
}
