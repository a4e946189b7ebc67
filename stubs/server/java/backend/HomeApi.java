// Stand-in for the backend's start/home/"my" endpoints, answered from the Store.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HomeApi {

	static final int PAGE_SIZE = 10;

	static void install(final Backend b) {
		final Store s = b.store;

		b.route("/app/index/data.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int subjectId = r.num("subjectId");
				int userId = r.num("userId");
				JSONArray live = new JSONArray();
				for (Object o : s.list("liveCourses")) {
					JSONObject c = (JSONObject) o;
					if (inSubject(s, c, subjectId)) {
						live.add(pick(c, "id", "name", "pageBuycount", "liveBeginTime", "mobileLogo", "livePlayStatu"));
					}
				}
				JSONArray packages = new JSONArray();
				JSONArray course = new JSONArray();
				for (Object o : s.list("courses")) {
					JSONObject c = (JSONObject) o;
					if (!inSubject(s, c, subjectId)) {
						continue;
					}
					if ("PACKAGE".equals(c.getString("sellType"))) {
						JSONObject p = pick(c, "id", "name", "currentprice", "mobileLogo");
						p.put("teacherList", teacherObjects(c));
						p.put("ok", s.owns(userId, 1, c.getIntValue("id")));
						packages.add(p);
					} else {
						course.add(pick(c, "id", "name", "currentprice", "pageBuycount", "mobileLogo"));
					}
				}
				JSONObject banner = new JSONObject(true);
				banner.put("indexCenterBanner", banners(s));
				JSONObject e = new JSONObject(true);
				e.put("live", live);
				e.put("packages", packages);
				e.put("course", course);
				e.put("banner", banner);
				return Backend.ok(e);
			}
		});

		b.route("/app/index/getWXQrcord.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				return Backend.ok(s.list("qrCodes"));
			}
		});

		b.route("/webapp/allsubjectlist", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray tree = new JSONArray();
				for (Object o : s.list("subjects")) {
					JSONObject p = (JSONObject) o;
					if (p.getIntValue("parentId") == 0) {
						JSONObject n = subject(p);
						for (Object c : s.list("subjects")) {
							if (((JSONObject) c).getIntValue("parentId") == p.getIntValue("subjectId")) {
								n.getJSONArray("childSubjectList").add(subject((JSONObject) c));
							}
						}
						tree.add(n);
					}
				}
				return Backend.ok(tree);
			}
		});

		b.route("/app/subject/list.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int parentId = r.num("parentId");
				JSONArray list = new JSONArray();
				for (Object o : s.list("subjects")) {
					JSONObject c = (JSONObject) o;
					int p = c.getIntValue("parentId");
					if (p != 0 && (parentId == 0 || p == parentId)) {
						list.add(pick(c, "subjectId", "subjectName", "subjectPrice"));
					}
				}
				return Backend.ok(list);
			}
		});

		b.route("/webapp/appVideo", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject o = Backend.ok(null);
				o.put("cc", s.data.getJSONObject("cc"));
				return o;
			}
		});

		b.route("/app/index/userLetter", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int userId = r.num("userId");
				JSONArray all = new JSONArray();
				for (Object o : s.list("messages")) {
					JSONObject m = (JSONObject) o;
					int to = m.getIntValue("userId");
					if (to == 0 || to == userId) {
						all.add(pick(m, "content", "addTime"));
					}
				}
				return Backend.ok(paged(all, r.num("page.currentPage"), "queryLetterList"));
			}
		});

		b.route("/webapp/getAvatar", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				if (u == null) {
					return Backend.fail("用户不存在");
				}
				return Backend.ok(u.getString("avatar"));
			}
		});

		b.route("/goswf", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				byte[] f = r.file("fileupload");
				if (f == null) {
					return "";
				}
				String path = "upload/" + r.str("param") + "/" + (s.files.size() + 1) + ".jpg";
				s.files.put(path, f);
				return path;
			}
		});

		b.route("/webapp/user/avatar", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				String avatar = r.str("avatar");
				if (u == null || avatar == null || avatar.length() == 0) {
					return Backend.fail("修改头像失败");
				}
				u.put("avatar", avatar);
				return Backend.ok("修改头像成功", null);
			}
		});

		b.route("/webapp/quit", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				if (u == null) {
					return Backend.fail("用户不存在");
				}
				u.put("online", false);
				return Backend.ok("退出成功", null);
			}
		});

		b.route("/webapp/countuserapply", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject rec = new JSONObject(true);
				rec.putAll(r.params);
				s.list("usage").add(rec);
				return Backend.ok(null);
			}
		});

		b.route("/app/order/list", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("queryTrxorder.userId"));
				String status = r.str("queryTrxorder.trxStatus");
				int type = r.num("queryTrxorder.type");
				JSONArray orders = new JSONArray();
				if (u != null) {
					for (Object o : s.purchases(u)) {
						JSONObject p = (JSONObject) o;
						if ((type == 0 || p.getIntValue("type") == type)
								&& (status == null || status.equals(p.getString("trxStatus")))) {
							JSONObject order = pick(p, "orderId", "type", "trxStatus");
							JSONArray details = new JSONArray();
							details.add(pick(p, "subjectId", "courseId"));
							order.put("trxorderDetailList", details);
							orders.add(order);
						}
					}
				}
				JSONObject e = new JSONObject(true);
				e.put("orderList", orders);
				return Backend.ok(e);
			}
		});

		b.route("/webapp/exam/checkSubjectByUser.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				return Backend.ok(s.owns(r.num("cusId"), 2, r.num("subjectId")));
			}
		});

		b.route("/webapp/queryindexbanner", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject e = new JSONObject(true);
				e.put("indexCenterBanner", banners(s));
				return Backend.ok(e);
			}
		});

		b.route("/webapp/queryindexcourseDetails", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				boolean recommend = "recommendCourse".equals(r.str("type"));
				JSONArray all = new JSONArray();
				for (Object o : s.list("courses")) {
					JSONObject c = (JSONObject) o;
					if (!recommend || c.getBooleanValue("recommend")) {
						all.add(listItem(s, c, r.num("userId")));
					}
				}
				return Backend.ok(paged(all, r.num("currentPage"), "courseList"));
			}
		});

		b.route("/webapp/app/check/course", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				if (s.user(r.num("userId")) == null || s.find("courses", "id", r.num("courseId")) == null) {
					return Backend.fail("用户或课程不存在");
				}
				boolean bought = s.owns(r.num("userId"), 1, r.num("courseId"));
				return Backend.ok(bought ? "已购买" : "未购买", bought);
			}
		});

		b.route("/webapp/appalltypecourselist", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String name = r.str("courseName");
				String sellType = r.str("sellType");
				int subjectId = r.num("subjectId");
				JSONArray all = new JSONArray();
				for (Object o : s.list("courses")) {
					JSONObject c = (JSONObject) o;
					if ((name == null || c.getString("name").contains(name))
							&& (sellType == null || sellType.length() == 0 || sellType.equalsIgnoreCase(c.getString("sellType")))
							&& inSubject(s, c, subjectId)) {
						all.add(listItem(s, c, r.num("userId")));
					}
				}
				int sort = r.num("sortType");
				if (sort != 0) {
					final int dir = sort == 1 ? -1 : 1;
					java.util.Collections.sort(all, new java.util.Comparator<Object>() {
						public int compare(Object x, Object y) {
							return dir * Double.compare(((JSONObject) x).getDoubleValue("currentPrice"), ((JSONObject) y).getDoubleValue("currentPrice"));
						}
					});
				} else {
					java.util.Collections.sort(all, new java.util.Comparator<Object>() {
						public int compare(Object x, Object y) {
							return ((JSONObject) y).getIntValue("pageBuycount") - ((JSONObject) x).getIntValue("pageBuycount");
						}
					});
				}
				JSONObject e = new JSONObject(true);
				JSONObject page = page(all.size(), r.num("currentPage"));
				e.put("page", page);
				e.put("totalPage", page.getIntValue("totalPageSize"));
				e.put("courseList", slice(all, r.num("currentPage")));
				return Backend.ok("查询成功", e);
			}
		});

		b.route("/webapp/queryCourseByPackageId", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject p = s.find("courses", "id", r.num("courseId"));
				if (p == null || !"PACKAGE".equals(p.getString("sellType"))) {
					return Backend.fail("课程包不存在");
				}
				JSONArray list = new JSONArray();
				JSONArray ids = p.getJSONArray("courseIds");
				for (int i = 0; ids != null && i < ids.size(); i++) {
					JSONObject c = s.find("courses", "id", ids.getIntValue(i));
					JSONObject item = pick(c, "id", "name", "logo", "sellType");
					item.put("courseId", c.getIntValue("id"));
					item.put("teacherList", teacherObjects(c));
					list.add(item);
				}
				JSONObject e = new JSONObject(true);
				e.put("package", pick(p, "id", "name", "logo", "sellType"));
				e.put("courseList", list);
				return Backend.ok(e);
			}
		});

		b.route("/webapp/exam/sub", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray tree = new JSONArray();
				for (Object o : s.list("subjects")) {
					JSONObject p = (JSONObject) o;
					if (p.getIntValue("parentId") == 0) {
						JSONObject n = examSubject(p);
						JSONArray children = new JSONArray();
						for (Object c : s.list("subjects")) {
							JSONObject cj = (JSONObject) c;
							if (cj.getIntValue("parentId") == p.getIntValue("subjectId")) {
								JSONObject cn = examSubject(cj);
								cn.put("qstNum", cj.getIntValue("qstNum"));
								children.add(cn);
							}
						}
						n.put("childSubjectList", children);
						tree.add(n);
					}
				}
				return Backend.ok("", tree);
			}
		});

		b.route("/webapp/queryarticlelist", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray all = new JSONArray();
				for (Object o : s.list("articles")) {
					all.add(pick((JSONObject) o, "id", "picture", "title", "updateTime"));
				}
				JSONObject e = new JSONObject(true);
				e.put("articleList", slice(all, r.num("currentPage")));
				e.put("totalPageSize", page(all.size(), 1).getIntValue("totalPageSize"));
				return Backend.ok(e);
			}
		});

		b.route("/webapp/showarticleinfo", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray all = s.list("articles");
				for (int i = 0; i < all.size(); i++) {
					JSONObject a = all.getJSONObject(i);
					if (a.getIntValue("id") == r.num("articleId")) {
						JSONObject e = new JSONObject(true);
						e.put("article", a);
						if (i > 0) {
							e.put("upArticle", pick(all.getJSONObject(i - 1), "id", "title"));
						}
						if (i < all.size() - 1) {
							e.put("downArticle", pick(all.getJSONObject(i + 1), "id", "title"));
						}
						return Backend.ok("", e);
					}
				}
				return Backend.fail("文章不存在");
			}
		});

		b.route("/webapp/activateCard", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				JSONObject card = s.find("cards", "cardCode", r.str("cardCode"));
				if (u == null) {
					return Backend.fail("请先登录");
				}
				if (card == null || !card.getString("cardCodePassword").equals(r.str("cardCodePassword"))) {
					return Backend.fail("卡号或密码错误");
				}
				if (card.getIntValue("userId") != 0) {
					return Backend.fail("该卡已被使用");
				}
				card.put("userId", u.getIntValue("id"));
				JSONObject p = new JSONObject(true);
				p.put("orderId", s.nextOrderId());
				p.put("type", 1);
				p.put("courseId", card.getIntValue("courseId"));
				p.put("trxStatus", "SUCCESS");
				s.purchases(u).add(p);
				return Backend.ok("兑换成功", null);
			}
		});

		b.route("/webapp/getCardList", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int userId = r.num("userId");
				JSONArray all = new JSONArray();
				for (Object o : s.list("cards")) {
					JSONObject card = (JSONObject) o;
					if (userId != 0 && card.getIntValue("userId") == userId) {
						JSONObject c = s.find("courses", "id", card.getIntValue("courseId"));
						JSONObject item = new JSONObject(true);
						item.put("courseName", c.getString("name"));
						item.put("mobileLogo", c.getString("mobileLogo"));
						all.add(item);
					}
				}
				return Backend.ok(slice(all, r.num("currentPage")));
			}
		});

		b.route("/static/app/v4.txt", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject v = s.data.getJSONObject("appVersion");
				return v.getString("versionName") + "," + v.getString("url");
			}
		});
	}

	static boolean inSubject(Store s, JSONObject item, int subjectId) {
		if (subjectId == 0) {
			return true;
		}
		int own = item.getIntValue("subjectId");
		if (own == subjectId) {
			return true;
		}
		JSONObject sub = s.find("subjects", "subjectId", own);
		return sub != null && sub.getIntValue("parentId") == subjectId;
	}

	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			if (src.containsKey(k)) {
				o.put(k, src.get(k));
			}
		}
		return o;
	}

	static JSONArray teacherObjects(JSONObject c) {
		JSONArray a = new JSONArray();
		for (Object t : c.getJSONArray("teachers")) {
			a.add(pick((JSONObject) t, "id", "name"));
		}
		return a;
	}

	static JSONObject listItem(Store s, JSONObject c, int userId) {
		JSONObject item = pick(c, "sellType", "name", "logo", "mobileLogo", "examPrice", "pageBuycount");
		item.put("courseId", c.getIntValue("id"));
		item.put("currentPrice", c.getDoubleValue("currentprice"));
		JSONArray names = new JSONArray();
		for (Object t : c.getJSONArray("teachers")) {
			names.add(((JSONObject) t).getString("name"));
		}
		item.put("teacherList", names);
		JSONObject sub = s.find("subjects", "subjectId", c.getIntValue("subjectId"));
		JSONArray subs = new JSONArray();
		if (sub != null) {
			subs.add(sub.getString("subjectName"));
		}
		item.put("subjectList", subs);
		item.put("hasBuyCourse", s.owns(userId, 1, c.getIntValue("id")));
		item.put("hasBuyExam", s.owns(userId, 2, c.getIntValue("subjectId")));
		return item;
	}

	static JSONArray banners(Store s) {
		JSONArray a = new JSONArray();
		for (Object o : s.list("banners")) {
			a.add(pick((JSONObject) o, "imagesUrl", "title", "courseId"));
		}
		return a;
	}

	static JSONObject subject(JSONObject src) {
		JSONObject n = pick(src, "subjectId", "subjectName", "parentId");
		n.put("childSubjectList", new JSONArray());
		return n;
	}

	static JSONObject examSubject(JSONObject src) {
		JSONObject n = pick(src, "subjectId", "subjectName");
		n.put("status", 0);
		n.put("createTime", "");
		n.put("updateTime", "");
		n.put("sort", 0);
		return n;
	}

	static JSONObject page(int total, int currentPage) {
		JSONObject p = new JSONObject(true);
		p.put("currentPage", Math.max(currentPage, 1));
		p.put("pageSize", PAGE_SIZE);
		p.put("totalResultSize", total);
		p.put("totalPageSize", (total + PAGE_SIZE - 1) / PAGE_SIZE);
		return p;
	}

	/** One page of a list under the given key, with the page's description under "page". */
	static JSONObject paged(JSONArray all, int currentPage, String key) {
		JSONObject page = page(all.size(), currentPage);
		int cur = page.getIntValue("currentPage");
		page.put("first", cur == 1);
		page.put("last", cur >= page.getIntValue("totalPageSize"));
		page.put("startRow", (cur - 1) * PAGE_SIZE);
		JSONObject e = new JSONObject(true);
		e.put("page", page);
		e.put(key, slice(all, cur));
		return e;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONArray slice(JSONArray all, int currentPage) {
		int from = (Math.max(currentPage, 1) - 1) * PAGE_SIZE;
		JSONArray a = new JSONArray();
		for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
			a.add(all.get(i));
		}
		return a;
	}
}
