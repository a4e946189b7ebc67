// Stand-in for the backend's database: in-memory state of the backend stand-in server, seeded from stubs/server/seed.json.
package backend;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class Store {

	/** The whole state: the seed's object with its collections by key. */
	public JSONObject data;
	/** Uploaded files by stored path. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	void load() {
		try {
			String s = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), "UTF-8");
			data = JSON.parseObject(s, Feature.OrderedField);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		files.clear();
	}

	public JSONArray list(String key) {
		JSONArray a = data.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			data.put(key, a);
		}
		return a;
	}

	public JSONObject find(String key, String field, Object value) {
		for (Object o : list(key)) {
			JSONObject item = (JSONObject) o;
			Object v = item.get(field);
			if (v != null && String.valueOf(v).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	public int nextId(String key) {
		int max = 0;
		for (Object o : list(key)) {
			max = Math.max(max, ((JSONObject) o).getIntValue("id"));
		}
		return max + 1;
	}

	public JSONObject user(int id) {
		return find("users", "id", id);
	}

	/** The user's account is a mobile number or an e-mail address. */
	public JSONObject userByAccount(String account) {
		if (account == null || account.trim().length() == 0) {
			return null;
		}
		JSONObject u = find("users", "mobile", account.trim());
		return u != null ? u : find("users", "email", account.trim());
	}

	/** A user's purchase record: {orderId, type (1 course/package/live by courseId, 2 exam subject by subjectId), ...}. */
	public boolean owns(int userId, int type, int id) {
		JSONObject u = user(userId);
		if (u == null) {
			return false;
		}
		for (Object o : purchases(u)) {
			JSONObject p = (JSONObject) o;
			if (p.getIntValue("type") == type && p.getIntValue(type == 2 ? "subjectId" : "courseId") == id) {
				return true;
			}
		}
		return false;
	}

	public JSONArray purchases(JSONObject user) {
		JSONArray a = user.getJSONArray("purchases");
		if (a == null) {
			a = new JSONArray();
			user.put("purchases", a);
		}
		return a;
	}

	/** Order ids are unique over the "orders" collection and all users' purchases. */
	public int nextOrderId() {
		int max = 0;
		for (Object o : list("orders")) {
			max = Math.max(max, ((JSONObject) o).getIntValue("orderId"));
		}
		for (Object u : list("users")) {
			for (Object o : purchases((JSONObject) u)) {
				max = Math.max(max, ((JSONObject) o).getIntValue("orderId"));
			}
		}
		return max + 1;
	}

	/** The code last sent to this mobile (written to the log; no SMS is sent). */
	public String smsCode(String mobile) {
		return data.getJSONObject("smsCodes").getString(mobile);
	}
}
