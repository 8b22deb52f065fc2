// Stub of the shop's server, which can't be had here: answers the interfaces that the app calls from
// stubs/data.json, keeps what the app changes in memory, and serves the files under stubs/files.
package com.belvinor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	private static final String PATH = "/sc/";
	private final HttpServer server;
	private final JSONObject data;
	public final String base;

	/** Starts on a free port of 127.0.0.1 and points the app at it (system property belvinor.server). */
	public StubServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
		System.setProperty("belvinor.server", base);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		byte[] body;
		int slash = path.lastIndexOf('/');
		if (path.startsWith("api.php/")) {
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			try {
				JSONObject request = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
				body = answer(path.substring(slash + 1), request).toString().getBytes("UTF-8");
			} catch (JSONException e) {
				body = e.toString().getBytes("UTF-8");
				exchange.sendResponseHeaders(500, body.length);
			}
		} else {
			File file = new File("stubs/files", path);
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			}
		}
		if (exchange.getResponseCode() == -1) {
			exchange.sendResponseHeaders(200, body.length);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject ok(Object value) throws JSONException {
		return new JSONObject().put("ret", 1).put("data", value);
	}

	private static JSONObject refuse(String msg) throws JSONException {
		return new JSONObject().put("ret", 0).put("msg", msg);
	}

	private JSONObject find(String list, String key, Object value) {
		JSONArray array = data.optJSONArray(list);
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i).opt(key).toString().equals(value.toString())) {
				return array.optJSONObject(i);
			}
		}
		return null;
	}

	private JSONArray cargoWhere(String key, int value) {
		JSONArray array = data.optJSONArray("cargo"), found = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i).optInt(key) == value) {
				found.put(array.optJSONObject(i));
			}
		}
		return found;
	}

	private JSONObject answer(String name, JSONObject request) throws JSONException {
		switch (name) {
		case "companyInfo":
			return ok(data.get("about"));
		case "login_info":
			JSONObject user = find("users", "account", request.optString("account"));
			if (user == null || !user.optString("password").equals(request.optString("password"))) {
				return refuse("账号或密码错误");
			}
			return ok(user);
		case "checkDp":
		case "dianpuInfo":
			JSONObject store = find("stores", "numbers", request.optString("numbers"));
			if (store == null) {
				return refuse("店铺不存在");
			} else if (name.equals("checkDp")) {
				return ok(store.get("name"));
			}
			JSONObject info = new JSONObject();
			JSONArray ids = store.getJSONArray("top");
			for (int i = 0; i < ids.length(); i++) {
				info.append("top", find("cargo", "id", ids.get(i)));
			}
			ids = store.getJSONArray("classify");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject classify = find("classifies", "id", ids.get(i));
				info.append("classify", new JSONObject().put("id", classify.get("id"))
						.put("name", classify.get("title")).put("pic_url", classify.get("pic_url")));
			}
			ids = store.getJSONArray("hot");
			for (int i = 0; i < ids.length(); i++) {
				info.append("hot", new JSONObject(find("classifies", "id", ids.get(i)).toString())
						.put("cargos", cargoWhere("fl_id", ids.getInt(i))));
			}
			JSONArray notices = store.getJSONArray("notice");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject notice = notices.getJSONObject(i);
				info.append("notice", new JSONObject().put("name", notice.get("name"))
						.put("content", base + notice.get("content")));
			}
			return ok(info);
		default:
			return refuse("未知接口" + name);
		}
	}
}
