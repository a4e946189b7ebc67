// Stand-in for the backend's course endpoints: lists, details, catalogues, comments, favourites, play records, my courses.
package backend;

import java.util.Iterator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Registers the course endpoints on the Backend, and every handler answers from the Store captured
 * once at install as s, reading the "courses", "liveCourses", "users", "comments", "playRecords"
 * and "favourites" lists. Handlers read parameters through Req.str and Req.num, build
 * insertion-ordered JSONObjects, and wrap them with Backend.ok or Backend.fail. Access checks go
 * through bought, which accepts a direct purchase of type 1 or a bought package whose courseIds or
 * liveIds hold the id. Play records are made and time-stamped by record, and views, watched, the
 * learning list and the ranking all count them.
 */
class CourseApi {

	static void install(final Backend b) {
		final Store s = b.store;

		b.route("/app/course/list.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String sellType = r.str("queryCourse.sellType");
				String isPay = r.str("queryCourse.isPay");
				JSONArray all = new JSONArray();
				for (Object o : s.list("courses")) {
					JSONObject c = (JSONObject) o;
					boolean paid = c.getDoubleValue("currentprice") > 0;
					if ((sellType == null || sellType.equalsIgnoreCase(c.getString("sellType")))
							&& (isPay == null || paid == (r.num("queryCourse.isPay") == 1))
							&& HomeApi.inSubject(s, c, r.num("subjectId"))) {
						JSONObject item = HomeApi.pick(c, "id", "name", "sellType", "mobileLogo", "currentprice");
						item.put("teacherList", HomeApi.teacherObjects(c));
						all.add(item);
					}
				}
				return Backend.ok(HomeApi.paged(all, r.num("currentPage"), "courseList"));
			}
		});

		b.route("/app/course/info", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject c = s.find("courses", "id", r.num("courseId"));
				if (c == null) {
					return Backend.fail("课程不存在");
				}
				JSONObject course = HomeApi.pick(c, "name", "mobileLogo", "context");
				course.put("currentprice", c.getString("currentprice"));
				JSONArray items = new JSONArray();
				JSONArray ids = c.getJSONArray("courseIds");
				for (int i = 0; ids != null && i < ids.size(); i++) {
					JSONObject child = s.find("courses", "id", ids.getIntValue(i));
					JSONObject item = catalogItem(child);
					item.put("lessionnum", lessons(child).size());
					item.put("pageViewcount", views(s, child.getIntValue("id")));
					items.add(item);
				}
				JSONArray lives = c.getJSONArray("liveIds");
				for (int i = 0; lives != null && i < lives.size(); i++) {
					JSONObject live = s.find("liveCourses", "id", lives.getIntValue(i));
					JSONObject item = catalogItem(live);
					item.put("sellType", "LIVE");
					item.put("lessionnum", live.getJSONArray("lessons").size());
					item.put("liveBeginTime", live.getString("liveBeginTime"));
					item.put("livePlayStatu", live.getString("livePlayStatu"));
					item.put("pageViewcount", live.getIntValue("pageBuycount"));
					items.add(item);
				}
				JSONObject e = new JSONObject(true);
				e.put("isok", bought(s, r.num("userId"), c.getIntValue("id")));
				e.put("course", course);
				e.put("coursePackageList", items);
				return Backend.ok(e);
			}
		});

		b.route("/app/course/packageAssess/list.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray all = new JSONArray();
				JSONArray comments = s.list("comments");
				for (int i = comments.size() - 1; i >= 0; i--) {
					JSONObject m = comments.getJSONObject(i);
					if (m.getIntValue("courseId") == r.num("courseId")) {
						JSONObject u = s.user(m.getIntValue("userId"));
						JSONObject item = HomeApi.pick(m, "createTime", "content");
						item.put("avatar", u.getString("avatar"));
						item.put("nickname", u.getString("nickname"));
						all.add(item);
					}
				}
				return Backend.ok(HomeApi.paged(all, r.num("page.currentPage"), "courseAssessList"));
			}
		});

		b.route("/app/course/assess/add.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String content = r.str("courseAssess.content");
				if (s.user(r.num("userId")) == null) {
					return Backend.fail("请先登录");
				}
				if (s.find("courses", "id", r.num("courseAssess.courseId")) == null) {
					return Backend.fail("课程不存在");
				}
				if (content == null || content.trim().length() == 0) {
					return Backend.fail("评论内容不能为空");
				}
				JSONObject m = new JSONObject(true);
				m.put("id", s.nextId("comments"));
				m.put("courseId", r.num("courseAssess.courseId"));
				m.put("kpointId", r.num("courseAssess.kpointId"));
				m.put("userId", r.num("userId"));
				m.put("content", content.trim());
				m.put("createTime", HomeApi.now());
				s.list("comments").add(m);
				return Backend.ok("评论成功", null);
			}
		});

		b.route("/webapp/showcourseinfo", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject c = s.find("courses", "id", r.num("courseId"));
				JSONObject live = s.find("liveCourses", "id", r.num("courseId"));
				if (c == null && live != null) {
					// A live course, as the order screen reads it (from the live screens' buy path).
					JSONObject course = HomeApi.pick(live, "name", "currentprice", "mobileLogo");
					course.put("courseId", live.getIntValue("id"));
					course.put("courseLogo", live.getString("logo"));
					JSONObject e = new JSONObject(true);
					e.put("isok", bought(s, r.num("userId"), live.getIntValue("id")));
					e.put("course", course);
					return Backend.ok("查询成功", e);
				}
				if (c == null) {
					return Backend.fail("课程不存在");
				}
				int userId = r.num("userId");
				JSONObject course = HomeApi.pick(c, "name", "context", "currentprice", "mobileLogo", "title");
				course.put("courseId", c.getIntValue("id"));
				course.put("courseLogo", c.getString("logo"));
				course.put("teacherList", HomeApi.teacherObjects(c));
				JSONArray catalog = new JSONArray();
				for (Object ch : c.getJSONArray("chapters")) {
					JSONArray chapter = new JSONArray();
					JSONObject head = new JSONObject(true);
					head.put("courseName", ((JSONObject) ch).getString("name"));
					chapter.add(head);
					for (Object l : ((JSONObject) ch).getJSONArray("lessons")) {
						JSONObject video = video((JSONObject) l);
						JSONObject kpoint = video.clone();
						kpoint.remove("videoId");
						kpoint.put("type", 0);
						JSONArray children = new JSONArray();
						children.add(video);
						kpoint.put("childList", children);
						chapter.add(kpoint);
					}
					catalog.add(chapter);
				}
				JSONArray bound = new JSONArray();
				for (Object o : s.list("courses")) {
					JSONObject other = (JSONObject) o;
					if (other != c && other.getIntValue("subjectId") == c.getIntValue("subjectId")
							&& "COURSE".equals(other.getString("sellType"))) {
						JSONObject item = HomeApi.pick(other, "logo");
						item.put("courseId", other.getIntValue("id"));
						item.put("courseName", other.getString("name"));
						item.put("lessionnum", lessons(other).size());
						item.put("teahcerList", HomeApi.teacherObjects(other));
						bound.add(item);
					}
				}
				JSONObject e = new JSONObject(true);
				e.put("isok", bought(s, userId, c.getIntValue("id")));
				e.put("isFavorite", favourite(s, userId, c.getIntValue("id")) != null);
				e.put("course", course);
				e.put("catalogList", catalog);
				e.put("boundCourseList", bound);
				return Backend.ok("查询成功", e);
			}
		});

		b.route("/webapp/course/playertimes", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject rec = record(s, r.num("userId"), r.num("courseId"), r.num("kpointId"));
				if (rec == null) {
					return Backend.fail("记录失败");
				}
				rec.put("playercount", rec.getIntValue("playercount") + 1);
				return Backend.ok(null);
			}
		});

		b.route("/webapp/kpoint/video/update", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject rec = record(s, r.num("userId"), r.num("currentCourseId"), r.num("kpointId"));
				if (rec == null) {
					return Backend.fail("记录失败");
				}
				rec.put("watchTime", r.num("watchTime"));
				rec.put("videoTotalTime", r.num("videoTotalTime"));
				return Backend.ok(null);
			}
		});

		b.route("/webapp/app/check/kpoint", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				for (Object o : s.list("courses")) {
					JSONObject c = (JSONObject) o;
					for (Object l : lessons(c)) {
						if (((JSONObject) l).getIntValue("id") == r.num("kpointId")) {
							return Backend.ok(((JSONObject) l).getBooleanValue("isFree") || bought(s, r.num("userId"), c.getIntValue("id")));
						}
					}
				}
				return Backend.fail("视频不存在");
			}
		});

		b.route("/webapp/userlearningrecords", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray mine = new JSONArray();
				for (Object o : s.list("playRecords")) {
					JSONObject rec = (JSONObject) o;
					if (rec.getIntValue("userId") == r.num("userId")) {
						mine.add(rec);
					}
				}
				java.util.Collections.sort(mine, new java.util.Comparator<Object>() {
					public int compare(Object x, Object y) {
						return ((JSONObject) y).getString("updateTime").compareTo(((JSONObject) x).getString("updateTime"));
					}
				});
				JSONArray list = new JSONArray();
				for (Object o : HomeApi.slice(mine, r.num("currentPage"))) {
					JSONObject rec = (JSONObject) o;
					JSONObject c = s.find("courses", "id", rec.getIntValue("courseId"));
					JSONObject item = HomeApi.pick(rec, "id", "courseId", "kpointId", "userId", "playercount", "updateTime");
					item.put("courseName", c.getString("name"));
					item.put("logo", c.getString("logo"));
					item.put("teacherName", c.getJSONArray("teachers").getJSONObject(0).getString("name"));
					JSONObject lesson = lesson(s, "id", rec.getIntValue("kpointId"));
					if (lesson != null) {
						item.put("kpointName", lesson.getString("name"));
						item.put("videourl", lesson.getString("videoId"));
						item.put("videoType", lesson.getString("videoType"));
						item.put("ccAccount", lesson.getString("ccAccount"));
					}
					list.add(item);
				}
				JSONObject e = new JSONObject(true);
				e.put("totalPageSize", HomeApi.page(mine.size(), 1).getIntValue("totalPageSize"));
				e.put("studylist", list);
				return Backend.ok("查询成功", e);
			}
		});

		b.route("/webapp/deleteplayrecord", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				return remove(s.list("playRecords"), r.str("ids"));
			}
		});

		b.route("/webapp/collectioncourse", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int userId = r.num("userId");
				int courseId = r.num("courseId");
				if (s.user(userId) == null) {
					return Backend.fail("请先登录");
				}
				if (s.find("courses", "id", courseId) == null) {
					return Backend.fail("课程不存在");
				}
				if (favourite(s, userId, courseId) != null) {
					return Backend.fail("您已收藏过该课程");
				}
				JSONObject f = new JSONObject(true);
				f.put("id", s.nextId("favourites"));
				f.put("userId", userId);
				f.put("courseId", courseId);
				s.list("favourites").add(f);
				return Backend.ok("收藏成功", null);
			}
		});

		b.route("/webapp/usercollectionlist", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray all = new JSONArray();
				for (Object o : s.list("favourites")) {
					JSONObject f = (JSONObject) o;
					if (f.getIntValue("userId") == r.num("userId")) {
						JSONObject c = s.find("courses", "id", f.getIntValue("courseId"));
						JSONObject item = HomeApi.pick(c, "name", "logo", "sellType");
						item.put("courseId", c.getIntValue("id"));
						item.put("title", c.getJSONArray("teachers").getJSONObject(0).getString("name"));
						item.put("favouriteId", f.getIntValue("id"));
						all.add(item);
					}
				}
				JSONObject e = new JSONObject(true);
				e.put("totalPageSize", HomeApi.page(all.size(), 1).getIntValue("totalPageSize"));
				e.put("courseList", HomeApi.slice(all, r.num("currentPage")));
				return Backend.ok("查询成功", e);
			}
		});

		b.route("/webapp/deletehouse", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				return remove(s.list("favourites"), r.str("favIds"));
			}
		});

		b.route("/webapp/querycusbuycourselist", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject u = s.user(r.num("userId"));
				if (u == null) {
					return Backend.fail("请先登录");
				}
				JSONArray list = new JSONArray();
				for (Object o : s.purchases(u)) {
					JSONObject p = (JSONObject) o;
					JSONObject c = p.getIntValue("type") == 1 ? s.find("courses", "id", p.getIntValue("courseId")) : null;
					if (c != null) {
						JSONObject item = HomeApi.pick(c, "name", "logo", "sellType");
						item.put("courseId", c.getIntValue("id"));
						item.put("teacherList", HomeApi.teacherObjects(c));
						list.add(item);
					}
				}
				return Backend.ok(list);
			}
		});

		b.route("/app/appcourse/info", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject c = s.find("courses", "id", r.num("courseId"));
				if (c == null) {
					return Backend.fail("课程不存在");
				}
				int mine = watched(s, r.num("userId"), c.getIntValue("id"));
				int ranking = 1;
				for (Object u : s.list("users")) {
					if (watched(s, ((JSONObject) u).getIntValue("id"), c.getIntValue("id")) > mine) {
						ranking++;
					}
				}
				int total = lessons(c).size();
				JSONObject e = new JSONObject(true);
				e.put("courseName", c.getString("name"));
				e.put("name", c.getString("name"));
				e.put("progress", (total == 0 ? 0 : mine * 100 / total) + "%");
				e.put("ranking", ranking);
				return Backend.ok(e);
			}
		});
	}

	/** Owned directly, or through a bought package that holds the course or live course. */
	static boolean bought(Store s, int userId, int courseId) {
		if (s.owns(userId, 1, courseId)) {
			return true;
		}
		for (Object o : s.list("courses")) {
			JSONObject p = (JSONObject) o;
			JSONArray ids = p.getJSONArray("courseIds");
			JSONArray lives = p.getJSONArray("liveIds");
			if ((ids != null && ids.contains(courseId) || lives != null && lives.contains(courseId))
					&& s.owns(userId, 1, p.getIntValue("id"))) {
				return true;
			}
		}
		return false;
	}

	static JSONArray lessons(JSONObject c) {
		JSONArray a = new JSONArray();
		for (Object ch : c.getJSONArray("chapters")) {
			a.addAll(((JSONObject) ch).getJSONArray("lessons"));
		}
		return a;
	}

	/** The first lesson of any course whose field has the value (compared as Store.find does). */
	static JSONObject lesson(Store s, String field, Object value) {
		for (Object o : s.list("courses")) {
			for (Object l : lessons((JSONObject) o)) {
				Object v = ((JSONObject) l).get(field);
				if (v != null && String.valueOf(v).equals(String.valueOf(value))) {
					return (JSONObject) l;
				}
			}
		}
		return null;
	}

	/** A lesson's video as the catalogue readers take it; the CC video id is its "videoUrl". */
	static JSONObject video(JSONObject l) {
		JSONObject v = new JSONObject(true);
		v.put("videoName", l.getString("name"));
		v.put("videoUrl", l.getString("videoId"));
		v.put("videoId", l.getIntValue("id"));
		v.put("kpointId", l.getIntValue("id"));
		v.put("isfree", l.getBooleanValue("isFree") ? 1 : 0);
		v.put("ccAccount", l.getString("ccAccount"));
		v.put("videoType", l.getString("videoType"));
		return v;
	}

	static JSONObject catalogItem(JSONObject c) {
		JSONObject item = HomeApi.pick(c, "id", "name", "sellType", "mobileLogo");
		item.put("currentprice", c.getString("currentprice"));
		item.put("teacherList", HomeApi.teacherObjects(c));
		return item;
	}

	static int views(Store s, int courseId) {
		int n = 0;
		for (Object o : s.list("playRecords")) {
			if (((JSONObject) o).getIntValue("courseId") == courseId) {
				n += ((JSONObject) o).getIntValue("playercount");
			}
		}
		return n;
	}

	static int watched(Store s, int userId, int courseId) {
		int n = 0;
		for (Object o : s.list("playRecords")) {
			JSONObject rec = (JSONObject) o;
			if (rec.getIntValue("userId") == userId && rec.getIntValue("courseId") == courseId) {
				n++;
			}
		}
		return n;
	}

	static JSONObject favourite(Store s, int userId, int courseId) {
		for (Object o : s.list("favourites")) {
			JSONObject f = (JSONObject) o;
			if (f.getIntValue("userId") == userId && f.getIntValue("courseId") == courseId) {
				return f;
			}
		}
		return null;
	}

	/** The user's record of a lesson of a course, made on first use and stamped now; null for an unknown user, course or lesson. */
	static JSONObject record(Store s, int userId, int courseId, int kpointId) {
		if (s.user(userId) == null || s.find("courses", "id", courseId) == null || lesson(s, "id", kpointId) == null) {
			return null;
		}
		JSONObject rec = null;
		for (Object o : s.list("playRecords")) {
			JSONObject x = (JSONObject) o;
			if (x.getIntValue("userId") == userId && x.getIntValue("courseId") == courseId && x.getIntValue("kpointId") == kpointId) {
				rec = x;
			}
		}
		if (rec == null) {
			rec = new JSONObject(true);
			rec.put("id", s.nextId("playRecords"));
			rec.put("userId", userId);
			rec.put("courseId", courseId);
			rec.put("kpointId", kpointId);
			rec.put("playercount", 0);
			s.list("playRecords").add(rec);
		}
		rec.put("updateTime", HomeApi.now());
		return rec;
	}

	/** Removes the items whose ids are in the list "a,b,". */
	static Object remove(JSONArray items, String ids) {
		if (ids == null || ids.replace(",", "").trim().length() == 0) {
			return Backend.fail("请选择要删除的内容");
		}
		java.util.List<String> gone = java.util.Arrays.asList(ids.split(","));
		for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
			if (gone.contains(((JSONObject) it.next()).getString("id"))) {
				it.remove();
			}
		}
		return Backend.ok("删除成功", null);
	}
}
