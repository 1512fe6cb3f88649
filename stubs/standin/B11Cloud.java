package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the B11 alarm cloud (not the real service): a relay on 127.0.0.1:30010 that answers
 * "CGC<8-digit host id>" with the server that serves the host ("CGS1" len name len port, or "CGS01"
 * for a host it does not know), and that server on 127.0.0.1:30011, reached by the name
 * www.service-host.example (stubs/hosts). The server keeps hosts (id, random code, online, state,
 * settings) and accounts (the first account of a host is its main account, the others are its
 * sub-accounts) in memory, seeded from stubs/standin/b11cloud.txt, and answers the CGC01xx
 * commands of the B11 screens. A sub-account added by the app gets its own name as password.
 * Frames end in CR LF; a host command (CGC0110) carries its length and may hold any byte.
 * Start: B11Cloud.start() (reloads the seed each call) or main; from a terminal, main takes
 * "alarm <host id> <type 01-05> <zone> <text>" lines to push an alarm to the host's logged-in users.
 */
public class B11Cloud {
	public static final int RELAY_PORT = 30010, SERVER_PORT = 30011;
	public static final String SERVER_NAME = "www.service-host.example";
	static final String SEED = "stubs/standin/b11cloud.txt";

	static class Host {
		String id, code;
		boolean online;
		int state; // 0 disarmed, 1 armed, 2 at home
		String[] settings; // exit delay, enter delay, auto arm, auto disarm, volume, siren time, alarm no, CMS no
	}

	static class User {
		String name, password;
		Host host;
	}

	static final Map<String, Host> hosts = new LinkedHashMap<>();
	static final Map<String, User> users = new LinkedHashMap<>();
	static final List<Session> sessions = new ArrayList<>();
	static boolean listening;

	public static synchronized void start() throws IOException {
		hosts.clear();
		users.clear();
		for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("host")) {
				Host h = new Host();
				h.id = words[1];
				h.code = words[2];
				h.online = words[3].equals("online");
				h.state = Integer.parseInt(words[4]);
				h.settings = Arrays.copyOfRange(words, 5, 13);
				hosts.put(h.id, h);
			} else if (words[0].equals("user")) {
				addUser(words[1], words[2], hosts.get(words[3]));
			}
		}
		if (!listening) {
			listen(RELAY_PORT, true);
			listen(SERVER_PORT, false);
			listening = true;
		}
	}

	static void listen(int port, final boolean relay) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Session s = new Session(server.accept());
						daemon(new Runnable() {
							public void run() {
								s.serve(relay);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "b11-cloud");
		t.setDaemon(true);
		t.start();
	}

	static User addUser(String name, String password, Host host) {
		User u = new User();
		u.name = name;
		u.password = password;
		u.host = host;
		users.put(name, u);
		return u;
	}

	static List<User> accounts(Host h) {
		List<User> list = new ArrayList<>();
		for (User u : users.values())
			if (u.host == h)
				list.add(u);
		return list;
	}

	static boolean isMain(User u) {
		return accounts(u.host).get(0) == u;
	}

	static String len(String s) {
		return (s.length() < 10 ? "0" : "") + s.length();
	}

	/** Sends an alarm of the given type ("01".."05") from a zone, with its text, to the host's users. */
	public static synchronized void pushAlarm(String hostId, String type, String zone, String text) {
		StringBuilder hex = new StringBuilder();
		for (char c : text.toCharArray())
			hex.append(String.format("%04X", (int) c));
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		for (Session s : new ArrayList<>(sessions))
			if (s.user.host.id.equals(hostId))
				s.send("CGS0154" + type + "#" + zone + "#" + hex + "#" + time);
	}

	static class Session {
		final Socket socket;
		final InputStream in;
		final OutputStream out;
		User user;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			in = socket.getInputStream();
			out = socket.getOutputStream();
		}

		void serve(boolean relay) {
			try {
				String frame;
				while ((frame = readFrame()) != null) {
					if (relay)
						relay(frame);
					else
						synchronized (B11Cloud.class) {
							answer(frame);
						}
				}
			} catch (IOException e) {
				// the phone went away
			} finally {
				synchronized (B11Cloud.class) {
					sessions.remove(this);
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		/** One frame without its CR LF; bytes are kept as chars 0-255. */
		String readFrame() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int need = -1, c;
			while ((c = in.read()) != -1) {
				b.write(c);
				String s = b.toString("ISO-8859-1");
				if (s.length() == 17 && s.startsWith("CGC0110"))
					need = 17 + s.charAt(16) + 4; // body, '$', checksum, CR LF
				if (need > 0 ? s.length() == need : s.endsWith("\r\n"))
					return s.substring(0, s.length() - 2);
			}
			return null;
		}

		/** Writes one frame after a network's delay, which also keeps each frame in its own read on the phone. */
		synchronized void send(String frame) {
			try {
				Thread.sleep(200);
				out.write((frame + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} catch (Exception e) {
				// the phone went away
			}
		}

		void relay(String frame) {
			String id = frame.substring(3);
			if (frame.startsWith("CGC") && hostKnown(id))
				send("CGS1" + len(SERVER_NAME) + SERVER_NAME + len("" + SERVER_PORT) + SERVER_PORT);
			else
				send("CGS01");
		}

		boolean hostKnown(String id) {
			synchronized (B11Cloud.class) {
				return hosts.containsKey(id);
			}
		}

		void answer(String frame) {
			String head = frame.length() >= 7 ? frame.substring(0, 7) : frame;
			String rest = frame.substring(head.length());
			try {
				if (head.equals("CGC0101"))
					send("CGS0101");
				else if (head.equals("CGC0102"))
					send("CGS0102" + register(rest));
				else if (head.equals("CGC0103"))
					send("CGS0103" + login(rest));
				else if (head.equals("CGC0104"))
					send("CGS0104" + changePassword(rest));
				else if (head.equals("CGC0108"))
					send("CGS0108" + deleteHost(rest));
				else if (head.equals("CGC0110"))
					send("CGS0110" + hostCommand(rest));
				else if (head.equals("CGC0112"))
					send("CGS0112" + (user == null ? "00000000000"
							: user.host.online ? "101" + user.host.id : user.host.id + "002"));
				else if (head.equals("CGC0113"))
					send("CGS0113" + findPassword(rest));
				else if (head.equals("CGC0114"))
					send("CGS0114" + listAccounts());
				else if (head.equals("CGC0115"))
					send("CGS0115" + addAccount(rest));
				else if (head.equals("CGC0116"))
					send("CGS0116" + deleteAccount(rest));
				else if (head.equals("CGC0119"))
					send("CGS0119" + findName(rest));
				// CGC01001V100, the handshake, names the protocol version and needs no answer
			} catch (RuntimeException e) {
				send(head.replace("CGC", "CGS") + "010"); // a field that could not be read
			}
		}

		/** Reads a two-digit length and that many chars at pos[0], moving pos[0] past them. */
		static String field(String s, int[] pos) {
			int n = Integer.parseInt(s.substring(pos[0], pos[0] + 2));
			String v = s.substring(pos[0] + 2, pos[0] + 2 + n);
			pos[0] += 2 + n;
			return v;
		}

		String register(String r) {
			int[] p = { 0 };
			String name = field(r, p), password = field(r, p);
			Host h = hosts.get(r.substring(p[0], p[0] + 8));
			if (name.isEmpty() || password.isEmpty())
				return "010";
			if (h == null)
				return "000";
			if (!r.startsWith(h.code, p[0] + 8))
				return "007";
			if (!h.online)
				return "002";
			if (!accounts(h).isEmpty())
				return "003";
			if (users.containsKey(name))
				return "004";
			addUser(name, password, h);
			return "1";
		}

		String login(String r) {
			int[] p = { 0 };
			String name = field(r, p), password = field(r, p);
			User u = users.get(name);
			if (u == null)
				return "006";
			if (!u.password.equals(password))
				return "008";
			endSessions(u, "CGS0151");
			user = u;
			if (!sessions.contains(this))
				sessions.add(this);
			return "1" + (isMain(u) ? "0" : "1");
		}

		String changePassword(String r) {
			int[] p = { 0 };
			String old = field(r, p), now = field(r, p);
			if (user == null || !user.password.equals(old) || now.isEmpty())
				return "010";
			user.password = now;
			return "1";
		}

		String deleteHost(String id) {
			if (user == null || !user.host.id.equals(id))
				return id + "000";
			if (!isMain(user))
				return id + "010";
			for (User u : accounts(user.host))
				users.remove(u.name);
			sessions.remove(this);
			user = null;
			return id + "1";
		}

		/** id, 0x00, length, body (user padded to 20 with '*' and a 3-digit order), '$', checksum. */
		String hostCommand(String r) {
			String id = r.substring(0, 8);
			String body = r.substring(10, 10 + r.charAt(9));
			String order = body.substring(body.length() - 3);
			if (user == null || !user.host.id.equals(id))
				return id + "000";
			Host h = user.host;
			if (!h.online)
				return id + "002";
			String data;
			if (order.equals("016")) {
				data = "16#" + h.state + "#";
			} else if (order.equals("018")) {
				data = "18*" + h.state;
				for (String s : h.settings)
					data += "*" + s;
			} else if (order.compareTo("000") >= 0 && order.compareTo("004") <= 0) {
				if (order.compareTo("002") <= 0)
					h.state = order.charAt(2) - '0';
				data = order.substring(1) + "0";
			} else {
				return id + "010";
			}
			String out = body.substring(0, 20) + data;
			int sum = 0;
			for (char c : out.toCharArray())
				sum += c;
			return id + "1" + (char) 0 + (char) out.length() + out + "$" + (char) (sum % 127);
		}

		String findPassword(String r) {
			Host h = hosts.get(r.substring(0, 8));
			if (h == null)
				return "000";
			if (!r.startsWith(h.code, 8))
				return "007";
			int[] p = { 8 + h.code.length() };
			User u = users.get(field(r, p));
			if (u == null)
				return "006";
			if (u.host != h)
				return "012";
			return "1" + len(u.password) + u.password;
		}

		String findName(String r) {
			Host h = hosts.get(r.substring(0, 8));
			if (h == null)
				return "000";
			if (!r.substring(8).equals(h.code))
				return "007";
			if (accounts(h).isEmpty())
				return "017";
			String name = accounts(h).get(0).name;
			return "1" + len(name) + name;
		}

		String listAccounts() {
			if (user == null)
				return "010";
			List<User> list = accounts(user.host);
			String s = "1" + (list.size() < 10 ? "0" : "") + list.size();
			for (User u : list)
				s += len(u.name) + u.name;
			return s;
		}

		String addAccount(String r) {
			String name = field(r, new int[] { 0 });
			if (user == null || !isMain(user) || name.isEmpty() || accounts(user.host).size() >= 6)
				return "010";
			if (users.containsKey(name))
				return "011";
			addUser(name, name, user.host);
			return "1";
		}

		String deleteAccount(String r) {
			String name = field(r, new int[] { 0 });
			User u = users.get(name);
			if (user == null || !isMain(user))
				return "001";
			if (u == null || u.host != user.host || u == user)
				return "010";
			users.remove(name);
			endSessions(u, "CGS0156");
			return "1";
		}

		/** Sends the frame to u's sessions other than this one and forgets them. */
		void endSessions(User u, String frame) {
			for (Session s : new ArrayList<>(sessions))
				if (s.user == u && s != this) {
					s.send(frame);
					sessions.remove(s);
				}
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("B11 cloud stand-in: relay 127.0.0.1:" + RELAY_PORT + ", server " + SERVER_NAME + ":" + SERVER_PORT);
		if (System.console() == null) // no terminal (a test run's stdin is not ours): serve until the JVM ends
			Thread.currentThread().join();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+", 5);
			if (words[0].equals("alarm") && words.length == 5)
				pushAlarm(words[1], words[2], words[3], words[4]);
		}
	}
}
