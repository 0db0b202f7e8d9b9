/*
 * Stand-in for the iDiet backend, which cannot be had: a small in-memory server on the JDK's
 * com.sun.net.httpserver that answers the app's 26 actions (POST /?action=NAME with a form body,
 * reply {"status", "data"}). Catalogue, recipes, FAQ and the notification come from
 * stubs/server/data.json; their pictures are the /img.png it serves.
 */
package com.welleno.idiet.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	public static final String DIR = "stubs/server/";

	public static class User {
		public String login, pass, name, birthday;
		public int height, sex;
		public double weight;
		public Integer level;
		public long weightDate, levelDate;
		public final List<Norm> history = new ArrayList<Norm>();
		public final List<Food> diary = new ArrayList<Food>();
		public final Map<Integer, JSONObject> customs = new LinkedHashMap<Integer, JSONObject>();
		public final Map<String, List<Long>> payments = new HashMap<String, List<Long>>();
		final Set<Integer> notified = new HashSet<Integer>();
	}

	/** One weight or activity-level event: the weight and level in force right after it. */
	public static class Norm {
		public final long date;
		public final double weight;
		public final Integer level;
		Norm(long date, double weight, Integer level) { this.date = date; this.weight = weight; this.level = level; }
	}

	/** One diary row; type is echoed as sent (food, food_custom, drink, drink_custom, recipe). */
	public static class Food {
		public int id, amount;
		public long date;
		public String type;
	}

	private static class Fail extends RuntimeException {
		Fail(String status) { super(status); }
	}

	public final Map<String, User> users = new HashMap<String, User>(); // by trimmed lower-case login
	public final Map<String, User> keys = new HashMap<String, User>();
	public final List<String> outbox = new ArrayList<String>(); // password reminders "login: text"
	public long modified = now(); // time of the last change to the shared content
	private final JSONObject data;
	private final int port;
	private int nextCustom = 1000000;
	private HttpServer http;

	public StubServer(int port) throws Exception {
		this.port = port;
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), UTF_8)
				.replace("$SERVER", "http://127.0.0.1:" + port));
		JSONArray categories = data.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject c = categories.getJSONObject(i);
			JSONArray products = c.getJSONArray("products");
			for (int j = 0; j < products.length(); j++) {
				products.getJSONObject(j).put("type", c.get("type")).put("categoryId", c.get("id")).put("sortPriority", 0).put("isCustom", false);
			}
		}
	}

	/** Listens on 127.0.0.1:port; the state is kept across stop() and start(). */
	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange x) throws IOException {
		byte[] out;
		if (x.getRequestURI().getPath().equals("/img.png")) {
			out = Files.readAllBytes(Paths.get(DIR + "img.png"));
			x.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			String action = form(x.getRequestURI().getRawQuery()).get("action");
			out = reply(action, form(new String(x.getRequestBody().readAllBytes(), UTF_8))).getBytes(UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
		return m;
	}

	synchronized String reply(String action, Map<String, String> p) {
		String status = "OK";
		Object answer;
		try {
			answer = answer(String.valueOf(action), p, keys.get(p.get("accessKey")));
		} catch (Fail f) {
			status = f.getMessage();
			answer = new JSONObject();
		} catch (Exception e) { // a missing or malformed parameter
			status = "FAILED";
			answer = new JSONObject();
		}
		return "{\"status\":\"" + status + "\",\"data\":" + answer + "}";
	}

	private Object answer(String action, Map<String, String> p, User u) throws Exception {
		if (u == null && !action.startsWith("account/")) throw new Fail("ACCESS_DENIED");
		JSONObject d = new JSONObject();
		switch (action) {
		case "account/create":
			if (users.containsKey(login(p))) throw new Fail("ALREADY_EXSITS");
			u = new User();
			u.login = p.get("login");
			u.pass = p.get("pass");
			setInfo(u, p);
			u.weight = Double.parseDouble(p.get("weight"));
			u.weightDate = u.levelDate = now();
			u.history.add(new Norm(u.weightDate, u.weight, null));
			users.put(login(p), u);
			return d.put("accessKey", newKey(u));
		case "account/login":
			u = users.get(login(p));
			if (u == null || !u.pass.equals(p.get("pass"))) throw new Fail("ACCESS_DENIED");
			return d.put("accessKey", newKey(u));
		case "account/forgotPass":
			u = users.get(login(p));
			if (u == null) throw new Fail("NO_DATA");
			outbox.add(u.login + ": your iDiet password is " + u.pass);
			return d;
		case "account/validateKey":
			if (u == null) throw new Fail("ACCESS_DENIED");
			return d;
		case "me/getInfo":
			return d.put("name", u.name).put("height", u.height).put("sex", u.sex).put("birthday", u.birthday);
		case "me/setInfo":
			setInfo(u, p);
			return d;
		case "me/getWeight":
			double h2 = u.height * u.height / 10000.0;
			return d.put("weight", u.weight).put("date", u.weightDate).put("norm", new JSONObject()
					.put("min", (int) ((u.sex == 0 ? 18.5 : 20.1) * h2)).put("max", (int) ((u.sex == 0 ? 23.8 : 24.9) * h2)));
		case "me/setWeight": {
			double weight = Double.parseDouble(p.get("weight"));
			u.weightDate = Long.parseLong(p.get("date"));
			u.weight = weight;
			u.history.add(new Norm(u.weightDate, weight, u.level));
			return d;
		}
		case "me/getPhysicalActivityLevel":
			return d.put("level", u.level == null ? 1 : u.level).put("date", u.levelDate);
		case "me/setPhysicalActivityLevel": {
			int level = Integer.parseInt(p.get("level"));
			u.levelDate = Long.parseLong(p.get("date"));
			u.level = level;
			u.history.add(new Norm(u.levelDate, u.weight, level));
			return d;
		}
		case "diary/weightInfo": {
			List<Norm> norms = new ArrayList<Norm>(u.history);
			norms.sort(Comparator.comparingLong(n -> n.date));
			JSONArray a = new JSONArray();
			for (Norm n : norms) {
				a.put(new JSONObject().put("weight", n.weight).put("activityLevel", n.level == null ? JSONObject.NULL : n.level).put("date", n.date));
			}
			return d.put("weightInfo", a);
		}
		case "diary/foodLog": {
			JSONArray a = new JSONArray();
			for (Food f : u.diary) {
				a.put(new JSONObject().put("id", f.id).put("amount", f.amount).put("date", f.date).put("type", f.type));
			}
			return d.put("log", a);
		}
		case "me/eat": {
			JSONArray a = new JSONArray(p.get("food"));
			long date = Long.parseLong(p.get("date"));
			List<Food> eaten = new ArrayList<Food>();
			for (int i = 0; i < a.length(); i++) {
				Food f = new Food();
				f.id = a.getJSONObject(i).getInt("id");
				f.amount = a.getJSONObject(i).getInt("weight");
				f.type = a.getJSONObject(i).getString("type");
				f.date = date;
				eaten.add(f);
			}
			u.diary.addAll(eaten);
			return d;
		}
		case "diary/update_food": {
			int amount = Integer.parseInt(p.get("new_amount"));
			for (Food f : entries(u, p)) f.amount = amount;
			return d;
		}
		case "diary/delete_food":
			u.diary.removeAll(entries(u, p));
			return d;
		case "diary/erase":
			u.diary.clear();
			u.history.clear();
			return d;
		case "food/fullList": {
			JSONArray list = new JSONArray(data.getJSONArray("categories").toString());
			for (JSONObject c : u.customs.values()) category(list, c.getInt("categoryId")).getJSONArray("products").put(c);
			return d.put("list", list);
		}
		case "food/add_custom": {
			JSONObject product = product(p, nextCustom, null);
			u.customs.put(nextCustom, product);
			return d.put("id", nextCustom++);
		}
		case "food/update_custom": {
			int id = Integer.parseInt(p.get("id"));
			if (u.customs.containsKey(id)) u.customs.put(id, product(p, id, u.customs.get(id)));
			return d;
		}
		case "food/remove_custom":
			u.customs.remove(Integer.parseInt(p.get("id")));
			return d;
		case "food/lastModified":
			return d.put("time", modified);
		case "recipe/fullList": {
			JSONArray all = data.getJSONArray("recipes"), a = new JSONArray();
			int unlocked = 5 * payments(u, "recipe").size();
			for (int i = 0; i < all.length(); i++) {
				if (!all.getJSONObject(i).getBoolean("isPaid") || unlocked-- > 0) a.put(all.get(i));
			}
			return d.put("list", a);
		}
		case "faq/list":
			return d.put("list", data.getJSONArray("faq"));
		case "me/getNotifications": {
			JSONArray all = data.getJSONArray("notifications"), a = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (u.notified.add(i)) a.put(all.get(i));
			}
			return d.put("notifications", a);
		}
		case "payment/get":
			return d.put("timePaid", new JSONArray(payments(u, p.get("service"))));
		case "payment/set":
			if (!p.get("service").equals("diaryAnalisys") && !p.get("service").equals("recipe")) throw new Fail("FAILED");
			payments(u, p.get("service")).add(now());
			return d;
		default:
			throw new Fail("NO_SUCH_OPERATION");
		}
	}

	private static String login(Map<String, String> p) {
		return p.get("login").trim().toLowerCase();
	}

	private String newKey(User u) {
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, u);
		return key;
	}

	private static void setInfo(User u, Map<String, String> p) {
		int height = Integer.parseInt(p.get("height")), sex = Integer.parseInt(p.get("sex"));
		u.name = p.get("name");
		u.birthday = p.get("birthday");
		u.height = height;
		u.sex = sex;
	}

	/** The user's diary rows of food_id at date, else the nearest within 2 s (the app dates an entry twice). */
	private static List<Food> entries(User u, Map<String, String> p) {
		long date = Long.parseLong(p.get("date"));
		int id = Integer.parseInt(p.get("food_id"));
		List<Food> found = new ArrayList<Food>();
		for (long off = 0; off <= 2 && found.isEmpty(); off++) {
			for (Food f : u.diary) if (f.id == id && Math.abs(f.date - date) == off) found.add(f);
		}
		return found;
	}

	private static JSONObject category(JSONArray categories, int id) throws Exception {
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getInt("id") == id) return categories.getJSONObject(i);
		}
		throw new Fail("FAILED");
	}

	/** A custom product from add_custom or update_custom; an empty type keeps the old one. */
	private JSONObject product(Map<String, String> p, int id, JSONObject old) throws Exception {
		int categoryId = Integer.parseInt(p.get("categoryId")), weight = Integer.parseInt(p.get("weight"));
		JSONObject category = category(data.getJSONArray("categories"), categoryId);
		if (weight <= 0) throw new Fail("FAILED");
		String type = p.get("type");
		if (type == null || type.isEmpty()) type = old != null ? old.getString("type") : category.getString("type");
		JSONObject o = new JSONObject().put("id", id).put("type", type).put("name", p.get("name")).put("weight", weight)
				.put("weight_units", p.get("weight_units")).put("categoryId", categoryId)
				.put("sortPriority", Integer.parseInt(p.get("sortPriority"))).put("isCustom", true);
		for (String k : new String[] {"kcal", "protein", "fat", "carbohydrate", "waterAmountPlus", "waterAmountMinus"}) {
			o.put(k, Double.parseDouble(p.get(k)));
		}
		return o;
	}

	private static List<Long> payments(User u, String service) {
		return u.payments.computeIfAbsent(service, s -> new ArrayList<Long>());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
