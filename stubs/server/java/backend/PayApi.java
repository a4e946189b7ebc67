// Stand-in for the backend's order and payment endpoints, answered from the Store.
package backend;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PayApi {

	/** The merchant's Alipay signing keys, sent to the app when it has to pay through Alipay. */
	private static KeyPair keys;

	static void install(final Backend b) {
		final Store s = b.store;
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys = g.generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		b.route("/app/user/acc", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				if (u == null) {
					return Backend.fail("请先登录");
				}
				JSONObject account = new JSONObject(true);
				account.put("balance", String.format("%.2f", u.getDoubleValue("balance")));
				JSONObject e = new JSONObject(true);
				e.put("userAccount", account);
				return Backend.ok(e);
			}
		});

		// A course, package or live course, with the course part and/or the exam part of its subject.
		b.route("/webapp/create/pay/order", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				if (u == null) {
					return Backend.fail("请先登录");
				}
				JSONObject c = s.find("courses", "id", r.num("courseId"));
				if (c == null) {
					c = s.find("liveCourses", "id", r.num("courseId"));
				}
				if (c == null) {
					return Backend.fail("课程不存在");
				}
				if (r.num("buyCourse") != 1 && r.num("buyExam") != 1) {
					return Backend.fail("请选择要购买的内容");
				}
				int userId = u.getIntValue("id");
				JSONArray items = new JSONArray();
				double amount = 0;
				if (r.num("buyCourse") == 1 && !s.owns(userId, 1, c.getIntValue("id"))) {
					items.add(item(1, "courseId", c.getIntValue("id")));
					amount += c.getDoubleValue("currentprice");
				}
				if (r.num("buyExam") == 1 && c.containsKey("examPrice") && !s.owns(userId, 2, c.getIntValue("subjectId"))) {
					// with the course the exam part comes in its price; alone it costs examPrice
					amount += items.isEmpty() ? c.getDoubleValue("examPrice") : 0;
					items.add(item(2, "subjectId", c.getIntValue("subjectId")));
				}
				if (items.isEmpty()) {
					return Backend.fail("您已购买该课程");
				}
				return Backend.ok(order(s, userId, r.str("payType"), items, amount));
			}
		});

		b.route("/app/create/pay/order.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				if (u == null) {
					return Backend.fail("请先登录");
				}
				JSONObject subject = s.find("subjects", "subjectId", r.num("subjectId"));
				if (subject == null || !subject.containsKey("subjectPrice")) {
					return Backend.fail("该科目不存在");
				}
				if (s.owns(u.getIntValue("id"), 2, r.num("subjectId"))) {
					return Backend.fail("您已购买该科目");
				}
				JSONArray items = new JSONArray();
				items.add(item(2, "subjectId", r.num("subjectId")));
				return Backend.ok(order(s, u.getIntValue("id"), r.str("payType"), items, subject.getDoubleValue("subjectPrice")));
			}
		});

		// Pays an order from the account balance; without enough balance the app is sent to Alipay.
		b.route("/webapp/order/payment", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject order = s.find("orders", "orderId", r.num("orderId"));
				JSONObject u = s.user(r.num("userId"));
				if (order == null || u == null || order.getIntValue("userId") != u.getIntValue("id")) {
					return Backend.fail("订单不存在");
				}
				if ("SUCCESS".equals(order.getString("trxStatus"))) {
					return Backend.fail("订单已支付");
				}
				double amount = order.getDoubleValue("amount");
				double balance = u.getDoubleValue("balance");
				if (balance < amount) {
					JSONObject k = new JSONObject(true);
					JSONObject alipay = s.data.getJSONObject("alipay");
					k.put("partnerId", alipay.getString("partnerId"));
					k.put("seller", alipay.getString("seller"));
					k.put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
					k.put("privateKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
					JSONObject e = entity(order);
					e.put("keys", k);
					JSONObject o = Backend.fail("用户账户余额不足");
					o.put("entity", e);
					return o;
				}
				u.put("balance", balance - amount);
				complete(s, u, order);
				return Backend.ok("支付成功", null);
			}
		});

		// The app reports an Alipay payment; it counts only once the payment service's notice for that trade is in
		// the store (collection "alipayNotices", as the service's notify call would leave it).
		b.route("/order/paysuccess", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String no = r.str("outTradeNo") != null ? r.str("outTradeNo") : r.str("orderNo");
				JSONObject order = s.find("orders", "orderNo", no);
				JSONObject u = s.user(r.num("userId"));
				if (order == null || u == null || order.getIntValue("userId") != u.getIntValue("id")) {
					return Backend.fail("订单不存在");
				}
				JSONObject notice = s.find("alipayNotices", "outTradeNo", no);
				if (notice == null || notice.getDoubleValue("totalFee") < order.getDoubleValue("amount")) {
					return Backend.fail("未收到支付结果");
				}
				if (!"SUCCESS".equals(order.getString("trxStatus"))) {
					complete(s, u, order);
				}
				return Backend.ok("支付成功", null);
			}
		});
	}

	private static JSONObject item(int type, String key, int id) {
		JSONObject p = new JSONObject(true);
		p.put("type", type);
		p.put(key, id);
		return p;
	}

	/** Stores an unpaid order and answers its entity {orderId, orderNo, payType, bankAmount, outTradeNo}. */
	private static JSONObject order(Store s, int userId, String payType, JSONArray items, double amount) {
		int id = s.nextOrderId();
		JSONObject order = new JSONObject(true);
		order.put("orderId", id);
		order.put("orderNo", String.format("NO%08d", id));
		order.put("userId", userId);
		order.put("payType", payType == null ? "ALIPAY" : payType);
		order.put("amount", amount);
		order.put("items", items);
		order.put("trxStatus", "INIT");
		s.list("orders").add(order);
		return entity(order);
	}

	private static JSONObject entity(JSONObject order) {
		JSONObject e = new JSONObject(true);
		e.put("orderId", order.getIntValue("orderId"));
		e.put("orderNo", order.getString("orderNo"));
		e.put("payType", order.getString("payType"));
		e.put("bankAmount", order.getDoubleValue("amount"));
		e.put("outTradeNo", order.getString("orderNo"));
		return e;
	}

	/** Marks the order paid and records each of its items as the user's purchase. */
	private static void complete(Store s, JSONObject u, JSONObject order) {
		order.put("trxStatus", "SUCCESS");
		for (Object o : order.getJSONArray("items")) {
			JSONObject p = new JSONObject(true);
			p.putAll((JSONObject) o);
			p.put("orderId", order.getIntValue("orderId"));
			p.put("trxStatus", "SUCCESS");
			s.purchases(u).add(p);
		}
	}
}
