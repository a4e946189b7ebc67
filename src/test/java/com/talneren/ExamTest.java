/*
 * Robolectric tests that drive the exam screens of the app against an in-process HTTP backend,
 * whose JSON store (backend.store) holds lists such as examPapers, examQuestions, examRecords,
 * examWrongs and examFavorites. Each test seeds that store, logs a user in, opens screens from
 * intents, taps views, waits for asynchronous replies, and then checks both what the screens show
 * and what the backend saved. Every Activity_Tabs built through host() is kept in hosts so that
 * closeHosts can destroy it after the test. serverDown and serverUp stop the backend and start a
 * new one that keeps the same data, which lets a test simulate a lost network in the middle of a
 * flow.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.adapter.AnswerDanAdapter;
import com.talneren.adapter.AnswerDuoAdapter;
import com.sun.net.httpserver.HttpServer;
import com.talneren.apliction.RenDaApplication;
import com.talneren.entivity.ExamListEntity;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.fragment.ExamMainFragment;
import com.talneren.fragment.Exam_Fragment;
import com.talneren.fragment.Fragment_SingleSelection;
import com.talneren.fragment.SingleSelectionFragment;
import com.talneren.rendaAccount.*;
import com.talneren.util.Address;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ExamTest extends AppTest {

	/**
	 * Condition for waitFor that holds once the adapter view has an adapter with exactly n items.
	 * Lists with a load-more footer count it as a row: two wrong questions give 3.
	 */
	private static Callable<Boolean> rows(final AdapterView<?> list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first reply has been bound, so it is checked
				// before getCount is called.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		};
	}

	/** Activity_Tabs with the exam tab chosen as the app gates it; the exam home has loaded subject 11. */
	private Activity_Tabs examTab() throws Exception {
		// The preferences are written before host() builds the activity, so they are already in
		// place when it starts. User 1 is logged in and subject 11 is preselected under both s_id
		// and exam_s_id.
		loginAs(1, "学员");
		RenDaApplication.getInstance().spUtil.putInt("s_id", 11);
		RenDaApplication.getInstance().spUtil.putBoolean("is_select", true);
		RenDaApplication.getInstance().spUtil.putInt("exam_s_id", 11);
		// Building the activity through host() records its controller, so closeHosts destroys it
		// after the test.
		Activity_Tabs tabs = host();
		tabs.findViewById(R.id.myCourseButton).performClick();
		waitFor(shows(fragmentView(tabs, ExamMainFragment.class), R.id.select_major, "初级会计"));
		settle();
		return tabs;
	}

	/**
	 * Holds every tab host built in a test, in build order. A test that destroys a host on its own
	 * must first take it out of this list, as
	 * chapterPracticeCarriesItsSubjectAndTheSubjectListMayAnswerLate does, or closeHosts would run
	 * the lifecycle on it a second time.
	 */
	private final List<ActivityController<Activity_Tabs>> hosts = new ArrayList<ActivityController<Activity_Tabs>>();

	private Activity_Tabs host() {
		// setup() takes the activity through create, start and resume to a visible state before
		// the caller gets it.
		hosts.add(Robolectric.buildActivity(Activity_Tabs.class).setup());
		return hosts.get(hosts.size() - 1).get();
	}

	/** The exam home subscribes to EventBus until its view goes: take it down after the test. */
	@After
	public void closeHosts() {
		// Each host goes through pause, stop and destroy in lifecycle order, which takes down the
		// views that hold the subscription.
		for (ActivityController<Activity_Tabs> c : hosts) {
			c.pause().stop().destroy();
		}
	}

	/**
	 * settle() comes first so that the pager has attached its page fragments before they are
	 * gathered.
	 */
	private static List<Fragment> pages(FragmentActivity a) throws Exception {
		settle();
		List<Fragment> pages = new ArrayList<Fragment>();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// The exact class is compared, so any subclass (each answer page type) is kept and
			// only plain Fragment instances are dropped. The result keeps the fragment manager's
			// order, and the tests use it as the page order.
			if (f.getClass() != Fragment.class) {
				pages.add(f);
			}
		}
		return pages;
	}

	/** Taps options on an answer page: single pages by list item, multiple pages by their option rows. */
	private static void choose(Fragment page, int... options) {
		// Single-choice page types react to list item clicks. Any other page type gets a click on
		// a freshly built row from its adapter, which fires that row's own listener even though
		// the row is not attached to the list.
		ListView list = (ListView) page.getView().findViewById(R.id.exma_option);
		for (int o : options) {
			if (page instanceof SingleSelectionFragment || page instanceof Fragment_SingleSelection) {
				list.performItemClick(null, o, o);
			} else {
				list.getAdapter().getView(o, null, list).performClick();
			}
		}
	}

	/**
	 * Collects the qstId of each entry in the named store list, in stored order. The JSONArray
	 * prints without spaces, for example "[3,2]", and the assertions compare against that form.
	 */
	private JSONArray qstIds(String key) {
		JSONArray a = new JSONArray();
		for (Object o : backend.store.list(key)) {
			a.add(((JSONObject) o).getIntValue("qstId"));
		}
		return a;
	}

	@Test
	public void boughtSubjectMockPaperSubmittedReportedAndFoundAgain() throws Exception {
		// The purchase is made before the tab host is built, so the exam home finds the subject
		// already bought.
		buy(1, 2, 11);
		Activity_Tabs tabs = examTab();
		View home = fragmentView(tabs, ExamMainFragment.class);
		// No paper has been submitted yet, so the count of answered questions starts at zero.
		assertEquals("0", text(home, R.id.exam_num));
		home.findViewById(R.id.test_2).performClick();
		ExamListActivity list = open(ExamListActivity.class, startedScreen(tabs, ExamListActivity.class));
		final RecyclerView papers = list.findViewById(R.id.exam_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return papers.findViewHolderForAdapterPosition(0) != null;
			}
		});
		assertEquals("初级会计模拟卷一", text(papers.findViewHolderForAdapterPosition(0).itemView, R.id.item_exam_list_title));
		papers.findViewHolderForAdapterPosition(0).itemView.performClick();
		ExamBeginActivity exam = open(ExamBeginActivity.class, startedScreen(list, ExamBeginActivity.class));
		waitFor(shows(exam, R.id.zong_number, "共4题"));
		// Pages 0 to 3 carry questions 1 to 4. The choices below leave two right answers and two
		// wrong ones, on pages 1 and 3.
		List<Fragment> pages = pages(exam);
		assertEquals(4, pages.size());
		choose(pages.get(0), 0); // right: A
		choose(pages.get(1), 1); // wrong: B, right is A
		choose(pages.get(2), 0, 1); // right: AB (second section)
		choose(pages.get(3), 0); // wrong: A, right is B
		// Collect takes the shown page's question.
		ViewPager pager = exam.findViewById(R.id.viewPager);
		// The pager is moved to index 2, so the collect button stores question 3.
		pager.setCurrentItem(2);
		click(exam, R.id.shouchang_layout);
		waitFor(shows(exam, R.id.shouye_textView, "取消收藏"));
		assertEquals("[3]", qstIds("examFavorites").toString());
		// The answer card: all four answered, a cell jumps to its page.
		click(exam, R.id.datika_layout);
		// The card is opened from the intent the exam started, so the same intent can be reused to
		// open the card again after the jump below.
		Intent cardIntent = startedScreen(exam, AnswerSheetActivity.class);
		AnswerSheetActivity card = open(AnswerSheetActivity.class, cardIntent);
		assertEquals(4, ((AdapterView<?>) card.findViewById(R.id.radio_view)).getAdapter().getCount());
		((AdapterView<?>) card.findViewById(R.id.radio_view)).performItemClick(null, 0, 0);
		// Tapping the first cell returns the pager to page 0, and settle lets that change land
		// before it is checked.
		settle();
		assertEquals(0, pager.getCurrentItem());
		card = open(AnswerSheetActivity.class, cardIntent);
		click(card, R.id.btn_examination);
		CheckReportActivity report = open(CheckReportActivity.class, startedScreen(card, CheckReportActivity.class));
		// Submitting from the card finishes the exam screen that the report replaces.
		assertTrue(exam.isFinishing());
		waitFor(shows(report, R.id.alldata, "/4"));
		// Two right answers out of four give the correct count of 2 and an accuracy of 2/4 = 50%.
		assertEquals("2", text(report, R.id.suretext));
		assertTrue(text(report, R.id.endshow).contains("正确率:50%"));
		// Only the wrong answers, on questions 2 and 4, are stored as wrong questions.
		assertEquals("[2,4]", qstIds("examWrongs").toString());
		// The analysis of that record; collect the second question there.
		click(report, R.id.analysis);
		// The analysis opens on question 1, which was answered right. Moving down once shows
		// question 2, answered B, with A as the right answer.
		Activity_ZhuanXiang analysis = open(Activity_ZhuanXiang.class, startedScreen(report, Activity_ZhuanXiang.class));
		waitFor(shows(analysis, R.id.result, "回答正确"));
		assertEquals("A", text(analysis, R.id.user_daan));
		click(analysis, R.id.downward_icon);
		waitFor(shows(analysis, R.id.result, "回答错误"));
		assertEquals("B", text(analysis, R.id.user_daan));
		assertEquals("A", text(analysis, R.id.right_jieguo));
		ListView options = analysis.findViewById(R.id.listView);
		// The right option, A, is drawn in the blue colour on the question that was answered
		// wrong.
		assertEquals(analysis.getResources().getColor(R.color.blue),
				((TextView) options.getChildAt(0).findViewById(R.id.current_text)).getCurrentTextColor());
		click(analysis, R.id.shouchang_layout);
		waitFor(shows(analysis, R.id.shouye_textView, "取消收藏"));
		// Favourites keep insertion order, so question 2 follows question 3, which was collected
		// on the exam screen.
		assertEquals("[3,2]", qstIds("examFavorites").toString());
		click(analysis, R.id.datika_layout);
		assertNotNull(startedScreen(analysis, AnswerSheetActivity.class).getSerializableExtra("entity"));
		click(analysis, R.id.baogao_layout);
		assertEquals(11, startedScreen(analysis, Activity_Check_Report.class).getIntExtra("subId", 0));
		// History: the record opens its web page, which the server builds from the record.
		home.findViewById(R.id.history).performClick();
		// The history list shows the one submitted record, with id 1. Opening it loads the
		// server's record page for that id in a WebView.
		Activity_LianXi_LiShi history = open(Activity_LianXi_LiShi.class, startedScreen(tabs, Activity_LianXi_LiShi.class));
		ListView rows = history.findViewById(R.id.cuotijilu_listView);
		waitFor(rows(rows, 1));
		rows.performItemClick(null, 0, 0);
		Activity_PracticeTest web = open(Activity_PracticeTest.class, startedScreen(history, Activity_PracticeTest.class));
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("mobile/toExamPaperRecord?id=1"));
		// Favourites, newest first, open the question's analysis.
		home.findViewById(R.id.collection).performClick();
		// The two favourites are listed newest first, so row 0 is question 2, collected last.
		Activity_LianXi_LiShi favourites = open(Activity_LianXi_LiShi.class, startedScreen(tabs, Activity_LianXi_LiShi.class));
		rows = favourites.findViewById(R.id.cuotijilu_listView);
		waitFor(rows(rows, 2));
		rows.performItemClick(null, 0, 0);
		Intent fav = startedScreen(favourites, Activity_Error_Data_fenx.class);
		assertEquals("2", fav.getStringExtra("qstId"));
		waitFor(shows(open(Activity_Error_Data_fenx.class, fav), R.id.text_danxuan, "资产负债表反映企业的什么"));
		// Wrong questions (plus the load-more footer).
		home.findViewById(R.id.wrong_test).performClick();
		// Two wrong questions plus the load-more footer make three rows.
		Activity_Error_JiLu wrongs = open(Activity_Error_JiLu.class, startedScreen(tabs, Activity_Error_JiLu.class));
		waitFor(rows((ListView) wrongs.findViewById(R.id.error_lianXi_listView), 3));
		// The home's counters now count the paper.
		tabs.goExamMain(11);
		waitFor(shows(home, R.id.exam_num, "4"));
		assertEquals("50%", text(home, R.id.exam_lv));
	}

	@Test
	public void pointPracticeRunsToItsReportUnderTheSubject() throws Exception {
		Activity_Tabs tabs = examTab();
		// test_1 opens the practice centre, whose expandable list shows chapters as groups and
		// points as children.
		fragmentView(tabs, ExamMainFragment.class).findViewById(R.id.test_1).performClick();
		Intent centreIntent = startedScreen(tabs, Activity_ExamOfPeople.class);
		Activity_ExamOfPeople centre = open(Activity_ExamOfPeople.class, centreIntent);
		final ExpandableListView tree = centre.findViewById(R.id.extend_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tree.getExpandableListAdapter() != null;
			}
		});
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("0", text(centre, R.id.number_all));
		// A point's page: the server's web page of its questions.
		tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree).findViewById(R.id.exam_left).performClick();
		// The left part of the first point's row loads that point's page (id 5011) in a WebView.
		Activity_PracticeTest web = open(Activity_PracticeTest.class, startedScreen(centre, Activity_PracticeTest.class));
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("mobile/point/5011"));
		tree.getExpandableListAdapter().getGroupView(0, false, null, tree).findViewById(R.id.star_exam).performClick();
		// The group's start button joins its point ids with a trailing comma after each one and
		// passes the subject as courseId.
		Intent in = startedScreen(centre, Activity_Begin_Exam.class);
		assertEquals("5011,5012,", in.getStringExtra("text_Id"));
		assertEquals(11, in.getIntExtra("courseId", 0));
		Activity_Begin_Exam exam = open(Activity_Begin_Exam.class, in);
		waitFor(shows(exam, R.id.zong_number, "共4题"));
		List<Fragment> pages = pages(exam);
		// Page 2 is left blank. Blanks are stored as wrong, which is why question 3 appears in
		// examWrongs beside question 4.
		choose(pages.get(0), 0); // right
		choose(pages.get(1), 0); // right
		choose(pages.get(3), 0); // wrong; page 3 left blank
		click(exam, R.id.datika_layout);
		Activity_Answer_Sheet card = open(Activity_Answer_Sheet.class, startedScreen(exam, Activity_Answer_Sheet.class));
		click(card, R.id.btn_examination);
		Activity_Check_Report report = open(Activity_Check_Report.class, startedScreen(card, Activity_Check_Report.class));
		waitFor(shows(report, R.id.alldata, "/4"));
		assertEquals("2", text(report, R.id.suretext));
		// The practice record is filed under subject 11, with the practice title as its paper
		// name.
		JSONObject record = backend.store.list("examRecords").getJSONObject(0);
		assertEquals(11, record.getIntValue("subjectId"));
		assertEquals("专项智能练习", record.getString("paperName"));
		assertEquals("[3,4]", qstIds("examWrongs").toString());
		// The report's analysis, and the centre's counters.
		click(report, R.id.analysis);
		Activity_ZhuanXiang analysis = open(Activity_ZhuanXiang.class, startedScreen(report, Activity_ZhuanXiang.class));
		waitFor(shows(analysis, R.id.name_login_current_title, "专项智能练习"));
		// The centre is reopened from its original intent so that it reloads its counters: 4
		// answered, 2 right, and 2 wrong, the blank included.
		centre = open(Activity_ExamOfPeople.class, centreIntent);
		waitFor(shows(centre, R.id.number_all, "4"));
		assertEquals("2", text(centre, R.id.number_right));
		assertEquals("2", text(centre, R.id.number_error));
		// Its history row opens the analysis.
		click(centre, R.id.lianxi_lishi_layout);
		// Opening the centre's history row leads to the analysis of that record, whose first
		// question was answered right.
		Activity_LianXi_LiShi history = open(Activity_LianXi_LiShi.class, startedScreen(centre, Activity_LianXi_LiShi.class));
		ListView rows = history.findViewById(R.id.cuotijilu_listView);
		waitFor(rows(rows, 1));
		rows.performItemClick(null, 0, 0);
		waitFor(shows(open(Activity_ZhuanXiang.class, startedScreen(history, Activity_ZhuanXiang.class)), R.id.result, "回答正确"));
	}

	@Test
	public void examHomeSwitchesSubjectAndGatesPapersOnLoginAndPurchase() throws Exception {
		Activity_Tabs tabs = examTab();
		View home = fragmentView(tabs, ExamMainFragment.class);
		// Not bought: the paid tiles lead to the payment screen for the subject.
		home.findViewById(R.id.test_2).performClick();
		// Subject 11 has not been bought in this test, so test_2 starts the payment screen and
		// passes the subject id and the tile's name.
		Intent pay = startedScreen(tabs, Activity_Payment_Method_Exam.class);
		assertEquals(11, pay.getIntExtra("s_id", 0));
		assertEquals("模拟练习", pay.getStringExtra("course_name"));
		home.findViewById(R.id.test_3).performClick();
		assertEquals("历年真题", startedScreen(tabs, Activity_Payment_Method_Exam.class).getStringExtra("course_name"));
		// The subject choice: 中级会计, saved and reloaded; once bought the papers open.
		home.findViewById(R.id.select_major).performClick();
		// The subject dialog and its list are filled in asynchronously, so the test waits for the
		// dialog and then for its second item before tapping it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.select_list_view) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		final RecyclerView subjects = dialog.findViewById(R.id.select_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return subjects.findViewHolderForAdapterPosition(1) != null;
			}
		});
		subjects.findViewHolderForAdapterPosition(1).itemView.performClick();
		waitFor(shows(home, R.id.select_major, "中级会计"));
		// The chosen subject, 12, is saved under exam_s_id, which examTab had set to 11.
		assertEquals(12, RenDaApplication.getInstance().spUtil.getInt("exam_s_id", 0));
		settle();
		// Subject 12 is bought only after the switch, and goExamMain(12) reloads the home so that
		// the purchase is seen.
		buy(1, 2, 12);
		tabs.goExamMain(12);
		settle();
		home.findViewById(R.id.test_3).performClick();
		// test_3 opens the real-paper list for subject 12 and marks it with is_real set to true.
		Intent papers = startedScreen(tabs, ExamListActivity.class);
		assertEquals(12, papers.getIntExtra("s_id", 0));
		assertTrue(papers.getBooleanExtra("is_real", false));
		// Not logged in: a log-in prompt, no screen.
		loginAs(0, "");
		// A new host is built after logging out, because the earlier one still holds the logged-in
		// state. Tapping a paid tile then shows a login prompt and starts no screen.
		tabs = host();
		settle();
		fragmentView(tabs, ExamMainFragment.class).findViewById(R.id.test_2).performClick();
		assertEquals("你还没有登陆，是否去登陆？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(started(tabs));
	}

	@Test
	public void paperListsPageAndAnswerOnlyBoughtSubjects() throws Exception {
		loginAs(1, "学员");
		// Subject 11 has eleven mock papers. Each check scrolls to the last item so that the list
		// asks for its next page, until an eleventh item is present.
		ExamListActivity list = elevenMockPapers();
		final RecyclerView papers = list.findViewById(R.id.exam_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				papers.scrollToPosition(papers.getAdapter().getItemCount() - 1);
				return ((BaseQuickAdapter<?, ?>) papers.getAdapter()).getItem(10) != null;
			}
		});
		// With is_real set, only the one real paper of subject 11 is listed.
		list = open(ExamListActivity.class, new Intent().putExtra("s_id", 11).putExtra("is_real", true));
		final RecyclerView real = list.findViewById(R.id.exam_list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return real.getAdapter().getItemCount() == 1;
			}
		});
		// Subject 12 was not bought in this test, so its list stays empty.
		list = open(ExamListActivity.class, new Intent().putExtra("s_id", 12));
		settle();
		assertEquals(0, ((RecyclerView) list.findViewById(R.id.exam_list_view)).getAdapter().getItemCount());
	}

	@Test
	public void answeringStopsOnNoQuestionsAFailedSubmitOrAnotherUsersRecord() throws Exception {
		// Paper 9 has no sections and so no questions, and opening it only shows a toast.
		JSONObject empty = JSONObject.parseObject("{\"id\":9,\"subjectId\":11,\"type\":1,\"name\":\"空卷\",\"sections\":[]}");
		backend.store.list("examPapers").add(empty);
		open(ExamBeginActivity.class, new Intent().putExtra("paper_id", 9));
		waitFor(toasted("还没有相关试题"));
		open(Activity_Begin_Exam.class, new Intent().putExtra("title", "考点练习").putExtra("position", 1)
				.putExtra("courseId", 11).putExtra("text_Id", "601"));
		waitFor(toasted("还没有该类型试题"));
		// Not logged in: the practice runs, the server refuses its record.
		Activity_Begin_Exam exam = open(Activity_Begin_Exam.class, new Intent().putExtra("title", "精讲试题练习")
				.putExtra("position", 1).putExtra("courseId", 11).putExtra("text_Id", "502"));
		// No login has happened in this test, so the two questions of point 502 still load, but
		// the submit is refused and no record is stored.
		waitFor(shows(exam, R.id.zong_number, "共2题"));
		click(exam, R.id.datika_layout);
		Activity_Answer_Sheet card = open(Activity_Answer_Sheet.class, startedScreen(exam, Activity_Answer_Sheet.class));
		click(card, R.id.btn_examination);
		waitFor(toasted("提交试卷失败"));
		assertTrue(backend.store.list("examRecords").isEmpty());
		// Another user's record is not reported.
		JSONObject rec = JSONObject.parseObject("{\"id\":5,\"cusId\":2,\"subjectId\":11,\"paperName\":\"x\",\"answers\":[]}");
		// The record belongs to user 2, and user 1 gets a "no such record" toast instead of a
		// report.
		backend.store.list("examRecords").add(rec);
		loginAs(1, "学员");
		open(Activity_Check_Report.class, new Intent().putExtra("id", "5").putExtra("flag", "b").putExtra("subId", 11));
		waitFor(toasted("没有该记录"));
	}

	@Test
	public void wrongQuestionsAreDeletedClearedAndAnalysed() throws Exception {
		loginAs(1, "学员");
		RenDaApplication.getInstance().spUtil.putInt("exam_s_id", 11);
		// Three wrong questions for subject 11, whose addTime grows with q, so q = 3 is the
		// newest.
		for (int q = 1; q <= 3; q++) {
			backend.store.list("examWrongs").add(JSONObject.parseObject("{\"id\":" + q + ",\"cusId\":1,\"qstId\":" + q
					+ ",\"subjectId\":11,\"addTime\":\"2024-01-0" + q + " 10:00:00\"}"));
		}
		// A wrong question of subject 21, with an empty addTime. It is outside the subject being
		// shown and survives the clear below.
		backend.store.list("examWrongs").add(JSONObject.parseObject("{\"id\":4,\"cusId\":1,\"qstId\":7,\"subjectId\":21,\"addTime\":\"\"}"));
		Activity_Error_JiLu wrongs = open(Activity_Error_JiLu.class, new Intent().putExtra("name", "错题记录"));
		ListView rows = wrongs.findViewById(R.id.error_lianXi_listView);
		// Four rows are expected. Clearing subject 11 later leaves only question 7, so that entry
		// is not among the subject's rows.
		waitFor(rows(rows, 4));
		// Browsing: the newest row opens its analysis, where the question is collected.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// Row 0 is the newest wrong question, 3, and its id is passed on as a string.
		Intent in = startedScreen(wrongs, Activity_Error_Data_fenx.class);
		assertEquals("3", in.getStringExtra("qstId"));
		Activity_Error_Data_fenx analysis = open(Activity_Error_Data_fenx.class, in);
		waitFor(shows(analysis, R.id.sure_answore, "AB"));
		assertTrue(text(analysis, R.id.text_danxuan).contains("下列属于资产的有哪些"));
		click(analysis, R.id.collect);
		waitFor(shows(analysis, R.id.collect_image, "取消收藏"));
		// Collecting from this analysis files the favourite under the saved subject, 11.
		assertEquals(11, backend.store.list("examFavorites").getJSONObject(0).getIntValue("subjectId"));
		// Editing: delete the chosen row, then clear the subject.
		click(wrongs, R.id.error_bianji_textView);
		// In edit mode the item click marks row 1, question 2, and delete removes it, leaving 1, 3
		// and 7 in store order.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		click(wrongs, R.id.error_delete_button);
		waitFor(rows(rows, 3));
		assertEquals("[1,3,7]", qstIds("examWrongs").toString());
		// Clear removes the rest of subject 11, and the now empty list shows the "no wrong
		// questions" toast.
		click(wrongs, R.id.error_clear_button);
		waitFor(toasted("没有错题记录"));
		assertEquals("[7]", qstIds("examWrongs").toString());
	}

	@Test
	public void practiceCollectsAndSharesTheQuestionOfTheShownPage() throws Exception {
		loginAs(1, "学员");
		// A fill-in question (no page) comes first in the point's list.
		backend.store.list("examQuestions").add(4, JSONObject.parseObject("{\"id\":8,\"subjectId\":11,\"pointId\":502,"
				+ "\"qstType\":4,\"qstContent\":\"填空\",\"options\":[],\"isAsr\":\"\",\"qstAnalyze\":\"\"}"));
		Activity_Begin_Exam exam = open(Activity_Begin_Exam.class, new Intent().putExtra("title", "精讲试题练习")
				.putExtra("position", 1).putExtra("courseId", 11).putExtra("text_Id", "502"));
		// The count of 3 includes the fill-in question inserted ahead of point 502's others, but
		// only two pages are built. Collecting on the first shown page therefore stores question
		// 5, not the fill-in question 8.
		waitFor(shows(exam, R.id.zong_number, "共3题"));
		assertEquals(2, pages(exam).size());
		click(exam, R.id.shouchang_layout);
		waitFor(shows(exam, R.id.shouye_textView, "取消收藏"));
		assertEquals("[5]", qstIds("examFavorites").toString());
		// Page 1 holds question 6, and the blank page after it opens Activity_Answer_Sheet.
		// Collecting there adds nothing, so the favourites stay [5].
		shareThenBlankPage(exam, 1, 6, Activity_Answer_Sheet.class);
		assertEquals("[5]", qstIds("examFavorites").toString());
		// No questions came: nothing to collect or share.
		exam = open(Activity_Begin_Exam.class, new Intent().putExtra("title", "考点练习").putExtra("position", 1)
				.putExtra("courseId", 11).putExtra("text_Id", "601"));
		// Point 601 has no questions. Collect and share then start nothing, because no page is
		// shown.
		waitFor(toasted("还没有该类型试题"));
		collectAndShare(exam);
		assertNull(started(exam));
	}

	@Test
	public void paperExamCollectsAndSharesOnlyOnAQuestionPage() throws Exception {
		loginAs(1, "学员");
		// No such paper: nothing to collect or share.
		ExamBeginActivity exam = open(ExamBeginActivity.class, new Intent().putExtra("paper_id", 99));
		// Paper 99 does not exist. settle lets the failed load finish before collect and share are
		// tried.
		settle();
		collectAndShare(exam);
		assertNull(started(exam));
		exam = open(ExamBeginActivity.class, new Intent().putExtra("paper_id", 1));
		waitFor(shows(exam, R.id.zong_number, "共4题"));
		// Page 3 is the last of paper 1's four question pages and holds question 4. Nothing is
		// collected on the blank page, so the favourites stay empty.
		shareThenBlankPage(exam, 3, 4, AnswerSheetActivity.class);
		assertTrue(backend.store.list("examFavorites").isEmpty());
	}

	private static void collectAndShare(FragmentActivity exam) {
		// Collect is tapped before share, so a collect that failed to stay quiet would be seen
		// first.
		click(exam, R.id.shouchang_layout);
		click(exam, R.id.fenxiang_layout);
	}

	/** Shares the page's question (its id ends the text); the blank page after it opens the card, shares nothing. */
	private static void shareThenBlankPage(FragmentActivity exam, int page, int qstId, Class<?> card) throws Exception {
		ViewPager pager = exam.findViewById(R.id.viewPager);
		// The pager is moved to the question page before share is tapped, because the shared text
		// is built from the shown page.
		pager.setCurrentItem(page);
		click(exam, R.id.fenxiang_layout);
		// The share goes through a chooser, and the actual share intent is carried in the
		// chooser's EXTRA_INTENT.
		Intent share = startedScreen(exam, null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Address.SHARD + qstId));
		// Moving to the blank page after the last question starts the answer card screen of the
		// given class.
		pager.setCurrentItem(page + 1);
		assertNotNull(startedScreen(exam, card));
		collectAndShare(exam);
		settle();
		// After the card has been taken, collecting or sharing on the blank page must start
		// nothing more.
		assertNull(started(exam));
	}

	@Test
	public void reportsCloseTheirSpinnerWhenTheServerCannotBeReached() throws Exception {
		loginAs(1, "学员");
		serverDown();
		// With the server stopped, the report's loading dialog has to close and a no-data toast
		// has to appear.
		open(Activity_Check_Report.class, new Intent().putExtra("id", "1").putExtra("flag", "b").putExtra("subId", 11));
		waitFor(closed(ShadowDialog.getLatestDialog()));
		assertEquals("未加载到相关数据！", toast());
		EntityPublic paper = new EntityPublic();
		// The paper is passed with an empty middle list, and the report screen's dialog still has
		// to close while the server is down.
		paper.setPaperMiddleList(new ArrayList<EntityPublic>());
		open(CheckReportActivity.class, new Intent().putExtra("id", "1").putExtra("flag", "b").putExtra("subId", 11)
				.putExtra("entityPublic", paper));
		waitFor(closed(ShadowDialog.getLatestDialog()));
	}

	/**
	 * Condition that holds once the given dialog is no longer showing.
	 */
	private static Callable<Boolean> closed(final Dialog d) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !d.isShowing();
			}
		};
	}

	@Test
	public void answerEditRowReusedForAnotherOptionShowsThatOption() throws Exception {
		// Three options, A to C, for one single-choice question, passed to the edit screen in a
		// Bundle under the keys it reads.
		ArrayList<OptionsEntity> options = new ArrayList<OptionsEntity>();
		for (String order : new String[] {"A", "B", "C"}) {
			OptionsEntity o = new OptionsEntity();
			o.setOptOrder(order);
			o.setOptContent("选项" + order);
			options.add(o);
		}
		QuestionsEntivity q = new QuestionsEntivity();
		q.setQstType(1);
		q.setListOptions(options);
		ArrayList<QuestionsEntivity> list = new ArrayList<QuestionsEntivity>();
		list.add(q);
		Bundle b = new Bundle();
		b.putInt("shuxing", 1);
		b.putSerializable("Entivity", list);
		Activity_Alter_Exam alter = open(Activity_Alter_Exam.class, new Intent().putExtra("alter_dan", b));
		ListView rows = alter.findViewById(R.id.alterexam);
		View row = rows.getAdapter().getView(0, null, rows);
		rows.getAdapter().getView(1, null, rows);
		// Scrolling hands the first row back for the third option.
		rows.getAdapter().getView(2, row, rows);
		assertEquals("C", ((TextView) row.findViewById(R.id.current_A)).getText().toString());
	}

	@Test
	public void answerAndAnalysisPagesComeBackWhenTheScreenIsRecreated() throws Exception {
		backend.store.list("examQuestions").add(JSONObject.parseObject("{\"id\":90,\"subjectId\":11,\"pointId\":5011,"
				+ "\"qstType\":6,\"qstContent\":\"简述会计的基本职能。\",\"options\":[],\"isAsr\":\"核算与监督\",\"qstAnalyze\":\"\"}"));
		// Question 90, a subjective question, is added both to point 5011 and to the second
		// section of paper 1. Both screens then list five questions: single, single, multiple,
		// true/false and subjective.
		backend.store.find("examPapers", "id", 1).getJSONArray("sections").getJSONObject(1).getJSONArray("qstIds").add(90);
		backend.store.list("examRecords").add(JSONObject.parseObject("{\"id\":5,\"cusId\":1,\"subjectId\":11,\"paperId\":1,"
				+ "\"paperName\":\"初级会计模拟卷一\",\"answers\":[{\"qstId\":3,\"userAnswer\":\"A\",\"status\":1}]}"));
		loginAs(1, "学员");
		// A paper (ExamBeginActivity) and a point practice (Activity_Begin_Exam): single, single, multiple, true/false, subjective.
		List<ActivityController<? extends FragmentActivity>> screens = new ArrayList<ActivityController<? extends FragmentActivity>>();
		// Each screen is built and recreated through its controller, which gives a new activity
		// that has to rebuild its pages.
		screens.add(Robolectric.buildActivity(ExamBeginActivity.class, new Intent().putExtra("paper_id", 1)).setup());
		screens.add(Robolectric.buildActivity(Activity_Begin_Exam.class, new Intent().putExtra("title", "考点练习").putExtra("position", 1)
				.putExtra("courseId", 11).putExtra("text_Id", "5011,5012,")).setup());
		for (ActivityController<? extends FragmentActivity> screen : screens) {
			waitFor(shows(screen.get(), R.id.zong_number, "共5题"));
			FragmentActivity exam = screen.recreate().get();
			waitFor(shows(exam, R.id.zong_number, "共5题"));
			List<Fragment> pages = pages(exam);
			assertEquals(5, pages.size());
			// After recreation, page 2 still shows the multiple-choice question and page 4 the
			// subjective one.
			assertEquals("下列属于资产的有哪些？", text(pages.get(2).getView(), R.id.exam_context));
			assertEquals("简述会计的基本职能。", text(pages.get(4).getView(), R.id.exam_context));
		}
		// The analysis pages of a record.
		ActivityController<CopyOfActivity_ZhuanXiang> record = Robolectric.buildActivity(CopyOfActivity_ZhuanXiang.class,
				new Intent().putExtra("id", "5").putExtra("subId", 11)).setup();
		// Record 5 holds one answer, so the analysis screen shows one question and, after
		// recreation, that question's four option rows.
		waitFor(shows(record.get(), R.id.zong_ti_numbercopy, "共1题"));
		CopyOfActivity_ZhuanXiang analysis = record.recreate().get();
		waitFor(shows(analysis, R.id.zong_ti_numbercopy, "共1题"));
		settle();
		assertEquals(4, ((ListView) fragmentView(analysis, Exam_Fragment.class).findViewById(R.id.listViewti)).getAdapter().getCount());
	}

	/**
	 * Drawables are compared by their ConstantState, because each load of a resource gives a new
	 * Drawable object while loads of the same resource share one state.
	 */
	private static Drawable.ConstantState drawable(View card, int id) {
		return card.getResources().getDrawable(id).getConstantState();
	}

	@Test
	public void recycledAnswerCardsAndOptionRowsShowTheirOwnState() throws Exception {
		// Answer cards: a chosen and an unchosen one, the second drawn on the first's recycled row.
		Context c = RuntimeEnvironment.getApplication();
		// One chosen answer, "A", and one unchosen answer, null.
		ArrayList<String> answers = new ArrayList<String>(Arrays.asList("A", null));
		AnswerDuoAdapter duo = new AnswerDuoAdapter(c, answers, null);
		assertEquals(2, duo.getCount());
		// The chosen card has white text on the "yes" background.
		View card = duo.getView(0, null, null).findViewById(R.id.select_display);
		assertEquals(c.getResources().getColor(R.color.bgWhite), ((TextView) card).getCurrentTextColor());
		assertSame(drawable(card, R.drawable.duo_yes_singleselection), card.getBackground().getConstantState());
		// The unchosen card is drawn on the first card's recycled row, and it has to switch to
		// orange text and the "no" background.
		duo.getView(1, (View) card.getParent(), null);
		assertEquals(c.getResources().getColor(R.color.orange), ((TextView) card).getCurrentTextColor());
		assertSame(drawable(card, R.drawable.duo_no_singleselection), card.getBackground().getConstantState());
		AnswerDanAdapter dan = new AnswerDanAdapter(c, answers);
		card = dan.getView(0, null, null).findViewById(R.id.select_display);
		// The single-choice adapter also resets a recycled row for an unchosen answer, here to the
		// lanse colour.
		dan.getView(1, (View) card.getParent(), null);
		assertEquals(c.getResources().getColor(R.color.lanse), ((TextView) card).getCurrentTextColor());
		// The analysis of a multiple-choice question (right answer AB): option C drawn on A's recycled row.
		backend.store.list("examRecords").add(JSONObject.parseObject("{\"id\":5,\"cusId\":1,\"subjectId\":11,\"paperId\":1,"
				+ "\"paperName\":\"初级会计模拟卷一\",\"answers\":[{\"qstId\":3,\"userAnswer\":\"A\",\"status\":1}]}"));
		// The record answers question 3, whose right answer is AB, with A.
		loginAs(1, "学员");
		CopyOfActivity_ZhuanXiang analysis = open(CopyOfActivity_ZhuanXiang.class, new Intent().putExtra("id", "5").putExtra("subId", 11));
		waitFor(shows(analysis, R.id.zong_ti_numbercopy, "共1题"));
		settle();
		ListView options = fragmentView(analysis, Exam_Fragment.class).findViewById(R.id.listViewti);
		// Option A, which was chosen, gets the checked background.
		View row = options.getAdapter().getView(0, null, options);
		assertSame(drawable(row, R.drawable.duo_chekd), row.findViewById(R.id.current_text).getBackground().getConstantState());
		// Option C is drawn on A's recycled row and has to lose the checked background.
		options.getAdapter().getView(2, row, options);
		assertSame(drawable(row, R.drawable.duo_no_singleselection), row.findViewById(R.id.current_text).getBackground().getConstantState());
	}

	/** User 1's mock paper list of subject 11, bought, with eleven papers: two pages. */
	private ExamListActivity elevenMockPapers() {
		// Each copy of paper 1 comes from a JSON round trip, which gives separate objects. Ids 100
		// to 109 are added to the original, making eleven papers.
		buy(1, 2, 11);
		for (int i = 0; i < 10; i++) {
			JSONObject p = JSONObject.parseObject(backend.store.find("examPapers", "id", 1).toJSONString());
			p.put("id", 100 + i);
			backend.store.list("examPapers").add(p);
		}
		return open(ExamListActivity.class, new Intent().putExtra("s_id", 11).putExtra("title", "模拟练习"));
	}

	/** The stand-in stops answering, as with no network, until serverUp starts it again with the same data. */
	private void serverDown() {
		((HttpServer) System.getProperties().remove("backend.server")).stop(0);
	}

	/**
	 * Backend.start() creates a fresh store, so the old data object is read first and then put
	 * back on it. Stored papers, records and favourites therefore survive the restart.
	 */
	private void serverUp() {
		JSONObject data = backend.store.data;
		backend = Backend.start();
		backend.store.data = data;
	}

	/** True once the pull-to-refresh view has ended its refresh: its labels are folded away. */
	private static Callable<Boolean> pullEnded(final ViewGroup ptr) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ptr.getChildAt(0).getLayoutParams().height == 0 && ptr.getChildAt(2).getLayoutParams().height == 0;
			}
		};
	}

	@Test
	public void chapterPracticeCarriesItsSubjectAndTheSubjectListMayAnswerLate() throws Exception {
		// The group's start button passes the subject as SubId, with a capital S, to the practice
		// screen.
		Activity_ExamOfPeople centre = open(Activity_ExamOfPeople.class, new Intent().putExtra("title", "考点练习").putExtra("courseId", 11));
		final ExpandableListView tree = centre.findViewById(R.id.extend_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tree.getExpandableListAdapter() != null;
			}
		});
		tree.getExpandableListAdapter().getGroupView(0, false, null, tree).findViewById(R.id.star_exam).performClick();
		assertEquals(11, startedScreen(centre, Activity_Begin_Exam.class).getIntExtra("SubId", 0));
		// The subject list answers after the exam home has gone: nothing is shown, nothing fails.
		Activity_Tabs tabs = examTab();
		// This host is taken out of hosts, because it is destroyed below and closeHosts must not
		// destroy it again.
		ActivityController<Activity_Tabs> gone = hosts.remove(hosts.size() - 1);
		fragmentView(tabs, ExamMainFragment.class).findViewById(R.id.select_major).performClick();
		// The host is destroyed after the subject request has been sent. settle lets the reply
		// arrive after the view has gone, and the test passes if nothing throws.
		gone.pause().stop().destroy();
		settle();
	}

	@Test
	public void failedLoadsCloseTheirDialogAndLoseNoPage() throws Exception {
		loginAs(1, "学员");
		// The question's analysis: its dialog closes when the server cannot be reached.
		serverDown();
		// With the server stopped, the analysis shows its toast and closes its dialog.
		open(Activity_Error_Data_fenx.class, new Intent().putExtra("qstId", "1").putExtra("flag", "a"));
		waitFor(toasted("未加载相关数据！"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		serverUp();
		// Wrong questions, two pages: a failed load-more is asked again.
		RenDaApplication.getInstance().spUtil.putInt("exam_s_id", 11);
		// Eleven wrong questions whose qstId cycles through 1 + i % 6. The first page shows ten of
		// them plus the footer, which makes 11 rows.
		for (int i = 1; i <= 11; i++) {
			backend.store.list("examWrongs").add(JSONObject.parseObject("{\"id\":" + i + ",\"cusId\":1,\"qstId\":" + (1 + i % 6)
					+ ",\"subjectId\":11,\"addTime\":\"2024-01-01 10:00:00\"}"));
		}
		Activity_Error_JiLu wrongs = open(Activity_Error_JiLu.class, new Intent().putExtra("name", "错题记录"));
		ListView rows = wrongs.findViewById(R.id.error_lianXi_listView);
		waitFor(rows(rows, 11));
		// Row 10 is the load-more footer. The failed request leaves it in place, and the second
		// click loads the eleventh item, which makes 12 rows.
		View more = rows.getAdapter().getView(10, null, rows).findViewById(R.id.loadMoreButton);
		serverDown();
		more.performClick();
		waitFor(toasted("获取数据失败"));
		serverUp();
		more.performClick();
		waitFor(rows(rows, 12));
		// Mock papers, two pages: after a failed refresh the next page is still the second.
		ExamListActivity list = elevenMockPapers();
		final RecyclerView papers = list.findViewById(R.id.exam_list_view);
		final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) papers.getAdapter();
		// The first page of ten papers has loaded once item 9 is present.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getItem(9) != null;
			}
		});
		serverDown();
		final SwipeRefreshLayout swipe = list.findViewById(R.id.exam_list_view_refresh);
		Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
		refresh.setAccessible(true);
		// setRefreshing(true) shows the spinner but does not call the listener, so the private
		// listener is read by reflection and called directly.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe)).onRefresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !swipe.isRefreshing();
			}
		});
		// Paper 1 is renamed after the failed refresh. If a later load fetched page one again,
		// item 0 would show the new name.
		serverUp();
		backend.store.find("examPapers", "id", 1).put("name", "改过的卷");
		row(papers, 10).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// layout() is run on each check so that the RecyclerView binds the newly loaded
				// items.
				layout(papers);
				return adapter.getItem(10) != null;
			}
		});
		// Item 0 keeps the old name, so the click on row 10 loaded page two, and the failed
		// refresh did not move the paging back.
		assertEquals("初级会计模拟卷一", ((ExamListEntity.EntityBean.PaperTestListBean) adapter.getItem(0)).getName());
	}

	@Test
	public void analysisScreensFollowTheShownQuestionAndWaitForTheirData() throws Exception {
		loginAs(1, "学员");
		backend.store.list("examQuestions").add(JSONObject.parseObject("{\"id\":8,\"subjectId\":11,\"pointId\":5011,\"qstType\":6,"
				+ "\"qstContent\":\"简述会计假设\",\"options\":[],\"isAsr\":\"\",\"qstAnalyze\":\"四个假设\"}"));
		backend.store.list("examQuestions").add(JSONObject.parseObject("{\"id\":9,\"subjectId\":11,\"pointId\":5011,\"qstType\":7,"
				+ "\"qstContent\":\"分析本案例\",\"options\":[{\"optOrder\":\"A\",\"optContent\":\"甲\"}],\"isAsr\":\"\",\"qstAnalyze\":\"案例解析\"}"));
		// Record 1 answers questions 1, 8 and 9 with statuses 0, 0 and 1. Question 1 is also a
		// favourite.
		backend.store.list("examRecords").add(JSONObject.parseObject("{\"id\":1,\"cusId\":1,\"subjectId\":11,\"paperName\":\"专项智能练习\","
				+ "\"answers\":[{\"qstId\":1,\"userAnswer\":\"A\",\"status\":0},{\"qstId\":8,\"userAnswer\":\"持续经营\",\"status\":0},"
				+ "{\"qstId\":9,\"userAnswer\":\"\",\"status\":1}]}"));
		backend.store.list("examFavorites").add(JSONObject.parseObject("{\"id\":1,\"cusId\":1,\"qstId\":1,\"subjectId\":11}"));
		Activity_ZhuanXiang analysis = open(Activity_ZhuanXiang.class, new Intent().putExtra("id", "1").putExtra("subId", 11));
		// The first question is a favourite, so its button reads "cancel collect". The next
		// question, 8, is not a favourite, and the one after it is the case question 9.
		waitFor(shows(analysis, R.id.shouye_textView, "取消收藏"));
		click(analysis, R.id.downward_icon);
		assertEquals("收藏", text(analysis, R.id.shouye_textView));
		click(analysis, R.id.downward_icon);
		assertTrue(text(analysis, R.id.text_danxuan).contains("分析本案例"));
		CopyOfActivity_ZhuanXiang copy = open(CopyOfActivity_ZhuanXiang.class, new Intent().putExtra("id", "1").putExtra("subId", 11));
		waitFor(shows(copy, R.id.zong_ti_numbercopy, "共3题"));
		assertEquals("取消收藏", text(copy, R.id.shouye_textViewcopy));
		click(copy, R.id.baogao_layoutcopy);
		// The copy screen passes the record's answer statuses in order, so the report gets [0, 0,
		// 1].
		assertEquals("[0, 0, 1]", String.valueOf(startedScreen(copy, Activity_Check_Report.class).getIntegerArrayListExtra("answers")));
		// A record the server does not give: the buttons wait for data.
		analysis = open(Activity_ZhuanXiang.class, new Intent().putExtra("id", "7").putExtra("subId", 11));
		// Record 7 is not on the server. Until data arrives, none of the buttons below starts a
		// screen.
		waitFor(toasted("没有该记录"));
		click(analysis, R.id.downward_icon);
		click(analysis, R.id.shouchang_layout);
		click(analysis, R.id.add_biji);
		click(analysis, R.id.baogao_layout);
		assertNull(started(analysis));
		copy = open(CopyOfActivity_ZhuanXiang.class, new Intent().putExtra("id", "7").putExtra("subId", 11));
		// The copy screen's buttons also start nothing while its record has not loaded.
		click(copy, R.id.shouchang_layoutcopy);
		click(copy, R.id.baogao_layoutcopy);
		assertNull(started(copy));
	}

	@Test
	public void historyPullsReloadEveryPageAndNotesLoadNotes() throws Exception {
		loginAs(1, "学员");
		RenDaApplication.getInstance().spUtil.putInt("exam_s_id", 11);
		// Eleven records of subject 11, so the history spans two pages of ten.
		for (int i = 1; i <= 11; i++) {
			backend.store.list("examRecords").add(JSONObject.parseObject("{\"id\":" + i + ",\"cusId\":1,\"subjectId\":11,"
					+ "\"paperName\":\"初级会计模拟卷一\",\"addTime\":\"2024-01-01 10:00:00\",\"answers\":[]}"));
		}
		Activity_LianXi_LiShi history = open(Activity_LianXi_LiShi.class, new Intent().putExtra("name", "我的练习"));
		ListView rows = history.findViewById(R.id.cuotijilu_listView);
		PullToRefreshScrollView refresh = history.findViewById(R.id.refreshScrollView);
		waitFor(rows(rows, 10));
		// The view is scrolled to the bottom before pulling up, which asks for the next page, the
		// eleventh record.
		refresh.getRefreshableView().scrollTo(0, 100000);
		pull(refresh, -400);
		waitFor(rows(rows, 11));
		refresh.getRefreshableView().scrollTo(0, 0);
		// Pulling down at the top reloads from page one, so the list drops back to ten rows.
		pull(refresh, 400);
		waitFor(rows(rows, 10));
		// Pulled up without the server, then again with it: the second page comes.
		serverDown();
		refresh.getRefreshableView().scrollTo(0, 100000);
		pull(refresh, -400);
		// With the server stopped, the pull-up has to end without adding rows. The next pull-up,
		// with the server back, still fetches page two.
		waitFor(pullEnded(refresh));
		serverUp();
		pull(refresh, -400);
		waitFor(rows(rows, 11));
		// Notes: a pull asks for notes, not for the favourite questions.
		backend.store.list("examFavorites").add(JSONObject.parseObject("{\"id\":1,\"cusId\":1,\"qstId\":1,\"subjectId\":11}"));
		// A favourite exists, yet a pull on the notes screen leaves its list without an adapter,
		// so the pull asked for notes and not for favourite questions.
		Activity_LianXi_LiShi notes = open(Activity_LianXi_LiShi.class, new Intent().putExtra("name", "习题笔记"));
		refresh = notes.findViewById(R.id.refreshScrollView);
		pull(refresh, 400);
		waitFor(pullEnded(refresh));
		assertNull(((ListView) notes.findViewById(R.id.cuotijilu_listView)).getAdapter());
	}
}
