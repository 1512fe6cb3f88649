package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the E5 Wi-Fi module in smart-config mode: it listens for UDP on 127.0.0.1 and, once
 * it hears an SSID and a password (two lines), joins that network (keeps them) and answers the
 * sender with its MAC. A datagram without both is ignored.
 */
public class SmartLinkModule implements Runnable {
	public final String mac;
	public volatile String ssid, password;
	private final DatagramSocket socket;

	public SmartLinkModule(int port, String mac) throws Exception {
		this.mac = mac;
		socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts a module on port with the given MAC, answering on its own thread. */
	public static SmartLinkModule start(int port, String mac) throws Exception {
		SmartLinkModule m = new SmartLinkModule(port, mac);
		Thread t = new Thread(m, "smartlink-module");
		t.setDaemon(true);
		t.start();
		return m;
	}

	@Override
	public void run() {
		byte[] buf = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				String[] lines = new String(p.getData(), 0, p.getLength(), "UTF-8").split("\n", -1);
				if (lines.length != 2 || lines[0].isEmpty()) {
					continue;
				}
				ssid = lines[0];
				password = lines[1];
				byte[] answer = mac.getBytes("UTF-8");
				socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
			} catch (Exception e) {
				// closed
			}
		}
	}

	/** The UDP port it listens on. */
	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		new SmartLinkModule(args.length > 0 ? Integer.parseInt(args[0]) : 48899, args.length > 1 ? args[1] : "ACCF23A1B2C3").run();
	}
}
