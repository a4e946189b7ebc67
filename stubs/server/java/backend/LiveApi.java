// Stand-in for the backend's live endpoints: the live course lists and a live course's details with its lessons.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class LiveApi {

	static void install(final Backend b) {
		final Store s = b.store;

		// One URL, two callers: the live tab sends liveStatus and page.currentPage, the per-subject list
		// sends subjectId and currentPage.
		b.route("/app/getLiveList", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				boolean tab = r.str("liveStatus") != null;
				int status = r.num("liveStatus");
				int subjectId = r.num("subjectId");
				int page = Math.max(1, r.num(tab ? "page.currentPage" : "currentPage"));
				JSONArray found = new JSONArray();
				for (Object o : s.list("liveCourses")) {
					JSONObject c = (JSONObject) o;
					if (tab ? c.getIntValue("livePlayStatu") == status : HomeApi.inSubject(s, c, subjectId)) {
						found.add(c);
					}
				}
				JSONArray rows = new JSONArray();
				for (Object o : HomeApi.slice(found, page)) {
					JSONObject c = (JSONObject) o;
					JSONObject row;
					if (tab) {
						row = HomeApi.pick(c, "id", "name", "mobileLogo", "currentprice", "pageBuycount", "liveBeginTime", "liveEndTime");
						JSONArray lessons = c.getJSONArray("lessons");
						int started = 0;
						for (Object l : lessons) {
							if (((JSONObject) l).getIntValue("status") != 2) {
								started++;
							}
						}
						row.put("liveCount", started);
						row.put("lessionnum", lessons.size());
						row.put("isavaliable", c.getIntValue("isavaliable"));
					} else {
						row = HomeApi.pick(c, "id", "name", "logo");
						JSONArray names = new JSONArray();
						for (Object t : c.getJSONArray("teachers")) {
							names.add(((JSONObject) t).getString("name"));
						}
						row.put("teacherList", names);
					}
					rows.add(row);
				}
				JSONObject e = new JSONObject(true);
				e.put("page", HomeApi.page(found.size(), page));
				e.put(tab ? "courseLiveList" : "liveList", rows);
				return Backend.ok(e);
			}
		});

		b.route("/app/getCourseLiveInfo", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject c = s.find("liveCourses", "id", r.num("courseId"));
				if (c == null) {
					return Backend.fail("直播课程不存在");
				}
				JSONArray lessons = new JSONArray();
				for (Object o : c.getJSONArray("lessons")) {
					JSONObject l = (JSONObject) o;
					JSONObject row = HomeApi.pick(l, "roomId", "token", "minute", "startTime");
					row.put("replyId", l.getString("replayId"));
					row.put("liveName", l.getString("name"));
					row.put("livePlayStatu", l.getIntValue("status"));
					row.put("isLookBack", l.getIntValue("status") == 3 && l.getString("replayId").length() > 0 ? 1 : 0);
					lessons.add(row);
				}
				JSONObject e = new JSONObject(true);
				e.put("courseInfo", HomeApi.pick(c, "id", "name", "mobileLogo", "currentprice", "context", "liveBeginTime", "liveEndTime"));
				e.put("teacherList", HomeApi.teacherObjects(c));
				e.put("isOk", c.getDoubleValue("currentprice") == 0 || CourseApi.bought(s, r.num("userId"), c.getIntValue("id")));
				e.put("courseLiveList", lessons);
				return Backend.ok(e);
			}
		});
	}
}
