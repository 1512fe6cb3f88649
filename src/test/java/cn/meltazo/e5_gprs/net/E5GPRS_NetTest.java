package cn.meltazo.e5_gprs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.meltazo.e5_gprs.E5Host;
import cn.meltazo.e5_gprs.util.E5GPRS_CG;
import cn.meltazo.e5_wifi.data.E5wifi_SendData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** E5GPRS_Net over a socket on 127.0.0.1: pending data, dropped replies, the reconnect rule, a refused connect. */
@RunWith(RobolectricTestRunner.class)
public class E5GPRS_NetTest {
	/**
	 * ID is the app ID the login line is built from; MAC is only passed into the command builders.
	 */
	static final String ID = "P12171230451", MAC = "ACCF23A1B2C3";
	final List<Message> got = new ArrayList<Message>();

	/**
	 * getColse closes the static connection, so the next test cannot reuse a socket from this one.
	 */
	@After
	public void tearDown() {
		E5GPRS_Net.getColse();
	}

	/**
	 * Reads one command line from the app's side of the socket.
	 */
	static String line(Socket s) throws Exception {
		// A missing line fails the test after 5 s instead of blocking forever.
		s.setSoTimeout(5000);
		// readLine drops the line terminator, so CR LF is added back; the result can then equal a
		// command string exactly as it was sent.
		return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine() + "\r\n";
	}

	@Test
	public void pendingDataSentOnConnectAndAgainAfterTheReconnectLogin() throws Exception {
		E5GPRS_CG.context = RuntimeEnvironment.getApplication();
		E5GPRS_CG.ID = ID;
		// Port 0 lets the system pick a free port, with a backlog of 5, bound to loopback only;
		// the chosen port is then given to the app.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		E5GPRS_CG.portApp = server.getLocalPort();
		E5GPRS_Net.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message after dispatch, so a copy is kept for later
				// asserts on what and obj.
				got.add(Message.obtain(msg));
			}
		};
		String query = E5wifi_SendData.getSwitchAndNextTiming(ID, MAC);
		E5GPRS_Net.boolAcceptData = true;
		E5GPRS_Net.getSend(query);
		Socket first = server.accept();
		// With no open connection, getSend connects first, and the query is the first line the
		// server sees.
		assertEquals(query, line(first));

		first.getOutputStream().write("$SV0000010200AB&".getBytes());
		// The sleep lets the receiving thread take the reply; idling the main looper once runs
		// anything it posted before the count is checked.
		Thread.sleep(300);
		E5Host.until(() -> true);
		assertEquals("dropped while no one waits", 0, got.size());

		E5GPRS_Net.boolAcceptData = false;
		first.getOutputStream().write("$SV0000070221AB&".getBytes());
		// Once boolAcceptData is false, the next reply does reach the handler, as a message with
		// what 2.
		E5Host.until(() -> got.size() == 1);
		assertEquals(2, got.get(0).what);

		first.close();
		E5GPRS_TCPSocketConnect connect = ReflectionHelpers.getStaticField(E5GPRS_Net.class, "connect");
		// Waits up to 5 s for the connection object to see the server-side close.
		E5Host.until(5000, () -> !connect.getIsConnect());
		String timings = E5wifi_SendData.getSelectTiming(ID, MAC);
		E5GPRS_Net.getSend(timings);
		Socket second = server.accept();
		// On the reconnect the login line is written first, and the pending timings line is held
		// until the server answers the login.
		assertEquals("the login goes first", E5wifi_SendData.getLogin(ID), line(second));
		second.getOutputStream().write("$SV0000010200AB&".getBytes());
		assertEquals("then the pending data", timings, line(second));
		second.getOutputStream().write("ok-reply-to-the-pending-data".getBytes());
		E5Host.until(() -> got.size() == 2);
		assertEquals(1, got.get(1).what);
		// A reply to the pending data arrives with what 1, and its text is in obj.
		assertEquals("ok-reply-to-the-pending-data", got.get(1).obj);
		server.close();
	}

	@Test
	public void aRefusedConnectReportsTheFailure() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Closing the server frees its port, so the connect below is refused.
		closed.close();
		final List<String> calls = new ArrayList<String>();
		new E5GPRS_TCPSocketFactory(new E5GPRS_TCPSocketCallback() {
			public void tcp_connected() { calls.add("connected"); }
			public void tcp_receive(byte[] data) {}
			public void tcp_disconnect() {}
			public void tcp_connect_fail() { calls.add("fail"); }
			public void tcp_timeout() {}
		}).connect("127.0.0.1", closed.getLocalPort());
		// The assert runs right after connect returns, so the failure callback has run by then,
		// and connected was never called.
		assertEquals(Arrays.asList("fail"), calls);
	}
}
