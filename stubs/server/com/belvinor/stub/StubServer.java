// Stub of the shop's server, which can't be had here: answers the app from stubs/data.json, keeps
// its changes in memory and serves stubs/files.
package com.belvinor.stub;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Predicate;

import org.json.*;

public class StubServer {
	private static final String PATH = "/sc/";
	private final HttpServer server;
	private final JSONObject data;
	private final Set<Integer> collected = new HashSet<Integer>();
	private final JSONObject cart = new JSONObject();
	private final JSONArray created = new JSONArray();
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
		File file = new File("stubs/files", path);
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		if (path.startsWith("api.php/")) {
			Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			try {
				body = answer(file.getName(), new JSONObject(scanner.hasNext() ? scanner.next() : "{}")).toString().getBytes("UTF-8");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JSONObject ok(Object value) throws JSONException {
		return new JSONObject().put("ret", 1).put("data", value);
	}

	private static JSONObject reply(int ret, String msg) throws JSONException {
		return new JSONObject().put("ret", ret).put("msg", msg);
	}

	private JSONArray where(String list, Predicate<JSONObject> test) throws JSONException {
		JSONArray array = data.getJSONArray(list), found = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (test.test(array.getJSONObject(i))) {
				found.put(array.getJSONObject(i));
			}
		}
		return found;
	}

	private JSONObject find(String list, String key, Object value) throws JSONException {
		return where(list, item -> item.opt(key).toString().equals(value.toString())).optJSONObject(0);
	}

	/** Whether the store's list (of ids) names the item. */
	private static boolean listed(JSONObject store, String list, JSONObject item) {
		return store.optJSONArray(list).toString().replace('[', ',').replace(']', ',').contains("," + item.opt("id") + ",");
	}

	/** A criterion that is not set (0) matches any cargo. */
	private static boolean matches(JSONObject request, JSONObject item, String key) {
		return request.optInt(key) == 0 || request.optInt(key) == item.optInt(key);
	}

	private JSONObject answer(String name, JSONObject request) throws JSONException {
		switch (name) {
		case "companyInfo":
			return ok(data.get("about"));
		case "login_info":
			JSONObject user = find("users", "account", request.optString("account"));
			if (user == null || !user.optString("password").equals(request.optString("password"))) {
				return reply(0, "账号或密码错误");
			}
			return ok(user);
		case "checkDp":
		case "dianpuInfo":
			JSONObject store = find("stores", "numbers", request.optString("numbers"));
			if (store == null) {
				return reply(0, "店铺不存在");
			} else if (name.equals("checkDp")) {
				return ok(store.get("name"));
			}
			JSONObject info = new JSONObject().put("top", where("cargo", item -> listed(store, "top", item)));
			JSONArray classifies = where("classifies", item -> listed(store, "classify", item));
			for (int i = 0; i < classifies.length(); i++) {
				info.append("classify", new JSONObject(classifies.getJSONObject(i).toString())
						.put("name", classifies.getJSONObject(i).get("title")));
			}
			JSONArray hot = where("classifies", item -> listed(store, "hot", item));
			for (int i = 0; i < hot.length(); i++) {
				int flId = hot.getJSONObject(i).getInt("id");
				info.append("hot", new JSONObject(hot.getJSONObject(i).toString())
						.put("cargos", where("cargo", item -> item.optInt("fl_id") == flId)));
			}
			JSONArray notices = store.getJSONArray("notice");
			for (int i = 0; i < notices.length(); i++) {
				info.append("notice", new JSONObject(notices.getJSONObject(i).toString())
						.put("content", base + notices.getJSONObject(i).get("content")));
			}
			return ok(info);
		case "search":
			return ok(where("cargo", item -> item.optString("name").contains(request.optString("keyword"))
					&& matches(request, item, "naid") && matches(request, item, "fl_id")));
		case "spInfo":
			JSONObject cargo = find("cargo", "id", request.optInt("id"));
			if (cargo == null) {
				return reply(0, "商品不存在");
			}
			return ok(new JSONObject(cargo.toString()).put("collect", collected.contains(cargo.getInt("id")) ? 1 : 0));
		case "addShoucang":
			collected.add(request.getInt("id"));
			return reply(1, "收藏成功");
		case "delShoucang":
			collected.remove(request.getInt("id"));
			return reply(1, "已取消收藏");
		case "addGwc":
			String id = request.getString("id");
			cart.put(id, cart.optInt(id) + request.getInt("num"));
			return reply(1, "已加入购物车，共" + cart.getInt(id) + "件");
		case "spflList":
			return ok(where("classifies", item -> item.has("pic_url")));
		case "ly":
			if (request.optString("name").isEmpty() || request.optString("phone").isEmpty()) {
				return reply(0, "请填写店铺名称和联系电话");
			}
			created.put(request);
			return reply(1, "已收到开店申请，共" + created.length() + "份");
		default:
			return reply(0, "未知接口" + name);
		}
	}
}
