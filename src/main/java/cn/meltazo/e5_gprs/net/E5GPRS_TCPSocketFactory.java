/*
 * Wraps one java.net.Socket with data streams and reports events through the callback it was built
 * with. connect opens a new socket with a timeout and fires tcp_connected or tcp_connect_fail on
 * the calling thread. read then blocks and passes each received chunk to tcp_receive until the
 * stream ends. disconnect tears everything down and fires tcp_disconnect.
 */
package cn.meltazo.e5_gprs.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class E5GPRS_TCPSocketFactory {
	private Socket mSocket;
	private DataOutputStream out;
	private DataInputStream in;
	/**
	 * Fixed at 1024 bytes, so a longer server message arrives as several tcp_receive calls,
	 * following TCP reads rather than message boundaries.
	 */
	private byte[] buffer = new byte[1024];
	private byte[] tmpBuffer;
	/**
	 * Connect timeout in milliseconds; setTimeOut changes it only for later connect calls.
	 */
	private int timeOut = 10000;
	private E5GPRS_TCPSocketCallback callback;

	@SuppressWarnings("unused")
	private E5GPRS_TCPSocketFactory() {
	}

	public E5GPRS_TCPSocketFactory(E5GPRS_TCPSocketCallback callback) {
		this.callback = callback;
	}

	/**
	 * An IOException fires tcp_connect_fail; in stays null, and read() then returns at once.
	 */
	public void connect(String host, int port) {
		mSocket = new Socket();
		InetSocketAddress address = new InetSocketAddress(host, port);
		try {
			mSocket.connect(address, timeOut);
			if (isConnected()) {
				out = new DataOutputStream(mSocket.getOutputStream());
				in = new DataInputStream(mSocket.getInputStream());
				if (isConnected()) {
					// Runs before connect returns, so anything the callback writes is queued
					// before the writer thread starts.
					callback.tcp_connected();
				} else {
					callback.tcp_connect_fail();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			callback.tcp_connect_fail();
		}
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isConnected() {
		// A closed or never-created socket counts as not connected, because Socket.isConnected
		// alone stays true after close.
		if (mSocket != null && !mSocket.isClosed()) {
			return mSocket.isConnected();
		}
		return false;
	}

	public void write(byte[] data) throws IOException {
		if (out != null) {
			out.write(data);
			out.flush();
		}
	}

	public void disconnect() {
		try {
			if (mSocket != null) {
				if (!mSocket.isInputShutdown()) {
					mSocket.shutdownInput();
				}
				if (!mSocket.isOutputShutdown()) {
					mSocket.shutdownOutput();
				}
			}
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (mSocket != null && !mSocket.isClosed()) {
				mSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every call, even if closing threw or there was no socket; the fields are
			// then nulled so later write and read calls do nothing.
			callback.tcp_disconnect();
			out = null;
			in = null;
			mSocket = null;
		}
	}

	public void read() throws IOException {
		if (in != null) {
			// 将得到有效的字节切割出来存入字节数组中
			// read()阻塞线程 一直接收的挂起状态
			int len = 0;
			// in.read returns -1 at end of stream, which ends the loop; a copy of exactly len
			// bytes is passed so the shared buffer can be reused.
			while ((len = in.read(buffer)) > 0) {
				tmpBuffer = new byte[len];
				System.arraycopy(buffer, 0, tmpBuffer, 0, len);
				callback.tcp_receive(tmpBuffer);
				tmpBuffer = null;
			}
		}
	}
}
