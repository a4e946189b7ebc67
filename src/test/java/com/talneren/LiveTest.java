/*
 * Drives the live-course screens in Robolectric: the live tab of the main screen with its three
 * lists, the details screen with its introduction and directory tabs, the order, room and replay
 * screens it starts, and the older per-subject list. Tests change rows in backend.store before
 * opening a screen and expect the screen's next load to show the change. Each test then acts on
 * views and checks the intents, toasts and dialogs that follow. The helpers share one pattern:
 * act, then waitFor a Callable until an adapter or fragment reaches the expected state.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cc.live.LiveDetailsActivity;
import com.cc.live.entity.LiveInfoEntity;
import com.cc.live.fragment.LiveDirectoryFragment;
import com.cc.live.fragment.LiveIntroductionFragment;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.live.cc.LiveReplayActivity;
import com.talneren.fragment.Fragment_LiveCourse;
import com.talneren.rendaAccount.Activity_Live_Course;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.ConfirmOrderActivity;
import com.talneren.rendaAccount.LiveRoomActivity;
import com.talneren.rendaAccount.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * open, waitFor, settle, click, started, text, fragmentView, loginAs, buy, pull, toast and backend
 * are not defined here and come from AppTest.
 */
public class LiveTest extends AppTest {

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both give false; an id missing from root's tree
	 * throws NullPointerException instead of reading as hidden.
	 */
	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Opens the live tab of the main screen and waits for its first list. */
	private static View liveTab(int rows) throws Exception {
		Activity_Tabs tabs = open(Activity_Tabs.class);
		tabs.findViewById(R.id.liveButton).performClick();
		// Checks that the click moved the pager to page 1 before the fragment's view is fetched.
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		View tab = fragmentView(tabs, Fragment_LiveCourse.class);
		// rows is the size the first list must reach; liveTab(10) in the paging test stops at a
		// full first page.
		waitFor(listed(tab, rows));
		return tab;
	}

	/**
	 * The count is read from the adapter on every call, so one Callable keeps working after a tab
	 * switch refills the same ListView.
	 */
	private static Callable<Boolean> listed(final View tab, final int rows) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) tab.findViewById(R.id.live_list)).getAdapter().getCount() == rows;
			}
		};
	}

	/**
	 * Builds a fresh row with no recycled view, so it need not be the view on screen; tests read
	 * its texts and pass it to performItemClick.
	 */
	private static View row(View tab, int i) {
		ListView list = (ListView) tab.findViewById(R.id.live_list);
		return list.getAdapter().getView(i, null, list);
	}

	/** Opens the details screen the way the live tab does, and waits for its two tabs. */
	private static LiveDetailsActivity details(int courseId, int status) throws Exception {
		// Same extra keys the live tab puts on its intent, as the first test asserts.
		Intent intent = new Intent().putExtra("courseId", courseId).putExtra("status", status);
		final LiveDetailsActivity a = open(LiveDetailsActivity.class, intent);
		// Polls until both fragment views exist, so callers can read either tab without waiting
		// again.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fragmentView(a, LiveIntroductionFragment.class) != null && fragmentView(a, LiveDirectoryFragment.class) != null;
			}
		});
		return a;
	}

	/** Taps a lesson of the directory tab. */
	private static void lesson(LiveDetailsActivity a, int i) throws Exception {
		// Switches to the directory tab first so that its lesson list is the one read.
		click(a, R.id.free_live_layout);
		ListView list = (ListView) fragmentView(a, LiveDirectoryFragment.class).findViewById(R.id.course_listview);
		// Position and id are both i; settle then lets the dialog, toast or started intent appear
		// before the caller checks it.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
	}

	private static void confirmDialog() throws Exception {
		// Takes the most recent dialog the shadow recorded, so it must follow the action that
		// raised it; with no dialog, d is null and the click throws.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private JSONObject lessonOf(int courseId, int i) {
		// Returns the object held in the store, so a put on it changes what later loads of that
		// course read; i is a 0-based index into lessons.
		return backend.store.find("liveCourses", "id", courseId).getJSONArray("lessons").getJSONObject(i);
	}

	@Test
	public void liveTabShowsTheThreeListsAndOpensACourse() throws Exception {
		loginAs(1, "学员");
		View tab = liveTab(1);
		View live = row(tab, 0);
		assertEquals("初级会计直播答疑", text(live, R.id.title));
		assertEquals("免费", text(live, R.id.price));
		assertEquals("2025-01-01至2035-12-31", text(live, R.id.time));
		assertEquals("1/2", text(live, R.id.live_chapter));
		assertTrue(shown(live, R.id.live_start));

		// Each of the three tab layouts refills the same live_list, so listed(tab, 1) is reused to
		// wait for the swap.
		tab.findViewById(R.id.live_preview_layout).performClick();
		waitFor(listed(tab, 1));
		View upcoming = row(tab, 0);
		assertEquals("初级会计直播冲刺", text(upcoming, R.id.title));
		assertEquals("$59.0", text(upcoming, R.id.price));
		assertTrue(shown(upcoming, R.id.live_nostart));

		tab.findViewById(R.id.to_review_layout).performClick();
		waitFor(listed(tab, 1));
		assertEquals("税务师直播串讲", text(row(tab, 0), R.id.title));
		ListView list = (ListView) tab.findViewById(R.id.live_list);
		list.performItemClick(row(tab, 0), 0, 0);
		// The status extra matches the details calls below: 301 with 1, 303 with 2 and 302 with 3.
		Intent next = started((Activity_Tabs) tab.getContext());
		assertEquals(LiveDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(302, next.getIntExtra("courseId", 0));
		assertEquals(3, next.getIntExtra("status", 0));
	}

	@Test
	public void liveTabPagesAndRetriesWhenEmpty() throws Exception {
		// Course index 2 is cloned ten times with ids 400 to 409; with the seeded live course that
		// makes eleven.
		JSONArray courses = backend.store.list("liveCourses");
		JSONObject now = courses.getJSONObject(2);
		for (int i = 0; i < 10; i++) {
			JSONObject copy = now.clone();
			copy.put("id", 400 + i);
			courses.add(copy);
		}
		loginAs(1, "学员");
		View tab = liveTab(10);
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) tab.findViewById(R.id.refreshScrollView);
		// Scrolls to the bottom before the negative pull, the pull-up that loads the next page; a
		// positive pull elsewhere refreshes instead.
		ptr.getRefreshableView().fullScroll(ScrollView.FOCUS_DOWN);
		pull(ptr, -400);
		waitFor(listed(tab, 11));

		// The past list without its only course: the empty text, and a tap on it asks again.
		JSONObject past = courses.getJSONObject(1);
		// The flag is changed in the store between taps; the tab only sees it on its next request.
		past.put("isavaliable", 1);
		tab.findViewById(R.id.to_review_layout).performClick();
		settle();
		assertTrue(shown(tab, R.id.null_text));
		past.put("isavaliable", 0);
		tab.findViewById(R.id.null_text).performClick();
		waitFor(listed(tab, 1));
		assertTrue(shown(tab, R.id.live_list_layout));
	}

	@Test
	public void liveTabSendsAGuestToLogin() throws Exception {
		// No loginAs here, so the row tap starts the login screen instead of details.
		View tab = liveTab(1);
		((ListView) tab.findViewById(R.id.live_list)).performItemClick(row(tab, 0), 0, 0);
		assertEquals(Activity_Login.class.getName(), started((Activity_Tabs) tab.getContext()).getComponent().getClassName());
	}

	@Test
	public void detailsShowIntroductionAndDirectory() throws Exception {
		loginAs(1, "学员");
		LiveDetailsActivity a = details(303, 2);
		// two_layout is checked for status 2; the status 1 test checks one_layout instead.
		assertTrue(shown(a.getWindow().getDecorView(), R.id.two_layout));
		assertEquals("19:00-21:00", text(a.getWindow().getDecorView(), R.id.live_time));
		View intro = fragmentView(a, LiveIntroductionFragment.class);
		assertEquals("初级会计直播答疑", text(intro, R.id.title));
		// The HTML is expected verbatim in the text view, markup included.
		assertEquals("<p>每晚直播答疑。</p>", text(intro, R.id.course_text_view));
		ListView teachers = (ListView) intro.findViewById(R.id.teacher_listview);
		assertEquals("张老师", text(teachers.getAdapter().getView(0, null, teachers), R.id.teacher_name));
		assertTrue(shown(intro, R.id.get_into));

		click(a, R.id.free_live_layout);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.live_viewPager)).getCurrentItem());
		View dir = fragmentView(a, LiveDirectoryFragment.class);
		assertEquals("/2", text(dir, R.id.two_text));
		ListView lessons = (ListView) dir.findViewById(R.id.course_listview);
		View first = lessons.getAdapter().getView(0, null, lessons);
		assertEquals("答疑第1讲", text(first, R.id.name));
		assertEquals("2025-01-01 19:00:00", text(first, R.id.time));
		assertTrue(shown(first, R.id.get_into));
	}

	@Test
	public void aCourseNotBoughtLeadsToTheOrderScreen() throws Exception {
		loginAs(1, "学员");
		// Course 301 with status 1 is priced and not yet bought by user 1.
		LiveDetailsActivity a = details(301, 1);
		View root = a.getWindow().getDecorView();
		assertTrue(shown(root, R.id.one_layout));
		assertEquals("01月10日", text(root, R.id.data_text));
		View intro = fragmentView(a, LiveIntroductionFragment.class);
		assertTrue(shown(intro, R.id.immediately));
		intro.findViewById(R.id.immediately).performClick();
		// Only the dialog's positive button leads on to the order screen.
		confirmDialog();
		Intent order = started(a);
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(301, order.getIntExtra("courseId", 0));
		// The order screen shows the live course.
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, order);
		waitFor(shows(confirm, R.id.courseName, "初级会计直播冲刺"));
		assertEquals("￥ 59.0", text(confirm, R.id.reality_price));

		// A lesson tap on the unbought course goes the same way, through the dialog to the order.
		lesson(a, 0);
		confirmDialog();
		assertEquals(301, started(a).getIntExtra("courseId", 0));

		// Once the package that lists it is bought, the same course offers to enter instead.
		buy(1, 1, 201);
		// The details screen is opened again, because the first one loaded its data before the
		// purchase.
		a = details(301, 1);
		assertTrue(shown(fragmentView(a, LiveIntroductionFragment.class), R.id.get_into));
		assertEquals("进入直播", text(fragmentView(a, LiveIntroductionFragment.class), R.id.enter_live));
	}

	@Test
	public void joinALiveLesson() throws Exception {
		loginAs(1, "学员");
		LiveDetailsActivity a = details(303, 2);
		fragmentView(a, LiveIntroductionFragment.class).findViewById(R.id.get_into).performClick();
		settle();
		Intent room = started(a);
		assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
		// Only the presence of the chat extra is checked, not its value.
		assertNotNull(room.getStringExtra("chat"));
		LiveRoomActivity r = open(LiveRoomActivity.class, room);
		assertEquals("直播间：ROOM3031", text(r.getWindow().getDecorView(), R.id.live_room_name));

		lesson(a, 1);
		// Lesson 1 of course 303 has not started, so a toast shows and no room opens; lesson 0
		// starts the room.
		assertEquals("还未开始", toast());
		lesson(a, 0);
		assertEquals(LiveRoomActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void watchAPastLessonsReplay() throws Exception {
		loginAs(1, "学员");
		// Course 302 is bought outright, so its replays open without the order dialog.
		buy(1, 1, 302);
		lessonOf(302, 1).put("roomId", "ROOM3021"); // a second replay of the same room
		lessonOf(302, 1).put("replayId", "REPLAY3022");
		LiveDetailsActivity a = details(302, 3);
		View intro = fragmentView(a, LiveIntroductionFragment.class);
		assertEquals("进入回看", text(intro, R.id.enter_live));
		intro.findViewById(R.id.get_into).performClick();
		settle();
		Intent replay = started(a);
		assertEquals(LiveReplayActivity.class.getName(), replay.getComponent().getClassName());
		LiveReplayActivity r = open(LiveReplayActivity.class, replay);
		// Entering from the introduction plays lesson 0 with REPLAY3021; lesson 1 shares its room
		// but has REPLAY3022, so the last check shows that the replay follows the lesson, not the
		// room.
		assertEquals("回放：ROOM3021 REPLAY3021", text(r.getWindow().getDecorView(), R.id.live_room_name));

		lesson(a, 0);
		assertEquals(LiveReplayActivity.class.getName(), started(a).getComponent().getClassName());
		lesson(a, 1);
		r = open(LiveReplayActivity.class, started(a));
		assertEquals("回放：ROOM3021 REPLAY3022", text(r.getWindow().getDecorView(), R.id.live_room_name));
	}

	@Test
	public void lessonsWithoutReplayRoomOrAnyLessonAtAll() throws Exception {
		loginAs(1, "学员");
		buy(1, 1, 302);
		LiveDetailsActivity a = details(302, 3);
		// Lesson 1 of 302 is left as stored here, and it gives the toast and no intent.
		lesson(a, 1);
		assertEquals("暂时无法观看！", toast());
		assertEquals(null, started(a));

		// An empty roomId on lesson 0 stops the join before any intent is built; the toast gives
		// the reason.
		lessonOf(303, 0).put("roomId", "");
		a = details(303, 2);
		fragmentView(a, LiveIntroductionFragment.class).findViewById(R.id.get_into).performClick();
		settle();
		assertEquals(null, started(a));
		assertEquals("room id is empty", toast());

		// clear() empties the lessons array in place, leaving course 303 with none; details is
		// reopened so that this state is loaded.
		backend.store.find("liveCourses", "id", 303).getJSONArray("lessons").clear();
		a = details(303, 2);
		fragmentView(a, LiveIntroductionFragment.class).findViewById(R.id.get_into).performClick();
		// There is no settle after this click: the toast is expected right away.
		assertEquals("暂无录播视频！", toast());
	}

	@Test
	public void olderSubjectLiveListWorksWhenStartedDirectly() throws Exception {
		// Started directly with a subject id and title rather than from the tabs; subject 1 has
		// two courses.
		Intent intent = new Intent().putExtra("subjectId", 1).putExtra("title", "会计");
		final Activity_Live_Course a = open(Activity_Live_Course.class, intent);
		final ListView list = (ListView) a.findViewById(R.id.live_course_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("初级会计直播冲刺", text(first, R.id.live_title));
		assertEquals("讲师: [张老师]", text(first, R.id.live_teacher));
	}

	@Test
	public void theDetailsScreenPlaysOnlyTheAppsOwnRequests() throws Exception {
		loginAs(1, "学员");
		LiveDetailsActivity a = details(303, 2);
		LiveInfoEntity.EntityBean.CourseLiveListBean lesson = new LiveInfoEntity.EntityBean.CourseLiveListBean();
		lesson.setRoomId("ROOM3031");
		// A livePlay broadcast built by the test and sent through the application, carrying a
		// lesson with a real room id; no intent must start from it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("livePlay").putExtra("entityLive", lesson));
		settle();
		assertNull(started(a));
	}

	@Test
	public void anIntroductionWithoutCourseDataIgnoresTheBuyButton() throws Exception {
		// An empty Bundle gives the fragment no course to buy, so the tap must raise no dialog.
		LiveIntroductionFragment intro = new LiveIntroductionFragment();
		intro.setArguments(new Bundle());
		FragmentActivity host = open(FragmentActivity.class);
		// commitNow attaches the fragment at once, so getView is non-null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, intro).commitNow();
		intro.getView().findViewById(R.id.immediately).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void liveTabAfterLoginAndWhileRefreshing() throws Exception {
		View tab = liveTab(1);
		Activity_Tabs tabs = (Activity_Tabs) tab.getContext();
		ListView list = (ListView) tab.findViewById(R.id.live_list);
		list.performItemClick(row(tab, 0), 0, 0);
		assertEquals(Activity_Login.class.getName(), started(tabs).getComponent().getClassName());
		// Login happens after the tab is already shown; the same row now leads to details, so the
		// login state is read at tap time.
		loginAs(1, "学员");
		list.performItemClick(row(tab, 0), 0, 0);
		assertEquals(LiveDetailsActivity.class.getName(), started(tabs).getComponent().getClassName());
		// A pull-down empties the shown list at once; the answer fills it again.
		pull(tab.findViewById(R.id.refreshScrollView), 400);
		// Checked straight after the pull and before waitFor, because the refill arrives later.
		assertEquals(0, list.getCount());
		waitFor(listed(tab, 1));
	}

	@Test
	public void olderSubjectLiveListLoadsTheNextPage() throws Exception {
		JSONArray courses = backend.store.list("liveCourses");
		// Nine copies of 301 plus the two courses of subject 1 make eleven; the first page shows
		// ten.
		for (int i = 0; i < 9; i++) {
			JSONObject copy = backend.store.find("liveCourses", "id", 301).clone();
			copy.put("id", 400 + i);
			courses.add(copy);
		}
		Activity_Live_Course a = open(Activity_Live_Course.class, new Intent().putExtra("subjectId", 1));
		final ListView list = (ListView) a.findViewById(R.id.live_course_listview);
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) a.findViewById(R.id.live_course_refreshScrollView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		pull(ptr, 400);
		// A pull-down reloads page one, so the count comes back to ten, not twenty.
		waitFor(() -> list.getAdapter().getCount() == 10);
		// Scrolls to the end so that the pull-up that follows asks for the next page.
		ptr.getRefreshableView().scrollTo(0, 99999);
		pull(ptr, -400);
		waitFor(() -> list.getAdapter().getCount() == 11);
	}
}
