/*
 * Events a socket reports as it connects, receives a chunk of bytes, disconnects or fails to
 * connect, plus three status codes.
 */
package cn.meltazo.e5_gprs.net;

public interface E5GPRS_TCPSocketCallback {
	int TCP_DISCONNECTED = 0;
	int TCP_CONNECTED = 1;
	int TCP_DATA = 2;

	/**
	 * 链接成功时的回调
	 */
	void tcp_connected();

	/**
	 * 收到数据时的回调
	 * @param data
	 */
	void tcp_receive(byte[] data);

	/**
	 * 断开链接时的回调
	 */
	void tcp_disconnect();

	/**
	 * 链接失败时的回调
	 */
	void tcp_connect_fail();

	void tcp_timeout();

}
