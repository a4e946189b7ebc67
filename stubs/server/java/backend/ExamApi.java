// Stand-in for the backend's exam endpoints: papers, point practice, scoring, reports, favourites and wrong questions, answered from the Store.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Registers the exam endpoints on the Backend, answering from the Store lists "subjects",
 * "examPapers", "examPoints", "examQuestions", "examRecords", "examFavorites" and "examWrongs".
 * The /webapp/exam/addpaper route scores each answer by exact string match with the question's
 * isAsr, with status 0 for right and 1 for wrong. For each wrong answer it adds or re-stamps a
 * wrong-question row, then stores one exam record. The report, parsing, history and tally readers
 * all work from those records. Several handlers pass a subId or courseId through subjectOf, so a
 * course id stands for its course's subject. The /mobile routes return small HTML pages built by
 * html instead of Backend.ok results.
 */
class ExamApi {

	static void install(final Backend b) {
		final Store s = b.store;

		b.route("/webapp/exam/toQuestionitemList.json", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject sub = examSubject(s, r.num("subjectId"));
				int subjectId = sub.getIntValue("subjectId");
				int[] t = tally(s, r.num("cusId"), subjectId);
				JSONObject e = new JSONObject(true);
				e.put("qstCountSum", String.valueOf(t[0]));
				e.put("accuracySum", percent(t[1], t[0]));
				e.put("subject", HomeApi.pick(sub, "subjectId", "subjectName"));
				e.put("paySubjectId", s.owns(r.num("cusId"), 2, subjectId));
				return Backend.ok("success", e);
			}
		});

		b.route("/webapp/exam/getSimulatedExercisesList.json", paperList(s, 1));
		b.route("/webapp/exam/getZhenTiList.json", paperList(s, 2));

		b.route("/webapp/exam/exampaper", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject p = s.find("examPapers", "id", r.num("paperId"));
				if (p == null) {
					return Backend.fail("试卷不存在");
				}
				JSONObject e = new JSONObject(true);
				e.put("paper", HomeApi.pick(p, "id", "name", "subjectId", "replyTime"));
				JSONArray middles = new JSONArray();
				for (Object o : p.getJSONArray("sections")) {
					JSONObject sec = (JSONObject) o;
					JSONObject m = HomeApi.pick(sec, "id", "name", "type");
					m.put("paperId", p.getIntValue("id"));
					JSONArray qs = new JSONArray();
					for (Object id : sec.getJSONArray("qstIds")) {
						JSONObject q = questionView(s, question(s, id), "optionList");
						q.put("paperTitle", sec.getString("name"));
						qs.add(q);
					}
					m.put("qstMiddleList", qs);
					middles.add(m);
				}
				if (!middles.isEmpty()) {
					e.put("paperMiddleList", middles);
				}
				return Backend.ok("success", e);
			}
		});

		b.route("/webapp/exam/examuc", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int subId = subjectOf(s, r.num("subId"));
				JSONArray chapters = new JSONArray();
				for (Object o : s.list("examPoints")) {
					JSONObject c = (JSONObject) o;
					if (c.getIntValue("parentId") == 0 && c.getIntValue("subjectId") == subId) {
						JSONObject n = HomeApi.pick(c, "id", "name", "subjectId");
						JSONArray points = new JSONArray();
						for (Object x : s.list("examPoints")) {
							if (((JSONObject) x).getIntValue("parentId") == c.getIntValue("id")) {
								points.add(HomeApi.pick((JSONObject) x, "id", "name", "subjectId"));
							}
						}
						n.put("examPointList", points);
						chapters.add(n);
					}
				}
				JSONObject e = new JSONObject(true);
				if (s.user(r.num("cusId")) != null) {
					int[] t = tally(s, r.num("cusId"), subId);
					JSONObject rec = new JSONObject(true);
					rec.put("qstNum", t[0]);
					rec.put("rightQstNum", t[1]);
					rec.put("errorQstNum", t[0] - t[1]);
					e.put("cusDateRecord", rec);
				}
				e.put("pointList", chapters);
				return Backend.ok("success", e);
			}
		});

		b.route("/webapp/exam/getRandomQuestionByPointIds", practice(s, "专项智能练习"));
		b.route("/webapp/exam/getFineQuestionByPointIds", practice(s, "精讲试题练习"));

		b.route("/webapp/exam/addpaper", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int cusId = r.num("cusId");
				if (s.user(cusId) == null) {
					return Backend.fail("请先登录");
				}
				JSONArray answers = new JSONArray();
				for (int i = 0; r.params.containsKey("record[" + i + "].qstIdsLite"); i++) {
					JSONObject q = question(s, r.num("record[" + i + "].qstIdsLite"));
					if (q == null) {
						return Backend.fail("试题不存在");
					}
					String given = r.str("record[" + i + "].userAnswer") == null ? "" : r.str("record[" + i + "].userAnswer");
					JSONObject a = new JSONObject(true);
					a.put("qstId", q.getIntValue("id"));
					a.put("userAnswer", given);
					a.put("status", given.equals(q.getString("isAsr")) ? 0 : 1);
					answers.add(a);
				}
				if (answers.isEmpty()) {
					return Backend.fail("没有答题记录");
				}
				for (Object o : answers) {
					JSONObject a = (JSONObject) o;
					if (a.getIntValue("status") == 1) {
						JSONObject w = mine(s, "examWrongs", cusId, a.getIntValue("qstId"));
						if (w == null) {
							w = new JSONObject(true);
							w.put("id", s.nextId("examWrongs"));
							w.put("cusId", cusId);
							w.put("qstId", a.getIntValue("qstId"));
							w.put("subjectId", question(s, a.get("qstId")).getIntValue("subjectId"));
							s.list("examWrongs").add(w);
						}
						w.put("addTime", HomeApi.now());
					}
				}
				JSONObject paper = s.find("examPapers", "name", r.str("paperTitle"));
				JSONObject rec = new JSONObject(true);
				rec.put("id", s.nextId("examRecords"));
				rec.put("cusId", cusId);
				rec.put("subjectId", subjectOf(s, r.num("subId")));
				rec.put("paperId", paper == null ? 0 : paper.getIntValue("id"));
				rec.put("paperName", r.str("paperTitle"));
				rec.put("type", r.num("paperRecord.type"));
				rec.put("kpointId", r.num("kpointId"));
				rec.put("testTime", r.num("testTime"));
				rec.put("addTime", HomeApi.now());
				rec.put("answers", answers);
				s.list("examRecords").add(rec);
				return Backend.ok("success", rec.getIntValue("id"));
			}
		});

		b.route("/webapp/exam/viewreport", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject rec = record(s, r.num("id"), r.num("cusId"));
				if (rec == null) {
					return Backend.fail("没有该记录");
				}
				JSONArray answers = rec.getJSONArray("answers");
				int right = 0;
				JSONArray report = new JSONArray();
				for (Object o : answers) {
					JSONObject a = (JSONObject) o;
					right += a.getIntValue("status") == 0 ? 1 : 0;
					JSONObject item = new JSONObject(true);
					item.put("status", a.getIntValue("status"));
					item.put("questionStatus", a.getString("userAnswer").length() == 0 ? 1 : 0);
					item.put("type", question(s, a.get("qstId")).getIntValue("qstType"));
					report.add(item);
				}
				JSONObject pr = HomeApi.pick(rec, "id", "paperName", "addTime");
				pr.put("accuracy", percent(right, answers.size()));
				pr.put("correctNum", String.valueOf(right));
				pr.put("qstCount", answers.size());
				JSONObject e = new JSONObject(true);
				e.put("paperRecord", pr);
				e.put("queryPaperReport", report);
				return Backend.ok("success", e);
			}
		});

		b.route("/webapp/exam/parsing", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int cusId = r.num("cusId");
				JSONObject rec = record(s, r.num("id"), cusId);
				if (rec == null) {
					return Backend.fail("没有该记录");
				}
				JSONObject paper = new JSONObject(true);
				paper.put("id", rec.getIntValue("paperId"));
				paper.put("name", rec.getString("paperName"));
				paper.put("subjectId", rec.getIntValue("subjectId"));
				JSONArray list = new JSONArray();
				for (Object o : rec.getJSONArray("answers")) {
					JSONObject a = (JSONObject) o;
					JSONObject q = question(s, a.get("qstId"));
					JSONObject fav = mine(s, "examFavorites", cusId, q.getIntValue("id"));
					JSONObject item = new JSONObject(true);
					item.put("id", String.valueOf(q.getIntValue("id")));
					item.put("qstType", q.getIntValue("qstType"));
					item.put("qstContent", q.getString("qstContent"));
					item.put("favoritesId", fav == null ? 0 : fav.getIntValue("id"));
					item.put("isAsr", q.getString("isAsr"));
					item.put("userAnswer", a.getString("userAnswer"));
					item.put("qstAnalyze", q.getString("qstAnalyze"));
					item.put("status", a.getIntValue("status"));
					item.put("qstRecordstatus", a.getIntValue("status"));
					item.put("options", options(q));
					list.add(item);
				}
				JSONObject e = new JSONObject(true);
				e.put("paper", paper);
				e.put("paperRecord", HomeApi.pick(rec, "id", "paperName", "subjectId"));
				e.put("queryQuestionList", list);
				return Backend.ok("success", e);
			}
		});

		b.route("/webapp/exam/favoriteqst", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int cusId = r.num("cusId");
				JSONObject q = question(s, r.num("qstId"));
				if (s.user(cusId) == null || q == null) {
					return Backend.fail(q == null ? "试题不存在" : "请先登录");
				}
				if (mine(s, "examFavorites", cusId, q.getIntValue("id")) == null) {
					JSONObject f = new JSONObject(true);
					f.put("id", s.nextId("examFavorites"));
					f.put("cusId", cusId);
					f.put("qstId", q.getIntValue("id"));
					f.put("subjectId", q.getIntValue("subjectId"));
					f.put("addTime", HomeApi.now());
					s.list("examFavorites").add(f);
				}
				return Backend.ok("收藏成功", null);
			}
		});

		b.route("/webapp/exam/notfavorite", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject f = mine(s, "examFavorites", r.num("cusId"), r.num("qstId"));
				if (f == null) {
					return Backend.fail("没有收藏该题");
				}
				s.list("examFavorites").remove(f);
				return Backend.ok("取消收藏成功", null);
			}
		});

		b.route("/webapp/exam/practicehis", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray all = new JSONArray();
				for (Object o : records(s, r.num("cusId"), r.num("subId"))) {
					JSONObject item = HomeApi.pick((JSONObject) o, "id", "subjectId", "paperName", "type", "addTime");
					item.put("courseId", ((JSONObject) o).getIntValue("subjectId"));
					all.add(0, item);
				}
				return Backend.ok("success", HomeApi.paged(all, r.num("page.currentPage"), "queryPaperRecordList"));
			}
		});

		b.route("/webapp/exam/collectqst", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				return Backend.ok("success", HomeApi.paged(questionRows(s, "examFavorites", r), r.num("page.currentPage"), "queryQuestionList"));
			}
		});

		b.route("/webapp/exam/errqst", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray all = questionRows(s, "examWrongs", r);
				JSONObject e = HomeApi.paged(all, r.num("page.currentPage"), "queryQuestionList");
				if (all.isEmpty()) {
					// the screen reads a missing list as "no wrong questions"
					e.remove("queryQuestionList");
				}
				return Backend.ok("success", e);
			}
		});

		b.route("/webapp/exam/delqst", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int n = 0;
				for (String id : String.valueOf(r.str("ids")).split(",")) {
					JSONObject w = id.trim().length() == 0 ? null : s.find("examWrongs", "id", id.trim());
					if (w != null && s.list("examWrongs").remove(w)) {
						n++;
					}
				}
				return n == 0 ? Backend.fail("没有要删除的错题") : Backend.ok("success", n);
			}
		});

		b.route("/webapp/exam/clearQst", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONArray gone = mineAll(s, "examWrongs", r.num("cusId"), r.num("subId"));
				s.list("examWrongs").removeAll(gone);
				return Backend.ok("success", gone.size());
			}
		});

		b.route("/webapp/exam/qstanalysis", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject q = question(s, r.num("qstId"));
				if (q == null) {
					return Backend.fail("试题不存在");
				}
				JSONObject item = HomeApi.pick(q, "qstContent", "isAsr", "qstAnalyze", "qstType", "subjectId");
				item.put("options", options(q));
				JSONObject e = new JSONObject(true);
				e.put("queryQuestion", item);
				return Backend.ok("success", e);
			}
		});

		b.route("/mobile/queryPaperListByType", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int subjectId = subjectOf(s, r.num("courseId"));
				StringBuilder h = new StringBuilder("<ul>");
				if (r.num("type") == 2) {
					for (Object o : s.list("examPoints")) {
						JSONObject p = (JSONObject) o;
						if (p.getIntValue("subjectId") == subjectId) {
							h.append("<li><a href=\"/mobile/point/").append(p.getIntValue("id")).append("\">")
									.append(p.getString("name")).append("</a></li>");
						}
					}
				} else {
					for (Object o : s.list("examPapers")) {
						JSONObject p = (JSONObject) o;
						if (p.getIntValue("subjectId") == subjectId) {
							h.append("<li>").append(p.getString("name")).append(" (").append(qstCount(p)).append("题)</li>");
						}
					}
				}
				return html("试卷列表", h.append("</ul>").toString());
			}
		});

		b.route("/mobile/toExamPaperRecord", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				JSONObject rec = s.find("examRecords", "id", r.num("id"));
				if (rec == null) {
					return html("我的练习", "<p>没有该记录</p>");
				}
				StringBuilder h = new StringBuilder("<ol>");
				int right = 0;
				for (Object o : rec.getJSONArray("answers")) {
					JSONObject a = (JSONObject) o;
					right += a.getIntValue("status") == 0 ? 1 : 0;
					JSONObject q = question(s, a.get("qstId"));
					h.append("<li>").append(q.getString("qstContent")).append("<br>你的答案：").append(a.getString("userAnswer"))
							.append("　正确答案：").append(q.getString("isAsr")).append("</li>");
				}
				h.append("</ol>");
				return html(rec.getString("paperName"), "<p>" + rec.getString("addTime") + "　答对" + right + "/"
						+ rec.getJSONArray("answers").size() + "</p>" + h);
			}
		});

		b.route("/mobile/point/", new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String id = r.path.substring("/mobile/point/".length());
				JSONObject p = s.find("examPoints", "id", id);
				if (p == null) {
					return html("考点", "<p>没有该考点</p>");
				}
				StringBuilder h = new StringBuilder("<ol>");
				for (Object o : s.list("examQuestions")) {
					JSONObject q = (JSONObject) o;
					if (inPoints(s, q, "," + id + ",")) {
						h.append("<li>").append(q.getString("qstContent")).append("<br>正确答案：").append(q.getString("isAsr"))
								.append(q.getString("qstAnalyze")).append("</li>");
					}
				}
				return html(p.getString("name"), h.append("</ol>").toString());
			}
		});
	}

	private static Backend.Handler paperList(final Store s, final int type) {
		return new Backend.Handler() {
			public Object handle(Backend.Req r) {
				int subjectId = r.num("subjectId");
				if (!s.owns(r.num("cusId"), 2, subjectId)) {
					return Backend.fail("请先购买该科目");
				}
				JSONArray all = new JSONArray();
				for (Object o : s.list("examPapers")) {
					JSONObject p = (JSONObject) o;
					if (p.getIntValue("subjectId") == subjectId && p.getIntValue("type") == type) {
						JSONObject item = HomeApi.pick(p, "id", "subjectId", "name", "score");
						item.put("qstCount", String.valueOf(qstCount(p)));
						all.add(item);
					}
				}
				return Backend.ok("success", HomeApi.paged(all, r.num("page.currentPage"), "paperTestList"));
			}
		};
	}

	/** Questions of the given points (a chapter id takes its points' questions too). */
	private static Backend.Handler practice(final Store s, final String title) {
		return new Backend.Handler() {
			public Object handle(Backend.Req r) {
				String ids = "," + String.valueOf(r.str("pointIds")).replace(" ", "") + ",";
				int subId = subjectOf(s, r.num("subId"));
				JSONArray list = new JSONArray();
				for (Object o : s.list("examQuestions")) {
					JSONObject q = (JSONObject) o;
					if (list.size() < r.num("num") && inPoints(s, q, ids) && (subId == 0 || q.getIntValue("subjectId") == subId)) {
						list.add(questionView(s, q, "options"));
					}
				}
				JSONObject e = new JSONObject(true);
				e.put("paperTitle", title);
				e.put("testTime", 0);
				if (!list.isEmpty()) {
					e.put("queryQuestionList", list);
				}
				return Backend.ok("success", e);
			}
		};
	}

	private static boolean inPoints(Store s, JSONObject q, String ids) {
		JSONObject p = s.find("examPoints", "id", q.getIntValue("pointId"));
		return ids.contains("," + q.getIntValue("pointId") + ",")
				|| (p != null && ids.contains("," + p.getIntValue("parentId") + ","));
	}

	/** The subject asked for, or the first exam subject under it (or of all). */
	private static JSONObject examSubject(Store s, int subjectId) {
		JSONObject sub = s.find("subjects", "subjectId", subjectId);
		if (sub != null && sub.getIntValue("parentId") != 0) {
			return sub;
		}
		for (Object o : s.list("subjects")) {
			JSONObject c = (JSONObject) o;
			if (c.getIntValue("parentId") != 0 && (sub == null || c.getIntValue("parentId") == subjectId)) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject question(Store s, Object id) {
		return s.find("examQuestions", "id", id);
	}

	private static JSONObject questionView(Store s, JSONObject q, String optionsKey) {
		JSONObject v = HomeApi.pick(q, "id", "qstType", "qstContent", "isAsr", "subjectId", "pointId");
		v.put("qstId", q.getIntValue("id"));
		JSONObject p = s.find("examPoints", "id", q.getIntValue("pointId"));
		v.put("pointName", p == null ? "" : p.getString("name"));
		v.put(optionsKey, options(q));
		return v;
	}

	private static JSONArray options(JSONObject q) {
		JSONArray a = new JSONArray();
		for (Object o : q.getJSONArray("options")) {
			JSONObject opt = HomeApi.pick((JSONObject) o, "optOrder", "optContent");
			opt.put("qstType", q.getIntValue("qstType"));
			a.add(opt);
		}
		return a;
	}

	private static int qstCount(JSONObject paper) {
		int n = 0;
		for (Object o : paper.getJSONArray("sections")) {
			n += ((JSONObject) o).getJSONArray("qstIds").size();
		}
		return n;
	}

	private static JSONObject record(Store s, int id, int cusId) {
		JSONObject rec = s.find("examRecords", "id", id);
		return rec != null && rec.getIntValue("cusId") == cusId ? rec : null;
	}

	/** A course id stands for its course's subject; any other id is a subject id. */
	private static int subjectOf(Store s, int id) {
		JSONObject course = s.find("courses", "id", id);
		return course != null ? course.getIntValue("subjectId") : id;
	}

	/** {questions answered, answered right} over the user's records in a subject. */
	private static int[] tally(Store s, int cusId, int subjectId) {
		int[] t = new int[2];
		for (Object o : records(s, cusId, subjectId)) {
			for (Object a : ((JSONObject) o).getJSONArray("answers")) {
				t[0]++;
				t[1] += ((JSONObject) a).getIntValue("status") == 0 ? 1 : 0;
			}
		}
		return t;
	}

	/** The user's favourite ("examFavorites") or wrong ("examWrongs") questions in a subject, newest first. */
	private static JSONArray questionRows(Store s, String key, Backend.Req r) {
		JSONArray all = new JSONArray();
		for (Object o : mineAll(s, key, r.num("cusId"), r.num("subId"))) {
			JSONObject x = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("id", x.getIntValue("qstId"));
			item.put("qstContent", question(s, x.get("qstId")).getString("qstContent"));
			item.put("addTime", x.getString("addTime"));
			if (key.equals("examFavorites")) {
				item.put("qstAddTime", x.getString("addTime"));
				item.put("subjectId", x.getIntValue("subjectId"));
			} else {
				item.put("errorQuestionId", x.getIntValue("id"));
				item.put("errorQuestionAddTime", x.getString("addTime"));
			}
			all.add(0, item);
		}
		return all;
	}

	/** The user's records in a subject (0: all subjects), oldest first. */
	private static JSONArray records(Store s, int cusId, int subjectId) {
		return mineAll(s, "examRecords", cusId, subjectId);
	}

	private static JSONArray mineAll(Store s, String key, int cusId, int subjectId) {
		JSONArray a = new JSONArray();
		for (Object o : s.list(key)) {
			JSONObject x = (JSONObject) o;
			if (x.getIntValue("cusId") == cusId && (subjectId == 0 || x.getIntValue("subjectId") == subjectId)) {
				a.add(x);
			}
		}
		return a;
	}

	private static JSONObject mine(Store s, String key, int cusId, int qstId) {
		for (Object o : s.list(key)) {
			JSONObject x = (JSONObject) o;
			if (x.getIntValue("cusId") == cusId && x.getIntValue("qstId") == qstId) {
				return x;
			}
		}
		return null;
	}

	private static String percent(int right, int total) {
		return (total == 0 ? 0 : Math.round(right * 100f / total)) + "%";
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "<p><button onclick=\"login.startFunction(1)\">返回</button></p></body></html>";
	}
}
