package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IP116plus camera cloud (HTTP), on 127.0.0.1 only. It keeps users, their
 * devices and the shares of those devices in memory, seeded from stubs/standin/ip116plus.txt, and
 * answers what the IP116plus screens ask:
 * POST /login (email, password) gives {"result":0,"list":[{"deviceID","nickName","auth"}]},
 * GET /share/list?email= gives {"list":{"shareDevice":[...]}} for the others' shares of the devices that
 * user owns or holds with auth 0,
 * GET /user/photo?email= gives the user's picture file,
 * POST /share/add (email, userEmail, deviceID a,b) shares devices the sharer owns or holds with auth 0
 * as a user (auth 1).
 * Start: Ip116PlusCloud.start(port) (0 picks a free port) or main [port], default 8116.
 */
public class Ip116PlusCloud {
	private final Map<String, String[]> users = new HashMap<String, String[]>(); // email -> password, picture
	private final Map<String, String[]> devices = new LinkedHashMap<String, String[]>(); // id -> owner, alias, model
	private final List<String[]> shares = new ArrayList<String[]>(); // device id, user email, auth, alias
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8116);
	}

	public static Ip116PlusCloud start(int port) throws IOException {
		Ip116PlusCloud cloud = new Ip116PlusCloud();
		for (String line : Files.readAllLines(Paths.get("stubs/standin/ip116plus.txt"), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("user")) {
				cloud.users.put(words[1], new String[] { words[2], words.length > 3 ? words[3] : null });
			} else if (words[0].equals("device")) {
				cloud.devices.put(words[1], new String[] { words[2], words[3], words[4] });
			} else if (words[0].equals("share")) {
				cloud.shares.add(new String[] { words[1], words[2], words[3], words[4] });
			}
		}
		cloud.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		cloud.server.createContext("/", cloud::handle);
		cloud.server.start();
		return cloud;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> fields = params(ex.getRequestURI().getRawQuery());
		fields.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = ex.getRequestURI().getPath();
		String email = fields.get("email");
		if (path.equals("/login")) {
			String[] user = users.get(email);
			if (user == null || !user[0].equals(fields.get("password"))) {
				reply(ex, 200, "{\"result\":1,\"msg\":\"wrong email or password\"}");
				return;
			}
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String[]> d : devices.entrySet()) {
				String auth = auth(email, d.getKey());
				if (auth != null) {
					list.append(list.length() == 0 ? "" : ",").append("{\"deviceID\":").append(quote(d.getKey()))
							.append(",\"nickName\":").append(quote(d.getValue()[1])).append(",\"auth\":").append(auth).append('}');
				}
			}
			reply(ex, 200, "{\"result\":0,\"list\":[" + list + "]}");
		} else if (path.equals("/share/list")) {
			StringBuilder list = new StringBuilder();
			for (String[] s : shares) {
				String[] d = devices.get(s[0]);
				if (d != null && "0".equals(auth(email, s[0])) && !s[1].equals(email)) {
					list.append(list.length() == 0 ? "" : ",").append("{\"deviceID\":").append(quote(s[0]))
							.append(",\"userEmail\":").append(quote(s[1])).append(",\"auth\":").append(quote(s[2]))
							.append(",\"shareAlias\":").append(quote(s[3])).append(",\"deviceAlias\":").append(quote(d[1]))
							.append(",\"modelID\":").append(quote(d[2])).append('}');
				}
			}
			reply(ex, 200, "{\"result\":0,\"list\":{\"shareDevice\":[" + list + "]}}");
		} else if (path.equals("/user/photo")) {
			String[] user = users.get(email);
			if (user == null || user[1] == null) {
				reply(ex, 404, "{\"result\":1}");
				return;
			}
			byte[] b = Files.readAllBytes(Paths.get(user[1]));
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		} else if (path.equals("/share/add")) {
			String friend = fields.get("userEmail");
			String[] ids = fields.containsKey("deviceID") ? fields.get("deviceID").split(",") : new String[0];
			for (String id : ids) {
				String[] d = devices.get(id);
				if (d == null || !"0".equals(auth(email, id)) || !users.containsKey(friend) || friend.equals(email)) {
					reply(ex, 200, "{\"result\":2,\"msg\":\"cannot share " + id + "\"}");
					return;
				}
			}
			for (String id : ids) {
				shares.removeIf(s -> s[0].equals(id) && s[1].equals(friend));
				shares.add(new String[] { id, friend, "1", friend.substring(0, friend.indexOf('@')) });
			}
			reply(ex, 200, "{\"result\":" + (ids.length == 0 ? 2 : 0) + "}");
		} else {
			reply(ex, 404, "{\"result\":1}");
		}
	}

	/** The auth email holds the device with: "0" as its owner, else its share's auth, or null. */
	private String auth(String email, String id) {
		if (devices.get(id)[0].equals(email)) {
			return "0";
		}
		for (String[] s : shares) {
			if (s[0].equals(id) && s[1].equals(email)) {
				return s[2];
			}
		}
		return null;
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		ex.close();
	}
}
