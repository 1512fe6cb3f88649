package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the E5 smart-socket cloud (E5GPRS_CG.Yuming, port 40000) and the sockets behind it,
 * plus a socket's AP config port (60006 on its own access point, E5GPRS_CG.apIp).
 *
 * The cloud answers the "$07..." frames of E5wifi_SendData (ID check, login, add and delete
 * device) and passes the "@07..." frames to the simulated socket they name, which keeps its
 * switch, six timings and 15 children and works out its next timing from the clock. A socket it
 * does not know, or one that is offline, gets the exception frame (21); one not linked to the app
 * gets 22. The AP config port answers "CS#ssid#password#auth#cipher#" with "SC#" and the socket's
 * MAC, and keeps the network it was given. Everything is kept in memory; it listens on 127.0.0.1.
 */
public class E5Cloud {
	/** One simulated socket. Timings are kept as "n o rrrrrrr HHmm S" without the spaces. */
	public static class Device {
		public final String id;
		public volatile boolean online = true;
		public volatile String onoff = "0";
		public final String[] timings = new String[6];
		public final boolean[] childOnline = new boolean[15];
		public final String[] childOnoff = new String[15];
		public volatile String ssid, password;

		Device(String id) {
			this.id = id;
			timings[0] = "1111111110730N";
			for (int i = 1; i < 6; i++) timings[i] = (i + 1) + "000000001200F";
			for (int i = 0; i < 15; i++) {
				childOnline[i] = i < 12;
				childOnoff[i] = "0";
			}
		}
	}

	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	public final Set<String> apps = new HashSet<String>();
	/** "appID deviceID" of each device added to an app. */
	public final Set<String> links = new HashSet<String>();
	/** The ports it listens on (apPort -1 when there is no AP config port). */
	public final int port, apPort;
	private final ServerSocket cloud, ap;
	private final String apMac;

	/**
	 * Starts the cloud on cloudPort and, when apPort is not -1, the AP config port of the first
	 * device (0: any free port). Each device ID is a 12-char MAC.
	 */
	public static synchronized E5Cloud start(int cloudPort, int apPort, String... deviceIds) throws Exception {
		return new E5Cloud(cloudPort, apPort, deviceIds);
	}

	private E5Cloud(int cloudPort, int apPort, String... deviceIds) throws Exception {
		for (String id : deviceIds) devices.put(id, new Device(id));
		apMac = deviceIds[0];
		InetAddress local = InetAddress.getByName("127.0.0.1");
		cloud = new ServerSocket(cloudPort, 50, local);
		port = cloud.getLocalPort();
		ap = apPort == -1 ? null : new ServerSocket(apPort, 50, local);
		this.apPort = ap == null ? -1 : ap.getLocalPort();
		accept(cloud, false);
		if (ap != null) accept(ap, true);
	}

	public void stop() {
		try {
			cloud.close();
			if (ap != null) ap.close();
		} catch (Exception e) {
		}
	}

	private void accept(final ServerSocket server, final boolean isAp) {
		thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						thread(new Runnable() {
							public void run() {
								serve(s, isAp);
							}
						});
					} catch (Exception e) {
						return;
					}
				}
			}
		});
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "e5-cloud");
		t.setDaemon(true);
		t.start();
	}

	/** Reads frames ending in '\n' and answers each one. */
	private void serve(Socket s, boolean isAp) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				if (b != '\n') {
					line.write(b);
					continue;
				}
				String frame = line.toString("UTF-8").trim();
				line.reset();
				String reply = isAp ? apConfig(frame) : answer(frame);
				if (reply != null) {
					out.write(reply.getBytes("UTF-8"));
					out.flush();
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	String apConfig(String frame) {
		String[] f = frame.split("#", -1);
		if (f.length < 5 || !"CS".equals(f[0]) || f[1].isEmpty()) return null;
		Device d = devices.get(apMac);
		d.ssid = f[1];
		d.password = f[2];
		return "SC#" + apMac + "\r\n";
	}

	/** The reply to one frame, or null for a frame that is not whole or fails its checksum. */
	synchronized String answer(String frame) {
		if (!frame.endsWith("&") || frame.length() < 14) return null;
		String body = frame.substring(0, frame.length() - 3);
		if (!xor(body).equals(frame.substring(frame.length() - 3, frame.length() - 1))) return null;
		try {
			return frame.startsWith("$07") ? cloudFrame(body) : frame.startsWith("@07") ? deviceFrame(body) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String cloudFrame(String f) {
		String cmd = f.substring(5, 9);
		String data = f.substring(11, 11 + Integer.parseInt(f.substring(9, 11), 16));
		String app = data.length() >= 12 ? data.substring(0, 12) : data;
		if ("0003".equals(cmd)) {
			if (data.length() != 12) return cloudReply(cmd, "11");
			apps.add(data);
			return cloudReply(cmd, "10");
		}
		if ("0001".equals(cmd)) {
			return cloudReply(cmd, data.equals(app + "001ARD") && apps.contains(app) ? "00" : "01");
		}
		String dev = data.substring(12);
		if ("0004".equals(cmd)) {
			if (!apps.contains(app)) return cloudReply(cmd, "01");
			if (!devices.containsKey(dev)) return exception("21");
			links.add(app + " " + dev);
			return cloudReply(cmd, "00");
		}
		if ("0005".equals(cmd)) {
			return cloudReply(cmd, links.remove(app + " " + dev) ? "00" : "01");
		}
		return null;
	}

	private String deviceFrame(String f) {
		String app = f.substring(5, 17), dev = f.substring(17, 29), cmd = f.substring(29, 33);
		String data = f.substring(37, 37 + Integer.parseInt(f.substring(33, 37), 16));
		Device d = devices.get(dev);
		if (d == null || !d.online) return exception("21");
		if (!links.contains(app + " " + dev)) return exception("22");
		String payload;
		if ("0210".equals(cmd)) {
			String v = data.replace("#", "");
			payload = onoff(v) ? "00" : "01";
			if (onoff(v)) d.onoff = v;
		} else if ("0224".equals(cmd)) {
			payload = "#" + d.onoff + next(d, LocalDateTime.now());
		} else if ("0221".equals(cmd)) {
			StringBuilder sb = new StringBuilder();
			for (String t : d.timings) {
				sb.append('#').append(t.charAt(0)).append('#').append(t.charAt(1)).append('#').append(t, 2, 9)
						.append('#').append(t, 9, 13).append('#').append(t.charAt(13)).append('*');
			}
			payload = sb.toString();
		} else if ("0222".equals(cmd)) {
			StringBuilder sb = new StringBuilder("00#15#");
			for (int i = 0; i < 15; i++) sb.append(d.childOnline[i] ? "1" : "0").append(d.childOnoff[i]);
			payload = sb.append('#').toString();
		} else if ("0213".equals(cmd)) {
			int child = Integer.parseInt(f.substring(3, 5), 16) - 1;
			String v = data.replace("#", "");
			boolean ok = child >= 0 && child < 15 && d.childOnline[child] && onoff(v);
			if (ok) d.childOnoff[child] = v;
			payload = ok ? "00" : "01";
		} else if ("0214".equals(cmd)) {
			payload = timing(d, data) ? "00" : "01";
		} else {
			return null;
		}
		String r = "$SV00" + app + dev + cmd + String.format("%04x", payload.length()) + payload;
		return r + xor(r) + "&\r\n";
	}

	private static boolean onoff(String v) {
		return "0".equals(v) || "1".equals(v);
	}

	/** Stores "#n#o#rrrrrrr#HHmm#S*" as timing n (1 to 6). */
	private static boolean timing(Device d, String data) {
		String[] f = data.split("#", -1);
		if (f.length != 6 || !f[5].endsWith("*")) return false;
		String t = f[1] + f[2] + f[3] + f[4] + f[5].substring(0, f[5].length() - 1);
		if (!t.matches("[1-6][01][01]{7}([01][0-9]|2[0-3])[0-5][0-9][NF]")) return false;
		d.timings[t.charAt(0) - '1'] = t;
		return true;
	}

	/**
	 * "#num#on#days#HHmm#state#weekday#" of the first timing that is on and falls after now
	 * (weekday 1 is Monday), or zeros when none will run.
	 */
	static String next(Device d, LocalDateTime now) {
		String nowTime = String.format("%02d%02d", now.getHour(), now.getMinute());
		for (int day = 0; day <= 7; day++) {
			int weekday = now.plusDays(day).getDayOfWeek().getValue();
			String best = null;
			for (String t : d.timings) {
				String time = t.substring(9, 13);
				if (t.charAt(1) != '1' || t.charAt(1 + weekday) != '1' || (day == 0 && time.compareTo(nowTime) <= 0)) continue;
				if (best == null || time.compareTo(best.substring(9, 13)) < 0) best = t;
			}
			if (best != null) {
				return "#" + best.charAt(0) + "#1#" + best.substring(2, 9) + "#" + best.substring(9, 13) + "#"
						+ best.charAt(13) + "#" + weekday + "#";
			}
		}
		return "#0#0#0000000#0000#0#0#";
	}

	private static String cloudReply(String cmd, String code) {
		String r = "$SV00" + cmd + String.format("%02X", code.length()) + code;
		return r + xor(r) + "&\r\n";
	}

	private static String exception(String code) {
		return cloudReply("0007", code);
	}

	private static String xor(String s) {
		int x = 0;
		for (char c : s.toCharArray()) x ^= c;
		return String.format("%02X", x);
	}

	/** Starts the cloud on 40000 and the AP config port on 60006 for socket ACCF23A1B2C3. */
	public static void main(String[] args) throws Exception {
		start(40000, 60006, args.length > 0 ? args : new String[]{"ACCF23A1B2C3"});
		Thread.currentThread().join();
	}
}
