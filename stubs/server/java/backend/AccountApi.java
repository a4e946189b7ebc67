// Stand-in for the backend's account endpoints: devices, login, SMS codes, registration, user info, feedback.
package backend;

import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Each route reads and changes the Store held by Backend. The SMS flow first calls getMobileKey
 * for a one-time sign. sendMobileMessage then takes that sign and gives a six-digit code, which
 * the next route that accepts it uses up.
 */
class AccountApi {

	static final Random RANDOM = new Random();

	static void install(final Backend b) {
		final Store s = b.store;

		b.route("/app/deviceNumber/addDeviceNumber", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String account = r.str("account");
				if (account == null || account.trim().length() == 0) {
					return Backend.fail("账号不能为空");
				}
				if (s.find("devices", "account", account) == null) {
					JSONObject d = new JSONObject(true);
					d.put("account", account);
					d.put("serialNumber", r.str("serialNumber"));
					s.list("devices").add(d);
				} else {
					s.find("devices", "account", account).put("serialNumber", r.str("serialNumber"));
				}
				return Backend.ok("设备已记录", null);
			}
		});

		b.route("/webapp/applogin", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.userByAccount(r.str("account"));
				if (u == null) {
					return Backend.fail("账号不存在");
				}
				if (!u.getString("password").equals(r.str("userPassword"))) {
					return Backend.fail("密码错误");
				}
				return loggedIn(u);
			}
		});

		b.route("/user/checkUserNickAndRealName", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.userByAccount(r.str("userEmail"));
				JSONObject e = new JSONObject(true);
				e.put("nicknameNotExist", u == null || blank(u.getString("nickname")));
				e.put("realnameNotExist", u == null || blank(u.getString("realname")));
				return Backend.ok(e);
			}
		});

		Backend.Handler mobileKey = new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String mobile = r.str("mobile");
				if (blank(mobile)) {
					return Backend.fail("手机号不能为空");
				}
				String sign = Integer.toHexString(RANDOM.nextInt());
				s.data.getJSONObject("mobileKeys").put(mobile, sign);
				return Backend.ok(sign);
			}
		};
		b.route("/app/getMobileKey", mobileKey);
		b.route("/webapp/getMobileKey", mobileKey);

		Backend.Handler sendCode = new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String mobile = r.str("mobile");
				String sign = s.data.getJSONObject("mobileKeys").getString(mobile);
				if (sign == null || !sign.equals(r.str("sign"))) {
					return Backend.fail("校验失败，请重新获取");
				}
				boolean exists = s.find("users", "mobile", mobile) != null;
				if ("register".equals(r.str("sendType")) && exists) {
					return Backend.fail("该手机号已注册");
				}
				if (!"register".equals(r.str("sendType")) && !exists) {
					return Backend.fail("该手机号未注册");
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				s.data.getJSONObject("smsCodes").put(mobile, code);
				s.data.getJSONObject("mobileKeys").remove(mobile);
				// No text message goes out here: the code is only written to the server log and
				// kept in smsCodes.
				Backend.log("SMS code for " + mobile + " (" + r.str("sendType") + "): " + code);
				return Backend.ok("验证码已发送", null);
			}
		};
		b.route("/app/sendMobileMessage", sendCode);
		b.route("/webapp/sendMobileMessage", sendCode);

		b.route("/app/appNoPwdLogin", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String mobile = r.str("mobile");
				JSONObject u = s.find("users", "mobile", mobile);
				if (u == null) {
					return Backend.fail("该手机号未注册");
				}
				if (!codeMatches(s, mobile, r.str("mobileCode"), true)) {
					return Backend.fail("验证码错误");
				}
				return loggedIn(u);
			}
		});

		b.route("/webapp/getMobileSendMsgLatch", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				boolean on = s.data.getBooleanValue("smsSwitch");
				return on ? Backend.ok(null) : Backend.fail("短信验证已关闭");
			}
		});

		b.route("/webapp/first/orderSource", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject e = new JSONObject(true);
				e.put("firstOrderSource", sources(s, 0));
				return Backend.ok(e);
			}
		});

		b.route("/webapp/second/getSecondOrderSourceListByParentId", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject e = new JSONObject(true);
				e.put("secondOrderSourceList", sources(s, r.num("firstOrderId")));
				return Backend.ok(e);
			}
		});

		b.route("/webapp/appregister", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String mobile = r.str("mobile");
				String pwd = r.str("userPassword");
				if (blank(mobile) || blank(r.str("realname"))) {
					return Backend.fail("请填写姓名和手机号");
				}
				if (s.find("users", "mobile", mobile) != null) {
					return Backend.fail("该手机号已注册");
				}
				if (blank(pwd) || !pwd.equals(r.str("confirmPwd"))) {
					return Backend.fail("两次密码不一致");
				}
				if (!codeMatches(s, mobile, r.str("mobileCode"), false)) {
					return Backend.fail("验证码错误");
				}
				JSONObject u = new JSONObject(true);
				u.put("id", s.nextId("users"));
				u.put("mobile", mobile);
				u.put("email", r.str("email"));
				u.put("password", pwd);
				u.put("nickname", blank(r.str("nickname")) ? r.str("realname") : r.str("nickname"));
				u.put("realname", r.str("realname"));
				u.put("avatar", "");
				u.put("balance", 0.0);
				setSources(s, u, r);
				u.put("purchases", new JSONArray());
				s.list("users").add(u);
				return Backend.ok("注册成功", null);
			}
		});

		b.route("/webapp/retrievePwd", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String mobile = r.str("mobileOrEmail");
				JSONObject u = s.userByAccount(mobile);
				String pwd = r.str("newPwd");
				if (u == null) {
					return Backend.fail("账号不存在");
				}
				if (!codeMatches(s, u.getString("mobile"), r.str("code"), false)) {
					return Backend.fail("验证码错误");
				}
				if (blank(pwd) || !pwd.equals(r.str("confirmPwd"))) {
					return Backend.fail("两次密码不一致");
				}
				u.put("password", pwd);
				return Backend.ok("密码修改成功", null);
			}
		});

		b.route("/webapp/getbasicInformation", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("cusId"));
				if (u == null) {
					return Backend.fail("用户不存在");
				}
				JSONObject e = new JSONObject(true);
				e.put("user", HomeApi.pick(u, "id", "password", "mobile", "email", "nickname", "realname",
						"firstOrderSourceId", "firstOrderSourceName", "secondOrderSourceId", "secondOrderSourceName"));
				return Backend.ok(e);
			}
		});

		b.route("/webapp/updateBasicInformation", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String mobile = r.str("mobile");
				JSONObject u = s.find("users", "mobile", mobile);
				String pwd = r.str("newPwd");
				if (u == null) {
					return Backend.fail("用户不存在");
				}
				if (!codeMatches(s, mobile, r.str("code"), false)) {
					return Backend.fail("验证码错误");
				}
				if (blank(pwd) || !pwd.equals(r.str("confirmPwd"))) {
					return Backend.fail("两次密码不一致");
				}
				u.put("password", pwd);
				u.put("email", r.str("email"));
				setSources(s, u, r);
				return Backend.ok("完善成功", null);
			}
		});

		b.route("/app/user/queryUserProtocol.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				return s.data.getString("agreement");
			}
		});

		b.route("/webapp/appfreeback", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String content = r.str("content");
				if (blank(content)) {
					return Backend.fail("反馈内容不能为空");
				}
				JSONObject f = new JSONObject(true);
				f.put("id", s.nextId("feedback"));
				f.put("userId", r.num("userId"));
				f.put("content", content);
				s.list("feedback").add(f);
				return Backend.ok("提交成功", null);
			}
		});

		b.route("/app/user/update/info", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				String nickname = r.str("nickname");
				if (u == null) {
					return Backend.fail("用户不存在");
				}
				if (blank(nickname)) {
					return Backend.fail("昵称不能为空");
				}
				u.put("nickname", nickname);
				return Backend.ok("修改成功", HomeApi.pick(u, "id", "nickname", "avatar"));
			}
		});
	}

	static JSONObject loggedIn(JSONObject u) {
		u.put("online", true);
		return Backend.ok("登录成功", HomeApi.pick(u, "id", "nickname", "avatar", "mobile", "email"));
	}

	/** With the SMS switch off no code is asked for; otherwise the code must be the last one sent, and it is used up. */
	static boolean codeMatches(Store s, String mobile, String code, boolean always) {
		if (!always && !s.data.getBooleanValue("smsSwitch")) {
			return true;
		}
		String sent = s.data.getJSONObject("smsCodes").getString(mobile);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		s.data.getJSONObject("smsCodes").remove(mobile);
		return true;
	}

	static JSONArray sources(Store s, int parentId) {
		JSONArray a = new JSONArray();
		for (Object o : s.list("orderSources")) {
			JSONObject src = (JSONObject) o;
			if (src.getIntValue("parentId") == parentId) {
				a.add(HomeApi.pick(src, "id", "name"));
			}
		}
		return a;
	}

	static void setSources(Store s, JSONObject u, Backend.Req r) {
		for (String level : new String[] {"first", "second"}) {
			JSONObject src = s.find("orderSources", "id", r.num(level + "OrderSourceId"));
			u.put(level + "OrderSourceId", src == null ? 0 : src.getIntValue("id"));
			u.put(level + "OrderSourceName", src == null ? "" : src.getString("name"));
		}
	}

	static boolean blank(String v) {
		return v == null || v.trim().length() == 0;
	}
}
