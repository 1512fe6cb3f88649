/*
 * Runs one TCP connection on its own thread. run connects, starts a writer thread, and blocks
 * reading until the socket closes. It then waits on lock until resetConnect wakes it for another
 * attempt. Outgoing bytes go through WriteRunnable, which keeps at most one pending payload in a
 * queue shared by all instances and writes it from a separate thread. setAddress must be called
 * before the thread starts, or run returns at once.
 */
package cn.meltazo.e5_gprs.net;

import java.util.Vector;

public class E5GPRS_TCPSocketConnect implements Runnable {
	/**
	 * Static, so every instance shares this queue; write replaces its contents rather than
	 * appending.
	 */
	private static Vector<byte[]> datas = new Vector<byte[]>();

	private volatile boolean isConnect = false;
	private boolean isWrite = false;
	private Object lock = new Object();
	private E5GPRS_TCPSocketCallback callback;// 回调接口
	private E5GPRS_TCPSocketFactory mSocket;// 连接类
	private WriteRunnable writeRunnable;
	private String ip = null;// ip地址
	private int port = -1;// 端口号
	private boolean isResetSend = false;// 是否需要重连后发送内容
	private String resetSend = "";// 重连成功后发送内容

	/**
	 * 构造方法 参数为 E5GPRS_TCPSocketCallback
	 *
	 * @param callback
	 */
	public E5GPRS_TCPSocketConnect(E5GPRS_TCPSocketCallback callback) {
		this.callback = callback;
		mSocket = new E5GPRS_TCPSocketFactory(callback);
		writeRunnable = new WriteRunnable();
	}

	@Override
	public void run() {
		if (ip == null || port == -1)
			return;
		isConnect = true;
		while (isConnect) {
			synchronized (lock) {
				try {//链接
					System.out.println(">TCP连接服务器<");
					// The factory's connect catches its own IOException and reports
					// tcp_connect_fail, so this catch only sees other exceptions, such as an
					// out-of-range port rejected by InetSocketAddress.
					mSocket.connect(ip, port);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						System.out.println(">TCP连接服务器失败,断开链接<");
						mSocket.disconnect();
						// Parks this thread until resetConnect notifies lock.
						lock.wait();
					} catch (Exception e1) {
					}
					continue;
				}
				System.out.println(">TCP连接服务器成功<");
				//启用发送线程
				isWrite = true;
				new Thread(writeRunnable).start();
				// Example: resetConnect(login) sets isResetSend, so the login bytes are queued
				// right after the next connect and the flag is cleared.
				if (isResetSend) {
					write(resetSend.getBytes());
				}
				isResetSend = false;
				try {
					// Blocks until the server ends the stream or disconnect or resetConnect closes
					// the socket; it returns at once when connect left no input stream.
					mSocket.read();// 接收数据回调 并处理数据
				} catch (Exception e) {
					System.out.println(">TCP连接异常<" + e);
					e.printStackTrace();
				} finally {
					System.out.println(">TCP连接中断<");
					mSocket.disconnect();// 断开连接 并清空发送队列
					// Anything still queued from the dropped connection is discarded. After
					// disconnect() the loop ends here instead of waiting for a reconnect.
					datas.clear();
					try {
						// Releases lock while waiting, so the thread started by resetConnect can
						// enter and notify.
						if (isConnect) lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
            }
		}
		E5GPRS_Loger.e(">=TCP结束连接线程=<");
	}

	/**
	 * 获得是否连接状态
	 */
	public boolean getIsConnect() {
		// Reports the socket's state rather than isConnect, so it is false between a drop and the
		// next connect.
		return mSocket.isConnected();
	}

	/**
	 * 断开链接
	 */
	public void disconnect() {// 停止循环
		isConnect = false;
		if (mSocket.isConnected()) {
			mSocket.disconnect();// 断开链接
		} else {
			mSocket.disconnect();// 断开链接
		}
		writeRunnable.stop();
	}

	/**
	 * 重新链接 并发送数据
	 */
	public void resetConnect(String send) {// 重新链接方法
		E5GPRS_Loger.w(">TCP重置连接<");
		// Stopping the writer and closing the socket ends the blocked read in run, letting that
		// loop reach lock.wait.
		writeRunnable.stop();
		mSocket.disconnect();
		isResetSend = true;
		resetSend = send;
		// notify must be called while holding lock, which run holds until it reaches wait, so it
		// runs on a new thread to keep the caller from blocking.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						lock.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 发送数据
	 *
	 * @param data
	 */
	public void write(byte[] data) {
		System.out.println("发送数据：" + new String(data));
		writeRunnable.write(data);
	}

	/**
	 * 设置ip和端口号
	 *
	 * @param ip
	 * @param port
	 */
	public void setAddress(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	//内部
	private class WriteRunnable implements Runnable {
		private Object wlock = new Object();

		@Override
		public void run() {
			E5GPRS_Loger.i(">TCP发送线程开启<");
			while (isWrite) {
				synchronized (wlock) {
					// Waits only when the queue is empty; a notify from write or stop wakes it.
					if (datas.size() <= 0) {
						try {
							//如果队列没有数据并且还在连接状态那么允许它等待消息
							wlock.wait();// 先查找是否有消息如果没有等到执行就释放线程 然后wlock不在持有锁
						} catch (InterruptedException e) {
							continue;
						}
					}
					while (datas.size() > 0) {// 遍历所有要发送的数据
						byte[] data = datas.remove(0);// 取出头 并删除掉
						// After stop, the remaining entries are still removed but not written.
						if (isWrite) {// 检查是否还允许发送
							writes(data);
						} else {
							// 结束发送，并唤醒线程 使得线程结束。
							wlock.notify();
						}
					}
				}
			}
			E5GPRS_Loger.e(">TCP发送线程结束<");
		}

		public void write(byte[] data) {
			synchronized (wlock) {
				// Clearing first means a payload the writer has not yet taken is replaced, so only
				// the latest one is sent.
				datas.clear();
				datas.add(data);//把要发送的internet数据  发送集合
				wlock.notify();// 将线程唤醒 并处理数据。
			}
		}

		public void stop() {
			// 停止发送线程
			synchronized (wlock) {
				// isWrite changes under wlock, so a writer between its size check and wait cannot
				// miss this notify.
				isWrite = false;
				wlock.notify();
			}
		}
	}

	/**返回假代表异常断开连接*/
	private boolean writes(byte[] data) {
		try {
			mSocket.write(data);
			// On failure the socket is closed, which also ends the blocking read in run; the 1 ms
			// pause spaces out consecutive writes.
			Thread.sleep(1);// 在写完后休息1毫秒再去处理下条发送
			return true;
		} catch (Exception e) {
			//当socket发送出现异常后线程就断开联系 读也会出现异常
			mSocket.disconnect();
			return false;
		}
	}

}
