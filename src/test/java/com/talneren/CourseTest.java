/*
 * Robolectric tests that drive the app's course screens against the backend held in the inherited
 * backend field: home lists, package and course details, the two video players, favourites, play
 * records, downloads, and the subject and catalogue screens. Each test seeds or edits
 * backend.store, opens screens with the extras they read, and acts on their views. It then checks
 * toasts, dialogs, the extras of the next started screen, or rows written back to the store. The
 * @Before hook gives Robolectric's media player video info only for URLs the backend answers with
 * HTTP 200, so whether a video plays follows the store. The private helpers read the store, supply
 * the surface and scrolling a real window would give, and count completion broadcasts and Volley
 * dispatcher threads.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkDispatcher;
import com.cc.live.LiveDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.database.DataSet;
import com.talneren.database.SyqDao;
import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.StudyEntity;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.service.DownloadServices;
import com.talneren.entivity.CourseEntity;
import com.talneren.rendaAccount.ActivityMy_Course;
import com.talneren.rendaAccount.Activity_Child_Course;
import com.talneren.rendaAccount.Activity_Child_Home;
import com.talneren.rendaAccount.Activity_Collect;
import com.talneren.rendaAccount.Activity_CourKe;
import com.talneren.rendaAccount.Activity_CourseChoose;
import com.talneren.rendaAccount.Activity_Course;
import com.talneren.rendaAccount.Activity_DownLoad_Course;
import com.talneren.rendaAccount.Activity_ExamOfPeople;
import com.talneren.rendaAccount.Activity_Feedback;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_MuLu;
import com.talneren.rendaAccount.Activity_Payment_Method;
import com.talneren.rendaAccount.Activity_PlayRecord;
import com.talneren.rendaAccount.Activity_PlayVideo;
import com.talneren.rendaAccount.Activity_PracticeTest;
import com.talneren.rendaAccount.Activity_SubjectCourse;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.ConfirmOrderActivity;
import com.talneren.rendaAccount.CopyOfActivity_MuLu;
import com.talneren.rendaAccount.CopyOfActivity_PlayVideo;
import com.talneren.rendaAccount.CourseListActivity;
import com.talneren.rendaAccount.MediaPlayActivity_CC;
import com.talneren.rendaAccount.MyCourseActivity;
import com.talneren.rendaAccount.PackageCourseDetailActivity;
import com.talneren.rendaAccount.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * loginAs, open, click, settle, waitFor, startedScreen, toast, toasted, pull, buy, text, row,
 * layout and backend come from AppTest. The tests here lean on user 1, courses 101 to 104, package
 * 201 and subjects 11 and 21 in the store's data.
 */
public class CourseTest extends AppTest {

	/**
	 * Runs before every test, so each player in this class gets media info only for video URLs
	 * that the backend can serve. A test that points a lesson at a video id the server lacks
	 * leaves its source with no media info.
	 */
	@Before
	public void videos() {
		// The host's part: the device's media player plays what the stand-in server serves at a video's URL.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				// The shadow's data source keeps its URL string in a private field named
				// dataSource, read here by reflection. A string that is not a valid URL throws
				// MalformedURLException, which is an IOException, and takes the null branch below.
				URL url = new URL(ReflectionHelpers.<String>getField(source, "dataSource"));
				// A 200 answer gives a 60000 ms video with no preparation delay. Any other
				// response code yields null, so that source has no media info. The 60000 is the
				// figure the seek check later halves to 30000.
				return ((HttpURLConnection) url.openConnection()).getResponseCode() == 200 ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
			} catch (IOException e) {
				// A failed connection counts as a missing video instead of throwing from inside
				// the player's data-source call.
				return null;
			}
		});
	}

	/**
	 * Eleven copies of course 104 are added first, so the free list needs at least twelve rows and
	 * must load past what one screen holds. Every copy keeps 104's other fields, including the
	 * title that row 11 is checked against.
	 */
	@Test
	public void homeOpensCourseListsPackageAndCourse() throws Exception {
		loginAs(1, "学员");
		for (int i = 100; i < 111; i++) {
			// i runs from 100 to 110, so the ids are 1000 + 100 = 1100 up to 1110, none clashing
			// with the seeded courses.
			JSONObject free = backend.store.find("courses", "id", 104).clone();
			free.put("id", 1000 + i);
			backend.store.list("courses").add(free);
		}
		// The home screen stays open for the whole test, and each of its buttons below starts a
		// new list from it.
		Activity_Tabs home = open(Activity_Tabs.class);
		settle();
		click(home, R.id.home_free);
		// startedScreen reads the intent the home screen started, and open builds that screen from
		// it, so the list shows what the button asked for.
		CourseListActivity free = open(CourseListActivity.class, startedScreen(home, CourseListActivity.class));
		final RecyclerView freeList = (RecyclerView) free.findViewById(R.id.course_list_view);
		// bottom scrolls to the last row before the count is read, so the condition holds only
		// once the list has grown to twelve or more rows.
		waitFor(() -> bottom(freeList).getItemCount() >= 12);
		assertTrue(freeList.getChildCount() > 1); // several rows on one screen
		assertEquals("会计入门公开课", text(row(freeList, 11), R.id.item_course_title));

		click(home, R.id.home_class_more);
		CourseListActivity list = open(CourseListActivity.class, startedScreen(home, CourseListActivity.class));
		final RecyclerView rv = (RecyclerView) list.findViewById(R.id.course_list_view);
		// home_class_more lists packages. The backend has exactly one, package 201, and its row
		// opens PackageCourseDetailActivity with the package id in the extra named is_pay.
		waitFor(() -> layout(rv).getItemCount() > 0);
		assertEquals(1, rv.getAdapter().getItemCount());
		assertEquals("初级会计全科班", text(row(rv, 0), R.id.item_course_title));
		row(rv, 0).performClick();
		Intent pack = startedScreen(list, PackageCourseDetailActivity.class);
		assertEquals(201, pack.getIntExtra("is_pay", 0));

		PackageCourseDetailActivity detail = open(PackageCourseDetailActivity.class, pack);
		// The pager's adapter is the sign used here that the detail answer has arrived. settle
		// then lets the title and both lists fill before they are read.
		waitFor(() -> ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter() != null);
		settle();
		assertEquals("初级会计全科班", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		RecyclerView courses = (RecyclerView) detail.findViewById(R.id.detail_course_list_view);
		RecyclerView lives = (RecyclerView) detail.findViewById(R.id.detail_live_list_view);
		// The package holds two courses. Row 1 opens the newer player for course 102, and the live
		// list's first row opens LiveDetailsActivity for live 301 with status 1.
		assertEquals(2, layout(courses).getItemCount());
		row(courses, 1).performClick();
		assertEquals(102, startedScreen(detail, CopyOfActivity_PlayVideo.class).getIntExtra("courseId", 0));
		// layout is called only to lay the live list out, so that row 0 exists to be clicked.
		layout(lives);
		row(lives, 0).performClick();
		Intent live = startedScreen(detail, LiveDetailsActivity.class);
		assertEquals(301, live.getIntExtra("courseId", 0));
		assertEquals(1, live.getIntExtra("status", 0));

		// home_course_more lists video courses, and the first of these is course 101.
		click(home, R.id.home_course_more);
		CourseListActivity video = open(CourseListActivity.class, startedScreen(home, CourseListActivity.class));
		final RecyclerView vrv = (RecyclerView) video.findViewById(R.id.course_list_view);
		waitFor(() -> layout(vrv).getItemCount() > 0);
		row(vrv, 0).performClick();
		assertEquals(101, startedScreen(video, CopyOfActivity_PlayVideo.class).getIntExtra("courseId", 0));
	}

	/**
	 * One package screen is tried as a guest and then as a logged-in user. The guest's send is
	 * refused with a login toast, and a course row sends the guest to the login screen. A
	 * logged-in user must enter text before sending.
	 */
	@Test
	public void packageCommentsNeedLoginAndText() throws Exception {
		Intent intent = new Intent().putExtra("is_pay", 201);
		PackageCourseDetailActivity guest = open(PackageCourseDetailActivity.class, intent);
		// The send button is awaited because findViewById may still return null right after open.
		waitFor(() -> guest.findViewById(R.id.detail_comment_send) != null);
		((EditText) guest.findViewById(R.id.detail_comment_edit)).setText("好课");
		click(guest, R.id.detail_comment_send);
		assertEquals("请先登录", toast());
		RecyclerView courses = (RecyclerView) guest.findViewById(R.id.detail_course_list_view);
		layout(courses);
		row(courses, 0).performClick();
		assertNotNull(startedScreen(guest, Activity_Login.class));

		// The login comes before the second open, so the new screen reads the logged-in user. The
		// guest screen is simply left behind.
		loginAs(1, "学员");
		PackageCourseDetailActivity detail = open(PackageCourseDetailActivity.class, intent);
		waitFor(() -> detail.findViewById(R.id.detail_comment_send) != null);
		click(detail, R.id.detail_comment_send);
		assertEquals("请输入评论内容", toast());
		((EditText) detail.findViewById(R.id.detail_comment_edit)).setText("讲得很清楚");
		click(detail, R.id.detail_comment_send);
		// The empty-text check toasts at once and is read with toast(). The accepted comment is
		// answered later, so its toast is awaited.
		waitFor(toasted("评论成功"));
		final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.detail_comment_list_view);
		waitFor(() -> layout(comments).getItemCount() > 0);
		assertEquals("讲得很清楚", text(row(comments, 0), R.id.item_comment_content));
		assertEquals("学员", text(row(comments, 0), R.id.item_comment_name));
		// The stored comment carries courseId 201, the package id the screen took from its is_pay
		// extra.
		assertEquals(201, backend.store.list("comments").getJSONObject(0).getIntValue("courseId"));

		// With id 999, which the store lacks, the pager never gets an adapter.
		PackageCourseDetailActivity missing = open(PackageCourseDetailActivity.class, new Intent().putExtra("is_pay", 999));
		settle();
		assertNull(((ViewPager) missing.findViewById(R.id.view_pager)).getAdapter());
	}

	/**
	 * Tours the newer player with a free lesson of course 101. Playing writes a play record. The
	 * test then pauses and seeks, toggles full screen, opens feedback and share, and walks the
	 * buy, catalogue and related tabs.
	 */
	@Test
	public void playerPlaysFreeLessonPicksAnotherAndReports() throws Exception {
		loginAs(1, "学员");
		CopyOfActivity_PlayVideo player = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> "初级会计实务精讲".equals(((TextView) player.findViewById(R.id.texttitleplay)).getText().toString()));
		// Every test here calls surface before clicking playsd.
		surface(player);
		click(player, R.id.playsd);
		// The record for lesson 10101 must carry a watchTime and a playercount of exactly 1, so a
		// single play report is expected.
		waitFor(() -> record(10101) != null && record(10101).containsKey("watchTime") && record(10101).getIntValue("playercount") == 1);
		assertEquals(101, record(10101).getIntValue("courseId"));
		assertEquals(View.GONE, player.findViewById(R.id.playsd).getVisibility());
		// Pause, then a seek on the progress bar: it resumes from the sought point.
		MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
		click(player, R.id.btnPlay);
		// btnPlay toggles, so one click on a playing video pauses it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
		SeekBar bar = (SeekBar) player.findViewById(R.id.skbProgress);
		// With the 60000 ms duration from videos(), the expected position of 30000 makes progress
		// 50 the midpoint. The bar is therefore read on a scale of 0 to 100.
		bar.setProgress(50);
		// setProgress does not call onStopTrackingTouch, where the player handles a user's seek,
		// so the listener is called by hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		settle(); // the seek completes on the looper
		assertTrue(mp.isPlaying());
		// Playing on from 30000: the looper may have moved the clock on by a frame or so.
		assertEquals(30000, mp.getCurrentPosition(), 1000);

		// playScreen is tapped twice: once to check landscape, and once more before the feedback
		// and share buttons are tried.
		click(player, R.id.playScreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		click(player, R.id.playScreen);
		click(player, R.id.feels_layout);
		assertNotNull(startedScreen(player, Activity_Feedback.class));
		click(player, R.id.share_layout);
		// Sharing starts a chooser, so startedScreen is asked with null as the class, and the real
		// share intent is read from the chooser's EXTRA_INTENT.
		Intent share = startedScreen(player, null);
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("couinfo/101"));

		// The host's part: Robolectric's LocalActivityManager starts no tab content, so each tab's screen is
		// started here with the extras the player gives it.
		Intent tab = new Intent().putExtra("userId", 1).putExtra("courseId", 101);
		final Activity_Course info = open(Activity_Course.class, tab);
		// The buy button becomes visible once the course info is in, so its visibility serves as
		// the wait condition.
		waitFor(() -> info.findViewById(R.id.buy_now).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) info.findViewById(R.id.courseTeacher)).getText().toString().contains("张老师"));
		click(info, R.id.buy_now);
		settle();
		// The confirm button of the latest dialog is clicked. The order screen it leads to is then
		// looked up as started from the player, not from the tab screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(101, startedScreen(player, ConfirmOrderActivity.class).getIntExtra("courseId", 0));

		((RadioGroup) player.findViewById(R.id.menu_radiogroup)).check(R.id.bottom_menu_log);
		// The catalogue is opened with the same tab extras. Each pick settles before the next one,
		// and playing lesson 10103 adds its own record.
		final Activity_MuLu mulu = open(Activity_MuLu.class, tab);
		final ListView tree = (ListView) mulu.findViewById(R.id.list_mulu);
		waitFor(() -> tree.getAdapter() != null);
		pick(tree, 1); // 第2章
		pick(tree, 2); // 第3节
		pick(tree, 3); // its video
		waitFor(() -> record(10103) != null && record(10103).containsKey("watchTime"));

		((RadioGroup) player.findViewById(R.id.menu_radiogroup)).check(R.id.bottom_menu_about);
		final Activity_CourKe related = open(Activity_CourKe.class, tab);
		final ListView rel = (ListView) related.findViewById(R.id.curriclist);
		waitFor(() -> rel.getAdapter() != null && rel.getAdapter().getCount() > 0);
		// getView with a null convertView builds a fresh row, so its title can be read without the
		// list being laid out.
		assertEquals("经济法基础精讲", text(rel.getAdapter().getView(0, null, rel), R.id.textTitle));
	}

	/**
	 * Lesson 10101 is made paid, then the play, favourite and download buttons are tried in turn.
	 * The users are a guest, a logged-in user who has not bought the course, and a buyer. A last
	 * player meets the lesson with its video gone.
	 */
	@Test
	public void paidLessonNeedsLoginAndPurchase() throws Exception {
		lesson(101, 10101).put("isFree", false);
		CopyOfActivity_PlayVideo guest = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> ((TextView) guest.findViewById(R.id.texttitleplay)).getText().length() > 0);
		click(guest, R.id.playsd);
		// The guest's dialogs differ by button. playsd asks whether to go and log in, while
		// only_layout, the favourite button in favouritesAndPlayRecords, tells the user to log in.
		assertEquals("你还没有登陆，是否去登陆？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(guest, R.id.only_layout);
		assertEquals("你还没有登陆，请前去登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		loginAs(1, "学员");
		CopyOfActivity_PlayVideo unpaid = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> ((TextView) unpaid.findViewById(R.id.texttitleplay)).getText().length() > 0);
		surface(unpaid);
		click(unpaid, R.id.playsd);
		assertEquals("您未购买该课程,是否购买该课程!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Downloading an unbought course only toasts. settle lets any pending report run before
		// the test checks that lesson 10101 has no play record.
		click(unpaid, R.id.downloads_layout);
		assertEquals("请先购买，暂不能下载", toast());
		settle();
		assertNull(record(10101));

		// buy gives user 1 course 101. A fresh player is opened because the earlier screens loaded
		// the unbought state.
		buy(1, 1, 101);
		CopyOfActivity_PlayVideo paid = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> ((TextView) paid.findViewById(R.id.texttitleplay)).getText().length() > 0);
		surface(paid);
		click(paid, R.id.playsd);
		waitFor(() -> record(10101) != null);

		// The lesson's video is gone from the server: the player does not start it.
		CopyOfActivity_PlayVideo gone = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> ((TextView) gone.findViewById(R.id.texttitleplay)).getText().length() > 0);
		// The video id is changed only after the title shows. Because videos() answers only for
		// URLs the backend serves, the media player of this screen must not be playing after the
		// click.
		lesson(101, 10101).put("videoId", "VID10109");
		surface(gone);
		click(gone, R.id.playsd);
		settle();
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(gone, "mediaPlayer")).isPlaying());

		// Course 999 is not in the store, and the player answers with the course-missing toast.
		open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 999));
		waitFor(toasted("课程不存在"));
	}

	/**
	 * Favouriting twice must leave one stored favourite. The favourites screen and the play-record
	 * screen then list, open and delete their rows.
	 */
	@Test
	public void favouritesAndPlayRecords() throws Exception {
		loginAs(1, "学员");
		CopyOfActivity_PlayVideo player = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> ((TextView) player.findViewById(R.id.texttitleplay)).getText().length() > 0);
		surface(player);
		click(player, R.id.playsd);
		click(player, R.id.only_layout);
		waitFor(toasted("收藏成功"));
		click(player, R.id.only_layout);
		waitFor(toasted("您已收藏过该课程"));
		waitFor(() -> record(10101) != null);
		// The second click is answered with the already-favourited toast and adds nothing, which
		// leaves exactly one entry.
		assertEquals(1, backend.store.list("favourites").size());

		Activity_Collect collect = open(Activity_Collect.class);
		final ListView favs = ((PullToRefreshListView) collect.findViewById(R.id.recordlist)).getRefreshableView();
		// Position 0 of these pull-to-refresh lists is a header row. The first favourite is
		// therefore at 1, and the count must exceed 1.
		waitFor(() -> favs.getAdapter() != null && favs.getAdapter().getCount() > 1);
		assertEquals("初级会计实务精讲", text(favs.getAdapter().getView(1, null, favs), R.id.textitem1));
		// The row's view is passed with position 1 and id 1, as the list would pass them after a
		// tap.
		favs.performItemClick(favs.getAdapter().getView(1, null, favs), 1, 1);
		assertEquals(101, startedScreen(collect, CopyOfActivity_PlayVideo.class).getIntExtra("courseId", 0));
		// Bianjiedittext switches the list into edit mode, where an item click selects a row for
		// deleteBtn. The delete is then checked in the store.
		click(collect, R.id.Bianjiedittext);
		favs.performItemClick(favs.getAdapter().getView(1, null, favs), 1, 1);
		click(collect, R.id.deleteBtn);
		waitFor(() -> backend.store.list("favourites").isEmpty());

		Activity_PlayRecord records = open(Activity_PlayRecord.class);
		final ListView recs = ((PullToRefreshListView) records.findViewById(R.id.recordlist)).getRefreshableView();
		waitFor(() -> recs.getAdapter() != null && recs.getAdapter().getCount() > 1);
		// A record's title joins the course title and the lesson name with a hyphen.
		assertEquals("初级会计实务精讲-第1节", text(recs.getAdapter().getView(1, null, recs), R.id.PlayRecord_Title));
		recs.performItemClick(recs.getAdapter().getView(1, null, recs), 1, 1);
		Intent replay = startedScreen(records, MediaPlayActivity_CC.class);
		// The replay intent carries the lesson's video id as URL and the value CCId1 as ccAccount.
		assertEquals("VID10101", replay.getStringExtra("URL"));
		assertEquals("CCId1", replay.getStringExtra("ccAccount"));
		click(records, R.id.Bianjiedittext);
		recs.performItemClick(recs.getAdapter().getView(1, null, recs), 1, 1);
		click(records, R.id.deleteBtn);
		waitFor(() -> backend.store.list("playRecords").isEmpty());
	}

	/**
	 * Buying package 201 grants its course 102, so the player opens the download chooser for it.
	 * The chooser queues two lessons, and the service is then driven by hand with one start
	 * command per lesson.
	 */
	@Test
	public void boughtPackageCourseDownloads() throws Exception {
		loginAs(1, "学员");
		buy(1, 1, 201);
		CopyOfActivity_PlayVideo player = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 102));
		waitFor(() -> ((TextView) player.findViewById(R.id.texttitleplay)).getText().length() > 0);
		// No surface or play is needed here, since the download button works without playback.
		click(player, R.id.downloads_layout);
		Intent download = startedScreen(player, Activity_DownLoad_Course.class);
		assertEquals(102, download.getIntExtra("courseId", 0));
		assertEquals(1, download.getIntExtra("userId", 0));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host's part: a device with storage
		Activity_DownLoad_Course choose = open(Activity_DownLoad_Course.class, download);
		final ListView lessons = (ListView) choose.findViewById(R.id.download_course_list);
		waitFor(() -> lessons.getAdapter() != null);
		// With no lesson checked, the start button only toasts. setItemChecked then selects the
		// first two rows.
		click(choose, R.id.download_course_start);
		assertEquals("请选择要下载的课时", toast());
		lessons.setItemChecked(0, true);
		lessons.setItemChecked(1, true);
		click(choose, R.id.download_course_start);
		assertEquals("已加入下载列表", toast());
		// Robolectric only records started services, so the service is built from the intent the
		// chooser started. startId 1 handles the first lesson.
		ServiceController<DownloadServices> service = Robolectric.buildService(DownloadServices.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		// downloaded counts completion broadcasts, so a count of 1 means the first lesson is done.
		// Its record is found by the title built from its video id and lesson name.
		waitFor(() -> downloaded() == 1);
		assertEquals(400, DataSet.getDownloadInfo("VID10201-第1节").getStatus());
		// The stored path must lead to a non-empty file written by the service.
		assertTrue(new File(DataSet.getDownloadInfo("VID10201-第1节").getPath()).length() > 0);
		// The second lesson comes with the next recorded start intent, delivered with startId 2 to
		// the same service instance.
		service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
		waitFor(() -> downloaded() == 2);

		// Both rows must read as finished, and tapping the first opens the older player with a
		// URL.
		DownloadListActivity downloads = open(DownloadListActivity.class);
		ListView rows = (ListView) downloads.findViewById(R.id.download_list);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("VID10201-第1节", text(first, R.id.download_item_title));
		assertTrue(text(first, R.id.download_item_status).startsWith("已完成"));
		assertTrue(text(rows.getAdapter().getView(1, null, rows), R.id.download_item_status).startsWith("已完成"));
		rows.performItemClick(first, 0, 0);
		assertNotNull(startedScreen(downloads, MediaPlayActivity_CC.class).getStringExtra("URL"));
	}

	/** Downloads the service has ended, by the broadcast that DownloadListActivity listens for. */
	private static long downloaded() {
		// The broadcast list is copied first, so the stream reads a snapshot while download
		// threads may still be sending. Only the action demo.service.downloaded is counted.
		return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
				.filter(i -> "demo.service.downloaded".equals(i.getAction())).count();
	}

	/**
	 * With nothing bought, the empty view shows. After buying package 201 and course 103, the list
	 * has two rows with the package first, and each row opens its own kind of screen.
	 */
	@Test
	public void myCoursesListsBoughtCoursesAndPackages() throws Exception {
		loginAs(1, "学员");
		MyCourseActivity none = open(MyCourseActivity.class);
		// The null check comes first because no_course may be absent the first time the condition
		// is polled.
		waitFor(() -> none.findViewById(R.id.no_course) != null && none.findViewById(R.id.no_course).getVisibility() == View.VISIBLE);

		buy(1, 1, 201);
		buy(1, 1, 103);
		MyCourseActivity my = open(MyCourseActivity.class);
		final ListView list = (ListView) my.findViewById(R.id.course_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("初级会计全科班", text(list.getAdapter().getView(0, null, list), R.id.new_title));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A package opens PackageCourseDetailActivity with its id as is_pay, and a course opens
		// the newer player with courseId.
		assertEquals(201, startedScreen(my, PackageCourseDetailActivity.class).getIntExtra("is_pay", 0));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(103, startedScreen(my, CopyOfActivity_PlayVideo.class).getIntExtra("courseId", 0));
	}

	// ---- screens nothing in the app starts, opened directly with the extras they read ----

	@Test
	public void olderPlayerAndItsCatalogue() throws Exception {
		// The older Activity_PlayVideo and CopyOfActivity_MuLu are opened directly with the extras
		// they read. The catalogue folds and unfolds chapters and blocks unbought lessons.
		loginAs(1, "学员");
		Activity_PlayVideo player = open(Activity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> "初级会计实务精讲".equals(((TextView) player.findViewById(R.id.texttitleplay)).getText().toString()));
		final TextView duration = (TextView) player.findViewById(R.id.videoDuration);
		// The duration text is kept from before play. A change from it shows that the player has
		// learnt the video's length.
		final String zero = duration.getText().toString();
		surface(player);
		click(player, R.id.playsd);
		waitFor(() -> record(10101) != null && !zero.equals(duration.getText().toString()));

		// The host's part: the catalogue tab's screen, started with the extras bottom_menu_log gives it.
		((RadioGroup) player.findViewById(R.id.menu_radiogroup)).check(R.id.bottom_menu_log);
		CopyOfActivity_MuLu mulu = open(CopyOfActivity_MuLu.class, new Intent().putExtra("courseId", 101).putExtra("userId", 1));
		final LinearLayout chapters = (LinearLayout) mulu.findViewById(R.id.loadLinea);
		// Course 101 has two chapters, each drawn as a child of loadLinea.
		waitFor(() -> chapters.getChildCount() == 2);
		View ch2 = chapters.getChildAt(1);
		chapters.getChildAt(0).findViewById(R.id.onetext).performClick(); // folds 第1章
		// onetext toggles its chapter's lineands part: the first click hides it, and the second
		// shows it again.
		ch2.findViewById(R.id.onetext).performClick();
		assertEquals(View.GONE, ch2.findViewById(R.id.lineands).getVisibility());
		ch2.findViewById(R.id.onetext).performClick();
		assertEquals(View.VISIBLE, ch2.findViewById(R.id.lineands).getVisibility());
		ExpandableListView lessons = (ExpandableListView) ch2.findViewById(R.id.expand);
		lessons.performItemClick(lessons.getAdapter().getView(1, null, lessons), 1, 1); // 第4节, not bought
		// settle lets the click's handling finish before the dialog is read.
		settle();
		assertEquals("您未购买该课程,是否购买该课程!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(record(10104));
		lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0); // 第3节, free
		waitFor(() -> record(10103) != null);
	}

	@Test
	public void allCoursesLoadOnPullAndOpenOlderPlayer() throws Exception {
		// The list loads only on a pull. A distance of 400 pulls down, while the tests here pull
		// up with -400. Subject 21 holds course 103 alone.
		ActivityMy_Course all = open(ActivityMy_Course.class, new Intent().putExtra("subId", 21).putExtra("page", 1));
		final ListView list = (ListView) all.findViewById(R.id.allCourse_List);
		pull(all.findViewById(R.id.pullToRefreshScrollView), 400);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("税法一精讲", text(row, R.id.titleText));
		list.performItemClick(row, 0, 0);
		assertEquals(103, startedScreen(all, Activity_PlayVideo.class).getIntExtra("courseId", 0));
		// Opening a course also finishes the list screen.
		assertTrue(all.isFinishing());
	}

	@Test
	public void childCourseListsPackageCourses() throws Exception {
		// The screen reads a CourseEntity with only its id set, plus isMyCourse and courseId. Its
		// title and two rows come from the backend's package 201.
		CourseEntity pack = new CourseEntity();
		pack.setId(201);
		Activity_Child_Course child = open(Activity_Child_Course.class,
				new Intent().putExtra("entity", pack).putExtra("isMyCourse", true).putExtra("courseId", 201));
		final ListView list = (ListView) child.findViewById(R.id.course_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("初级会计全科班", ((TextView) child.findViewById(R.id.title_text)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("经济法基础精讲", text(row, R.id.new_title));
		list.performItemClick(row, 1, 1);
		Intent next = startedScreen(child, Activity_CourseChoose.class);
		assertEquals(102, next.getIntExtra("courseId", 0));
		assertTrue(next.getBooleanExtra("isHasBuyExam", false) && next.getBooleanExtra("isMyCourse", false));
	}

	@Test
	public void subjectCoursesFilterAndOpenByPurchase() throws Exception {
		// Subject 11 holds package 201 and three courses, four rows in all. setmeal_text filters
		// the list to the one package, and course_show_text to the three courses.
		Intent intent = new Intent().putExtra("subjectId", 11).putExtra("title", "初级会计");
		Activity_SubjectCourse guest = open(Activity_SubjectCourse.class, intent);
		final ListView gl = (ListView) guest.findViewById(R.id.screen_listView);
		waitFor(() -> gl.getAdapter() != null);
		// A guest tapping any row is sent to the login screen.
		gl.performItemClick(gl.getAdapter().getView(0, null, gl), 0, 0);
		assertNotNull(startedScreen(guest, Activity_Login.class));

		loginAs(1, "学员");
		buy(1, 1, 201);
		Activity_SubjectCourse subject = open(Activity_SubjectCourse.class, intent);
		final ListView list = (ListView) subject.findViewById(R.id.screen_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		click(subject, R.id.setmeal_text);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("初级会计全科班", text(list.getAdapter().getView(0, null, list), R.id.new_title));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A bought package opens Activity_Child_Home with courseId 201, while a course row opens
		// Activity_CourseChoose.
		assertEquals(201, startedScreen(subject, Activity_Child_Home.class).getIntExtra("courseId", 0));
		click(subject, R.id.course_show_text);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(104, startedScreen(subject, Activity_CourseChoose.class).getIntExtra("courseId", 0));
	}

	@Test
	public void courseChooseShowsProgressAndGatesExams() throws Exception {
		loginAs(1, "学员");
		// One play record against course 101's four lessons gives 1 / 4 = 25%, the progress text
		// awaited below.
		JSONObject rec = new JSONObject();
		rec.put("userId", 1);
		rec.put("courseId", 101);
		rec.put("kpointId", 10101);
		backend.store.list("playRecords").add(rec);
		Activity_CourseChoose choose = open(Activity_CourseChoose.class, new Intent().putExtra("courseId", 101)
				.putExtra("isHasBuyCourse", false).putExtra("isHasBuyExam", false).putExtra("currentPrice", 199f));
		final TextView progress = (TextView) choose.findViewById(R.id.progress_text);
		waitFor(() -> "25%".equals(progress.getText().toString()));
		assertEquals("初级会计实务精讲", ((TextView) choose.findViewById(R.id.title_text)).getText().toString());
		assertEquals("1", ((TextView) choose.findViewById(R.id.ranking_text)).getText().toString());
		// choose3 on an unbought course toasts and shows a dialog. The dialog's confirm button
		// opens the payment screen with common_Id 101 and the price 199 passed in as currentPrice.
		click(choose, R.id.choose3);
		assertEquals("请先购买，暂不能考试", toast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent pay = startedScreen(choose, Activity_Payment_Method.class);
		assertEquals(101, pay.getIntExtra("common_Id", 0));
		assertEquals(199f, pay.getFloatExtra("currentPrice", 0), 0);
		// choose1 opens the newer player even when nothing is bought.
		click(choose, R.id.choose1);
		assertEquals(101, startedScreen(choose, CopyOfActivity_PlayVideo.class).getIntExtra("courseId", 0));
		// Bought: the point library is the server's web page of the course's exam points.
		Activity_CourseChoose bought = open(Activity_CourseChoose.class, new Intent().putExtra("courseId", 101).putExtra("isHasBuyExam", true));
		// Only isHasBuyExam is set here, and it opens both the point library and point practice.
		click(bought, R.id.know_library);
		Activity_PracticeTest web = open(Activity_PracticeTest.class, startedScreen(bought, Activity_PracticeTest.class));
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded URL ends with the paper-list path for type 2, course 101 and user 1 as cusId.
		assertTrue(url, url.endsWith("mobile/queryPaperListByType?type=2&courseId=101&cusId=1"));
		// The page's own control closes it through the object the screen hands to page script.
		Object login = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("login");
		// startFunction(int) is found on the object registered under the name login. Calling it
		// with 1, as the page would, must finish the screen.
		Method close = login.getClass().getMethod("startFunction", int.class);
		assertTrue(close.isAnnotationPresent(JavascriptInterface.class)); // WebView at target 33 calls only these
		close.invoke(login, 1);
		assertTrue(web.isFinishing());
		// Point practice: the chapters of the course's subject.
		click(bought, R.id.choose2);
		// Point practice lists two groups, the chapters of the course's subject.
		Activity_ExamOfPeople points = open(Activity_ExamOfPeople.class, startedScreen(bought, Activity_ExamOfPeople.class));
		ExpandableListView tree = (ExpandableListView) points.findViewById(R.id.extend_list);
		waitFor(() -> tree.getExpandableListAdapter() != null);
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
	}

	// ---- helpers ----

	private JSONObject lesson(int courseId, int lessonId) {
		// Walks every chapter's lessons in order and returns the first lesson with the id, or null
		// if none matches. Tests change isFree or videoId through the returned object.
		for (Object ch : backend.store.find("courses", "id", courseId).getJSONArray("chapters")) {
			for (Object l : ((JSONObject) ch).getJSONArray("lessons")) {
				if (((JSONObject) l).getIntValue("id") == lessonId) {
					return (JSONObject) l;
				}
			}
		}
		return null;
	}

	/**
	 * Scans playRecords from the start and returns the first record whose kpointId matches, or
	 * null. When one lesson has several records, only the earliest added is seen.
	 */
	private JSONObject record(int kpointId) {
		JSONArray all = backend.store.list("playRecords");
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getIntValue("kpointId") == kpointId) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The host's part: the video surface is created. */
	private static void surface(Activity player) {
		// Every callback registered on the fake holder hears surfaceCreated, as a window would
		// send it once the view is shown.
		SurfaceView sv = (SurfaceView) player.findViewById(R.id.playerSurfaceView);
		SurfaceHolder holder = sv.getHolder();
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
	}

	/**
	 * Scrolling to the last adapter position makes the list bind its end rows, as a user's scroll
	 * to the end would. The caller's count then includes any rows that loaded.
	 */
	private static RecyclerView.Adapter bottom(RecyclerView rv) {
		rv.scrollToPosition(layout(rv).getItemCount() - 1);
		return layout(rv);
	}

	private static void pick(ListView list, int pos) throws Exception {
		ListAdapter a = list.getAdapter();
		// The position doubles as the row id. settle lets the click's queued work finish before
		// the next pick.
		list.performItemClick(a.getView(pos, null, list), pos, pos);
		settle();
	}

	/**
	 * Course 102 is given no teachers. When its data is bound into the holder that showed the
	 * first course, the teacher text must be empty instead of keeping the earlier course's
	 * teacher. The course list and the package detail list are both checked.
	 */
	@Test
	public void courseRowsBoundAgainShowNoOtherTeacher() throws Exception {
		backend.store.find("courses", "id", 102).put("teachers", new JSONArray());
		CourseListActivity list = open(CourseListActivity.class, new Intent().putExtra("s_id", 11).putExtra("sell_type", "COURSE"));
		final RecyclerView rv = (RecyclerView) list.findViewById(R.id.course_list_view);
		waitFor(() -> layout(rv).getItemCount() > 1);
		assertEquals("", teacherOfSecondInFirstRow(rv));
		PackageCourseDetailActivity detail = open(PackageCourseDetailActivity.class, new Intent().putExtra("is_pay", 201));
		final RecyclerView courses = (RecyclerView) detail.findViewById(R.id.detail_course_list_view);
		waitFor(() -> layout(courses).getItemCount() > 1);
		assertEquals("", teacherOfSecondInFirstRow(courses));
	}

	/**
	 * Twelve favourites make a first page of ten and a second page of two. With the header row,
	 * the list shows 10 + 1 = 11 rows, then 12 + 1 = 13.
	 */
	@Test
	public void favouritePagesAfterRefreshFailureAndDelete() throws Exception {
		loginAs(1, "学员");
		final JSONArray favs = backend.store.list("favourites");
		for (int i = 0; i < 12; i++) {
			favs.add(JSONObject.parseObject("{\"id\":" + (500 + i) + ",\"userId\":1,\"courseId\":101}"));
		}
		Activity_Collect collect = open(Activity_Collect.class);
		PullToRefreshListView ptr = (PullToRefreshListView) collect.findViewById(R.id.recordlist);
		final ListView list = ptr.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // a page and the header row
		// A pull-down empties the shown list at once.
		pull(ptr, 400);
		// ListView keeps its own item count and updates it only when the adapter announces a
		// change. Equal counts show that the emptying was announced to the list.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> list.getAdapter().getCount() == 11);
		// The second page fails (a favourite of a course the server lacks): the next pull-up asks for it again.
		JSONObject broken = JSONObject.parseObject("{\"id\":600,\"userId\":1,\"courseId\":999}");
		favs.add(broken);
		// setSelection(10) puts the list on its last row, so the pull-up at -400 asks for page 2.
		// The added entry makes that page fail, and after it is removed the same pull-up loads
		// page 2.
		list.setSelection(10);
		settle();
		pull(ptr, -400);
		waitFor(toasted("获取数据失败"));
		favs.remove(broken);
		pull(ptr, -400);
		waitFor(() -> list.getAdapter().getCount() == 13);
		// A delete reloads the list from its first page.
		click(collect, R.id.Bianjiedittext);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		click(collect, R.id.deleteBtn);
		// Deleting one favourite leaves 11 in the store. Reloading page 1 then shows ten rows plus
		// the header, 11.
		waitFor(() -> favs.size() == 11);
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void subjectCoursesPageAfterAFilterAndShowEmptyResults() throws Exception {
		// Eleven copies of course 104, ids 1100 to 1110, join subject 11's four entries. That
		// makes 15 in all: a first page of 10 and a second page of 5.
		for (int i = 0; i < 11; i++) {
			JSONObject c = backend.store.find("courses", "id", 104).clone();
			c.put("id", 1100 + i);
			backend.store.list("courses").add(c);
		}
		Activity_SubjectCourse subject = open(Activity_SubjectCourse.class, new Intent().putExtra("subjectId", 11));
		final ListView list = (ListView) subject.findViewById(R.id.screen_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		click(subject, R.id.setmeal_text); // one package: its only page is the last
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(subject, R.id.allcourse_text);
		waitFor(() -> list.getAdapter().getCount() == 10);
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) subject.findViewById(R.id.refreshScrollView);
		// The wrapped scroll view is scrolled far past its end, so the pull-up starts from the
		// bottom.
		ptr.getRefreshableView().scrollTo(0, 99999);
		pull(ptr, -400);
		waitFor(() -> list.getAdapter().getCount() == 15);
		// No package left in the subject: the list shows no rows.
		backend.store.find("courses", "id", 201).put("subjectId", 21);
		click(subject, R.id.setmeal_text);
		waitFor(() -> subject.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getCount());
	}

	@Test
	public void courseChooseEndsItsWaitWhenTheInfoFails() throws Exception {
		loginAs(1, "学员");
		backend.store.find("courses", "id", 101).remove("chapters"); // the server fails on it
		open(Activity_CourseChoose.class, new Intent().putExtra("courseId", 101));
		waitFor(toasted("获取数据失败"));
		// The latest dialog is the screen's waiting dialog, and it must be dismissed after the
		// failure toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void packageDetailLeftBeforeItsAnswer() throws Exception {
		// The screen is only created, then finished and destroyed while its request is out. The
		// test waits until a dialog has been shown and dismissed, and settles. The answer must not
		// have filled the destroyed screen.
		ActivityController<PackageCourseDetailActivity> screen = Robolectric.buildActivity(PackageCourseDetailActivity.class,
				new Intent().putExtra("is_pay", 201)).create();
		screen.get().finish();
		screen.destroy();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		settle();
		assertNull(((ViewPager) screen.get().findViewById(R.id.view_pager)).getAdapter());
	}

	@Test
	public void allCoursesOfASubjectLeftWithoutCourses() throws Exception {
		// Course 103 is moved out of subject 21 and back. The pull after the first move toasts
		// that there are no courses and empties the list. The pull after the move back lists the
		// course again.
		ActivityMy_Course all = open(ActivityMy_Course.class, new Intent().putExtra("subId", 21).putExtra("page", 1));
		final ListView list = (ListView) all.findViewById(R.id.allCourse_List);
		View pullView = all.findViewById(R.id.pullToRefreshScrollView);
		pull(pullView, 400);
		waitFor(() -> list.getAdapter().getCount() == 1);
		backend.store.find("courses", "id", 103).put("subjectId", 22);
		pull(pullView, 400);
		waitFor(toasted("无相关课程"));
		assertEquals(0, list.getCount());
		backend.store.find("courses", "id", 103).put("subjectId", 21);
		pull(pullView, 400);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	/** Binds the list's second course into the holder of its first row, as a scrolled list does, and reads its teacher. */
	@SuppressWarnings("unchecked")
	private static String teacherOfSecondInFirstRow(RecyclerView rv) {
		// Needs a laid-out row 0 and at least two items, which both callers wait for.
		// bindViewHolder on the raw Adapter type is the unchecked call.
		RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
		rv.getAdapter().bindViewHolder(holder, 1);
		return text(holder.itemView, R.id.item_course_teacher);
	}

	@Test
	public void relatedCoursesShareOneQueueAndScreensCloseSpinnerOnServerError() throws Exception {
		// The related list is opened twice with the same extras. The Volley dispatcher thread
		// count after the second open must equal the count after the first, so the second screen
		// starts no new request queue.
		Intent tab = new Intent().putExtra("userId", 1).putExtra("courseId", 101);
		long threads = 0;
		for (int i = 0; i < 2; i++) {
			final ListView rel = (ListView) open(Activity_CourKe.class, tab).findViewById(R.id.curriclist);
			waitFor(() -> rel.getAdapter() != null);
			// threads takes the count only when i == 0, and the second pass keeps it.
			threads = i == 0 ? volleyThreads() : threads;
		}
		assertEquals(threads, volleyThreads()); // each list's adapter uses the app's one queue

		backend.store.find("courses", "id", 101).remove("chapters"); // the server fails on this course
		open(Activity_CourKe.class, tab);
		// The related list and the catalogue both toast their failure and dismiss their waiting
		// dialog. The related list's toast text ends in three dots.
		waitFor(toasted("获取数据失败..."));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		open(CopyOfActivity_MuLu.class, tab);
		waitFor(toasted("获取数据失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void playRecordsSkipBadRecordPageDeleteAndRefreshAfterFailure() throws Exception {
		// Twelve records of lesson 10101 get ids 1 to 12 and a rising updateTime. The rows run
		// newest first, and id 12 is dropped for its text playercount. Page 1 therefore shows ids
		// 11 to 3, nine rows, and page 2 adds ids 2 and 1, giving 1 + 11 rows with the header.
		loginAs(1, "学员");
		for (int i = 1; i <= 12; i++) {
			JSONObject rec = new JSONObject();
			rec.put("id", i);
			rec.put("userId", 1);
			rec.put("courseId", 101);
			rec.put("kpointId", 10101);
			rec.put("playercount", i == 12 ? "两次" : 1); // the newest has a count of the wrong type
			// The updateTime strings differ only in the day number, which gives each record its
			// own place in the newest-first order.
			rec.put("updateTime", String.format("2026-01-%02d 10:00:00", i));
			backend.store.list("playRecords").add(rec);
		}
		Activity_PlayRecord records = open(Activity_PlayRecord.class);
		PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.recordlist);
		final ListView recs = ptr.getRefreshableView();
		waitFor(() -> recs.getAdapter() != null && recs.getAdapter().getCount() == 1 + 9);
		long threads = volleyThreads();
		// scroll(ptr, 1) brings the list to its end, so the pull-up is taken from the bottom.
		scroll(ptr, 1);
		pull(ptr, -400);
		waitFor(() -> recs.getAdapter().getCount() == 1 + 11);
		assertEquals(threads, volleyThreads()); // each page's adapter uses the app's one queue

		// Deleting a record of page 1 after page 2 was loaded lists page 1 again.
		click(records, R.id.Bianjiedittext);
		recs.performItemClick(recs.getAdapter().getView(1, null, recs), 1, 1);
		click(records, R.id.deleteBtn);
		// Deleting row 1, id 11, reloads page 1. Ids 12 down to 2 minus the dropped id 12 leave
		// nine rows, now starting at id 10.
		waitFor(() -> recs.getAdapter().getCount() == 1 + 9 && record(11) == null);
		assertEquals(10, ((StudyEntity) recs.getAdapter().getItem(1)).getId());

		// A refresh that fails: the list scrolls while it waits, and a pull is taken again after.
		JSONObject gone = backend.store.list("playRecords").getJSONObject(0).clone();
		// The copy of the first stored record gets id 99, the newest time and a course the store
		// lacks. It therefore sits on page 1 and makes the refresh fail.
		gone.put("id", 99);
		gone.put("courseId", 999); // a record of a course the server no longer has: it fails on the list
		gone.put("updateTime", "2026-02-01 10:00:00");
		backend.store.list("playRecords").add(gone);
		scroll(ptr, -1);
		pull(ptr, 400);
		recs.scrollListBy(recs.getHeight() / 2); // a drag on the list while it reloads
		waitFor(toasted("获取数据失败"));
		backend.store.list("playRecords").remove(gone);
		// The drag moved the list, so it is scrolled back to the top before the next pull-down.
		scroll(ptr, -1);
		pull(ptr, 400);
		waitFor(() -> recs.getAdapter().getCount() == 1 + 9);
	}

	@Test
	public void downloadServiceRetriesAfterFailureAndTracksBoundTask() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host's part: a device with storage
		final String first = "VID10101-第1节";
		final String second = "VID10102-第2节";
		// Two records are stored for lessons 10101 and 10102. The service finds each one by the
		// title in its start intent.
		DataSet.addDownloadInfo(new DownloadInfo("", "CCId1", "VID10101", first, 0, "", 100, new Date(), 0));
		DataSet.addDownloadInfo(new DownloadInfo("", "CCId1", "VID10102", second, 0, "", 100, new Date(), 0));
		lesson(101, 10101).put("videoId", "VID10109"); // the server has lost the lesson's video
		Intent start = new Intent().putExtra("title", first).putExtra("ccAccount", "CCId1");
		// The first start meets the lost video, and a broadcast carrying errorCode marks the
		// failure. The same intent is then sent again with startId 2 once the video id is back.
		ServiceController<DownloadServices> service = Robolectric.buildService(DownloadServices.class, start).create().startCommand(0, 1);
		waitFor(() -> new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
				.anyMatch(i -> i.hasExtra("errorCode")));
		lesson(101, 10101).put("videoId", "VID10101");
		service.withIntent(start).startCommand(0, 2);
		waitFor(() -> downloaded() == 1);

		// A bound client starts the next lesson: its progress is tracked.
		DownloadServices.DownloadBinder binder = (DownloadServices.DownloadBinder) service.get().onBind(new Intent());
		// A client bound to the running service starts the second lesson through the binder
		// instead of a start command. That record's progress is then checked after its completion
		// broadcast.
		assertEquals(0, binder.startDownloadTask(second, "CCId1"));
		waitFor(() -> downloaded() == 2);
		assertEquals(100, DataSet.getDownloadInfo(second).getProgress());
	}

	@Test
	public void downloadRecordsCloseTheirCursorsAndTakeANewTitle() throws Exception {
		final List<Cursor> cursors = new ArrayList<>();
		// DataSet's static dao is swapped for a SyqDao that records every cursor its
		// selectValueQuery returns. This lets the test check that DataSet closed each one.
		ReflectionHelpers.setStaticField(DataSet.class, "dao", new SyqDao(RuntimeEnvironment.getApplication()) {
			@Override
			public Cursor selectValueQuery(String table, String[] columns, String selection, String[] args, String orderBy) {
				Cursor c = super.selectValueQuery(table, columns, selection, args, orderBy);
				cursors.add(c);
				return c;
			}
		});
		DataSet.addDownloadInfo(new DownloadInfo("", "CCId1", "VID10101", "VID10101-第1节", 0, "", 100, new Date(), 0));
		DataSet.saveData();
		DataSet.saveName("search", "会计");
		DataSet.getDrawable("imagetab", "会计");
		// These four DataSet calls run exactly three queries, and none may leave its cursor open.
		assertEquals(3, cursors.size());
		assertTrue(cursors.stream().allMatch(Cursor::isClosed));

		DownloadInfo renamed = new DownloadInfo("", "CCId1", "VID10101", "VID10101-第一节", 0, "", 100, new Date(), 0);
		// updateDownloadInfo takes the old title as its key, so the rename moves the record. The
		// old title is gone, and the list holds the renamed record alone.
		DataSet.updateDownloadInfo(renamed, "VID10101-第1节");
		assertFalse(DataSet.hasDownloadInfo("VID10101-第1节"));
		assertEquals(Collections.singletonList(renamed), DataSet.getDownloadInfos());
	}

	@Test
	public void playersReleaseOnCloseAndRefetchAfterPurchase() throws Exception {
		// Both players must release their media player and stop their timer when closed. An open
		// player must then check the purchase again when the purchase_ok broadcast arrives.
		loginAs(1, "学员");
		closes(CopyOfActivity_PlayVideo.class);
		closes(Activity_PlayVideo.class);

		final CopyOfActivity_PlayVideo player = open(CopyOfActivity_PlayVideo.class, new Intent().putExtra("courseId", 101));
		waitFor(() -> ((TextView) player.findViewById(R.id.texttitleplay)).getText().length() > 0);
		buy(1, 1, 101);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("purchase_ok")); // the payment screen's notice
		// isok is read by reflection. Its turning true is taken as the player having seen the
		// purchase, and the download button then confirms it.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(player, "isok"));
		click(player, R.id.downloads_layout);
		assertNotNull(startedScreen(player, Activity_DownLoad_Course.class));
	}

	/** Plays course 101's first lesson, closes the player: its media player is released and its timer stopped. */
	private static void closes(Class<? extends Activity> screen) throws Exception {
		// setup runs create, start and resume, so the player is on screen before play.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent().putExtra("courseId", 101)).setup();
		final Activity player = c.get();
		waitFor(() -> ((TextView) player.findViewById(R.id.texttitleplay)).getText().length() > 0);
		surface(player);
		click(player, R.id.playsd);
		final MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
		waitFor(() -> mp.isPlaying());
		// The timer is read before destroy so that it can be probed afterwards.
		Timer timer = ReflectionHelpers.getField(player, "timer");
		// The close runs in the order that leaving the screen uses: pause, then stop, then
		// destroy.
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		try {
			// Timer.schedule throws IllegalStateException on a cancelled timer. Reaching the
			// AssertionError therefore means the timer was not cancelled, and the
			// IllegalStateException handler does not catch that error.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			throw new AssertionError("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	/** Lays the pull view out again in its place, as its window does, and scrolls its list to its top (dir -1) or end (dir 1). */
	private static void scroll(PullToRefreshListView ptr, int dir) {
		// Measures and lays out the view at its current size and place, so its list has a height
		// to scroll by. Each step then moves half of that height.
		ptr.measure(View.MeasureSpec.makeMeasureSpec(ptr.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(ptr.getHeight(), View.MeasureSpec.EXACTLY));
		ptr.layout(ptr.getLeft(), ptr.getTop(), ptr.getRight(), ptr.getBottom());
		ListView list = ptr.getRefreshableView();
		// At most 50 half-height steps are taken, and the loop stops as soon as the list cannot
		// move further in dir.
		for (int i = 0; i < 50 && list.canScrollVertically(dir); i++) {
			list.scrollListBy(dir * list.getHeight() / 2);
		}
	}

	/**
	 * Counts the live Volley NetworkDispatcher threads in the process. A screen that started a new
	 * request queue would add to this count.
	 */
	private static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
	}

}
