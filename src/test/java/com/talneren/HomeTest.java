/*
 * Robolectric tests drive the app's screens against an in-memory backend; each test seeds or edits
 * `backend.store` before it opens the screen under test. The screens covered are the splash and
 * tab host, the new and old home pages, the subject menus, messages, exam subject choice, avatar
 * upload, exchange cards, search and the news list. A test opens an activity, or hosts a fragment
 * in a bare `FragmentActivity`, then acts on views by id. It then advances the main looper or
 * waits for a condition, and checks the intents started, shared preferences, toasts and stored
 * backend records. Login and subject preferences are written before a screen is created or
 * resumed, because the checks below depend on what the screen reads at that point. `answer`
 * replaces the reply for one request path, which lets the failure and odd-reply cases run.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.cc.live.LiveDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.talneren.apliction.LoadingActivity;
import com.talneren.apliction.RenDaApplication;
import com.talneren.event.UpdateHomeEvent;
import com.talneren.fragment.ExamMainFragment;
import com.talneren.fragment.Fragment_CourseCentre;
import com.talneren.fragment.HomeNewFragment;
import com.talneren.rendaAccount.Activity_Child_Home;
import com.talneren.rendaAccount.Activity_CourseChoose;
import com.talneren.rendaAccount.Activity_Details;
import com.talneren.rendaAccount.Activity_Feedback;
import com.talneren.rendaAccount.Activity_Four;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_Search;
import com.talneren.rendaAccount.Activity_SlidingMenu;
import com.talneren.rendaAccount.Activity_Sliding_Content;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.Activity_Three;
import com.talneren.rendaAccount.CopyOfActivity_PlayVideo;
import com.talneren.rendaAccount.CourseListActivity;
import com.talneren.rendaAccount.ExchangeCenterActivity;
import com.talneren.rendaAccount.ExchangeHistoryActivity;
import com.talneren.rendaAccount.PackageCourseDetailActivity;
import com.talneren.rendaAccount.R;
import com.talneren.rendaAccount.SelectMajorActivity;
import com.talneren.rendaAccount.SystemMessageActivity;
import com.talneren.rendaAccount.UpdateEditionActivity;
import com.talneren.util.Address;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	@Test
	public void splashOpensTabsAfterDelayByFirstLaunch() throws Exception {
		// Opening the splash writes the "boolean" preference as false; its default is true, so the
		// assertion below shows that the first launch marks later launches as returning ones.
		LoadingActivity splash = open(LoadingActivity.class);
		assertFalse(splash.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("boolean", true));
		// Nothing has started yet, because the splash waits on the main looper before it moves on.
		assertNull(started(splash));
		// One second of looper time is enough on the first launch to release the delayed start of
		// the tab screen, and the splash finishes itself as it does so.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Activity_Tabs.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// A second launch reads the flag as false and waits longer: after 4 seconds nothing has
		// started, and after 5 in total `Activity_Tabs` starts.
		LoadingActivity later = open(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(started(later));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Activity_Tabs.class.getName(), started(later).getComponent().getClassName());
	}

	@Test
	public void tabsSwitchAndGateTheExamTab() throws Exception {
		// The pager and the radio buttons are kept in step both ways: a button click moves the
		// pager, and moving the pager checks the matching button.
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		click(tabs, R.id.liveButton);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertTrue(((RadioButton) tabs.findViewById(R.id.myButton)).isChecked());

		// A guest who taps the exam tab is sent to login, and the pager stays on page 0.
		click(tabs, R.id.myCourseButton);
		assertNotNull(startedScreen(tabs, Activity_Login.class));
		assertEquals(0, pager.getCurrentItem());

		// Logged in but with no `s_id` stored, the exam tab only shows a toast asking for a major.
		loginAs(1, "学员");
		click(tabs, R.id.myCourseButton);
		assertEquals("请选择专业", toast());
		assertEquals(0, pager.getCurrentItem());

		// With a subject stored, the exam tab opens `SelectMajorActivity` and moves to page 2; the
		// `RESULT_OK` delivered afterwards moves the pager back to page 0.
		RenDaApplication.getInstance().spUtil.putInt("s_id", 11);
		click(tabs, R.id.myCourseButton);
		assertNotNull(startedScreen(tabs, SelectMajorActivity.class));
		assertEquals(2, pager.getCurrentItem());
		shadowOf(tabs).receiveResult(new Intent(tabs, SelectMajorActivity.class), Activity.RESULT_OK, null);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void newVersionOpensUpdateScreenAndCcKeysAreStored() throws Exception {
		// Version 4.1 in the backend's `appVersion` record is the case that counts as newer for
		// the tab screen, so an update screen is expected.
		backend.store.data.getJSONObject("appVersion").put("versionName", "4.1");
		Activity_Tabs tabs = open(Activity_Tabs.class);
		// The CC ids and keys are saved to the "ccType" preferences from a background reply, so
		// the test waits until `CCKey6` exists before it reads `CCId1` and `CCKey6`.
		waitFor(() -> tabs.getSharedPreferences("ccType", Context.MODE_PRIVATE).contains("CCKey6"));
		assertEquals("CCUSER1", tabs.getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCId1", null));
		assertEquals("CCKEY6", tabs.getSharedPreferences("ccType", Context.MODE_PRIVATE).getString("CCKey6", null));
		waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		// The update screen receives the version name, the download address and flag 2 as extras.
		Intent up = startedScreen(tabs, UpdateEditionActivity.class);
		assertEquals("4.1", up.getStringExtra("name"));
		assertEquals("http://static.eduportal.example/app.apk", up.getStringExtra("url"));
		assertEquals(2, up.getIntExtra("flag", 0));

		// With 4.0 the reply is not treated as newer, so once the looper is idle the second tab
		// screen has started nothing.
		backend.store.data.getJSONObject("appVersion").put("versionName", "4.0");
		Activity_Tabs same = open(Activity_Tabs.class);
		settle();
		assertNull(started(same));
	}

	@Test
	public void backConfirmedReportsUsageAndEnds() throws Exception {
		loginAs(1, "学员");
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		// Back on the tab screen does not close it at once; it shows a custom confirm dialog,
		// whose root view is reached through its message text.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.textmessage).getRootView();
		assertEquals("确定要退出吗?", ((TextView) dialog.findViewById(R.id.textmessage)).getText().toString());
		// Confirming calls `System.exit`. This manager turns `checkExit` into a
		// `SecurityException` carrying the status, so the JVM keeps running and the status can be
		// checked. `checkPermission` is left empty so that installing the manager blocks nothing
		// else in the test.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.findViewById(R.id.dialogbtnsure).performClick();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removing the manager in `finally` keeps it from affecting later tests, even when the
			// assertion above fails.
			System.setSecurityManager(null);
		}
		// Before exiting, the screen starts a `HOME` category intent, which sends the user to the
		// launcher.
		assertTrue(startedScreen(tabs, null).hasCategory(Intent.CATEGORY_HOME));
		// The usage report is posted from the background. It reaches the store as one record with
		// `userId` "1" and `beginFalg` "2".
		waitFor(() -> backend.store.list("usage").size() == 1);
		assertEquals("1", backend.store.list("usage").getJSONObject(0).getString("userId"));
		assertEquals("2", backend.store.list("usage").getJSONObject(0).getString("beginFalg"));
	}

	@Test
	public void homeShowsSubjectPageAndOpensItemsBehindLogin() throws Exception {
		// The subject id and name are stored before the tab screen is created, so the home
		// fragment loads subject 11 and shows its name.
		RenDaApplication.getInstance().spUtil.putInt("s_id", 11);
		RenDaApplication.getInstance().spUtil.putString("s_name", "初级会计");
		Activity_Tabs guest = open(Activity_Tabs.class);
		View home = fragmentView(guest, HomeNewFragment.class);
		RecyclerView courses = (RecyclerView) home.findViewById(R.id.home_course_list_view);
		waitFor(() -> layout(courses).getItemCount() > 0);
		// A guest who taps a course is sent to login instead of the player.
		row(courses, 0).performClick();
		assertNotNull(startedScreen(guest, Activity_Login.class));

		loginAs(1, "学员");
		// This records package 201 as bought for user 1; the package row below then shows its
		// bought status.
		buy(1, 1, 201);
		Activity_Tabs tabs = open(Activity_Tabs.class);
		home = fragmentView(tabs, HomeNewFragment.class);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.home_course_list_view);
		RecyclerView packages = (RecyclerView) home.findViewById(R.id.home_class_list_view);
		RecyclerView lives = (RecyclerView) home.findViewById(R.id.home_live_list_view);
		waitFor(() -> layout(list).getItemCount() > 0);
		assertEquals("初级会计", text(home, R.id.home_menu));
		// The course list is checked through its adapter count, not its layout, because the layout
		// only holds the rows that fit on screen.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("初级会计实务精讲", text(row(list, 0), R.id.course_title));
		assertEquals(2, layout(lives).getItemCount());
		assertEquals(2, lives.getChildCount()); // side by side on one screen
		assertEquals("初级会计全科班", text(row(packages, 0), R.id.class_title));
		assertEquals("已购买", text(row(packages, 0), R.id.class_status));
		// The banner container's first child is the `ViewPager`, and its adapter holds the two
		// seeded banners.
		assertEquals(2, ((ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0)).getAdapter().getCount());

		row(list, 1).performClick();
		// The second course row opens the player for course 102, passing the id in `courseId`.
		assertEquals(102, startedScreen(tabs, CopyOfActivity_PlayVideo.class).getIntExtra("courseId", 0));
		row(packages, 0).performClick();
		// The package row passes its id 201 in the extra named `is_pay`, not in `courseId`.
		assertEquals(201, startedScreen(tabs, PackageCourseDetailActivity.class).getIntExtra("is_pay", 0));
		row(lives, 0).performClick();
		Intent live = startedScreen(tabs, LiveDetailsActivity.class);
		// A live row passes the live course id, and `status` 1 for that item.
		assertEquals(301, live.getIntExtra("courseId", 0));
		assertEquals(1, live.getIntExtra("status", 0));
	}

	@Test
	public void homeShortcutsOpenTheirScreensAndTabs() throws Exception {
		RenDaApplication.getInstance().spUtil.putInt("s_id", 11);
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		click(tabs, R.id.home_course);
		// The course shortcut passes the stored `s_id` 11 and the literal label 课程 as `s_name`.
		Intent all = startedScreen(tabs, CourseListActivity.class);
		assertEquals(11, all.getIntExtra("s_id", 0));
		assertEquals("课程", all.getStringExtra("s_name"));
		// "More" under the live section switches the pager to the live page (1) instead of opening
		// a screen.
		click(tabs, R.id.home_live_more);
		assertEquals(1, pager.getCurrentItem());
		click(tabs, R.id.home_msg);
		assertNotNull(startedScreen(tabs, SystemMessageActivity.class));
		click(tabs, R.id.home_qa);
		assertNotNull(startedScreen(tabs, Activity_Feedback.class));
		// Once logged in, and with `is_select` true, the exam shortcut goes straight to page 2
		// without asking for a major.
		loginAs(1, "学员");
		RenDaApplication.getInstance().spUtil.putBoolean("is_select", true);
		click(tabs, R.id.home_exam);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void scannedLinkOpensAfterConfirmAndWechatQrShows() throws Exception {
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		click(tabs, R.id.home_qr);
		// The QR button starts the capture screen for a result; its intent is reused below both to
		// build the capture activity and to route the reply back.
		ShadowActivity.IntentForResult scan = shadowOf(tabs).getNextStartedActivityForResult();
		CaptureActivity capture = open(CaptureActivity.class, scan.intent);
		// The capture screen's content holds a form. Child 0 is an edit text and child 1 submits
		// it, which sets the capture activity's result intent to that text.
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("http://www.eduportal.example/couinfo/101");
		form.getChildAt(1).performClick();
		// Delivering the capture result to the tab screen raises a confirm dialog that shows the
		// scanned address.
		shadowOf(tabs).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网址：http://www.eduportal.example/couinfo/101", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = startedScreen(tabs, null);
		// Intents started earlier carry no action, so started intents are taken one by one until
		// the `ACTION_VIEW` intent for the address turns up.
		while (view.getAction() == null) {
			view = startedScreen(tabs, null);
		}
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.eduportal.example/couinfo/101", view.getDataString());

		click(tabs, R.id.home_wechat);
		// The WeChat button shows a dialog fragment tagged "QrDialogFragment" once the QR code
		// list has loaded.
		waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("QrDialogFragment") != null);
		// The QR codes are cleared and the dialog is removed with `commitNow`, so the next click
		// starts from an empty list with no dialog left over.
		backend.store.list("qrCodes").clear();
		tabs.getSupportFragmentManager().beginTransaction()
				.remove(tabs.getSupportFragmentManager().findFragmentByTag("QrDialogFragment")).commitNow();
		click(tabs, R.id.home_wechat);
		// With no codes stored, the second click shows a toast instead of the dialog.
		waitFor(toasted("暂无公众号二维码"));
	}

	@Test
	public void subjectMenuPicksChildAndChildlessGroup() throws Exception {
		// A new top-level subject (3, parent 0) is added that has no child subjects, to cover
		// picking a group that has no children.
		backend.store.list("subjects").add(JSONObject.parseObject("{\"subjectId\":3,\"subjectName\":\"审计\",\"parentId\":0}"));
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		click(tabs, R.id.home_menu);
		ExpandableListView menu = (ExpandableListView) tabs.findViewById(R.id.expandableListView);
		waitFor(() -> menu.getExpandableListAdapter() != null);
		// A click on a group with children expands it instead of picking it.
		menuClick(menu, 0);
		assertTrue(menu.isGroupExpanded(0));
		// Flat position 1 is the first child of the expanded group 0. Picking it stores subject
		// 11, its parent 1 and its name, and the home header updates to match.
		menuClick(menu, 1);
		assertEquals(11, RenDaApplication.getInstance().spUtil.getInt("s_id", 0));
		assertEquals(1, RenDaApplication.getInstance().spUtil.getInt("p_id", 0));
		assertEquals("初级会计", RenDaApplication.getInstance().spUtil.getString("s_name", ""));
		View home = fragmentView(tabs, HomeNewFragment.class);
		assertEquals("初级会计", text(home, R.id.home_menu));
		RecyclerView list = (RecyclerView) home.findViewById(R.id.home_course_list_view);
		waitFor(() -> layout(list).getItemCount() == 3);

		click(tabs, R.id.home_menu);
		// Group 0 stays expanded, so its child rows come before the later groups in the flat
		// positions; position 4 reaches the added childless group, and picking that group selects
		// it directly as subject 3.
		menuClick(menu, 4);
		assertEquals(3, RenDaApplication.getInstance().spUtil.getInt("s_id", 0));
		assertEquals("审计", text(home, R.id.home_menu));
		View v = home;
		// The sliding menu is an ancestor of the home view, so the test walks up the parents to
		// find it and check that the pick closed it.
		while (!(v instanceof SlidingMenu)) {
			v = (View) v.getParent();
		}
		assertFalse(((SlidingMenu) v).isMenuShowing());
		// Subject 3 has no courses, so the reload leaves the course list empty.
		waitFor(() -> layout(list).getItemCount() == 0);
	}

	@Test
	public void messagesLoadMorePages() throws Exception {
		loginAs(1, "学员");
		// Nine notices with `userId` 0 are added to the seeded messages. A notice for user 2
		// follows them, yet the last of the 12 rows shown to user 1 is 通知8, so the notice for user
		// 2 is not listed.
		for (int i = 0; i < 9; i++) {
			backend.store.list("messages").add(JSONObject.parseObject("{\"userId\":0,\"content\":\"通知" + i + "\",\"addTime\":\"2024-03-01\"}"));
		}
		backend.store.list("messages").add(JSONObject.parseObject("{\"userId\":2,\"content\":\"别人的\",\"addTime\":\"2024-03-01\"}"));
		SystemMessageActivity msgs = open(SystemMessageActivity.class);
		RecyclerView list = (RecyclerView) msgs.findViewById(R.id.msg_list_view);
		waitFor(() -> layout(list).getItemCount() > 0);
		assertEquals("欢迎使用本应用", text(row(list, 0), R.id.item_msg_content));
		// Asking for row 10 scrolls the list to the end of the first page; that asks for the next
		// page, and the list grows to 12 rows.
		row(list, 10);
		waitFor(() -> layout(list).getItemCount() == 12);
		assertEquals("通知8", text(row(list, 11), R.id.item_msg_content));
	}

	@Test
	public void examSubjectChoiceIsStoredAndPosted() throws Exception {
		loginAs(1, "学员");
		// Parent 2 selects the group whose two subjects the major screen lists.
		RenDaApplication.getInstance().spUtil.putInt("p_id", 2);
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		SelectMajorActivity major = open(SelectMajorActivity.class);
		RecyclerView list = (RecyclerView) major.findViewById(R.id.major_list_view);
		waitFor(() -> layout(list).getItemCount() == 2);
		assertEquals("审计师", text(row(list, 1), R.id.subject_name));
		// Picking row 1 stores subject 22, its name and its price 129 under the `exam_s_*` keys,
		// sets `is_select`, and finishes the screen. The exam fragment shows the new name without
		// being reopened.
		row(list, 1).performClick();
		assertTrue(major.isFinishing());
		assertEquals(22, RenDaApplication.getInstance().spUtil.getInt("exam_s_id", 0));
		assertEquals("审计师", RenDaApplication.getInstance().spUtil.getString("exam_s_name", ""));
		assertEquals(129f, RenDaApplication.getInstance().spUtil.getFloat("exam_s_price"), 0.01);
		assertTrue(RenDaApplication.getInstance().spUtil.getBoolean("is_select", false));
		assertEquals("审计师", text(fragmentView(tabs, ExamMainFragment.class), R.id.select_major));
	}

	@Test
	public void myPageAvatarUpload() throws Exception {
		loginAs(1, "学员");
		// A three-byte temp file is the gallery image; the upload is checked by its length, not
		// its content.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// The fake media provider answers the picked URI with this file's path in the `DATA`
		// column, which is where the upload reads the image from.
		ShadowContentResolver.registerProviderInternal("media", gallery(photo));
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		View my = fragmentView(tabs, Activity_Four.class);
		assertEquals("学员", text(my, R.id.logingtext));
		my.findViewById(R.id.photo_graph).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked URI is `MediaStore` external images with id 7; the provider ignores the id
		// and returns the temp file.
		shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		// The new avatar path is given the prefix `upload/appavatar/`, and the store keeps the
		// uploaded bytes under that path.
		waitFor(() -> backend.store.user(1).getString("avatar").startsWith("upload/appavatar/"));
		assertEquals(3, backend.store.files.get(backend.store.user(1).getString("avatar")).length);
		waitFor(toasted("修改头像成功"));
	}

	@Test
	public void myExamRowShowsForBoughtSubjectAndOpensExamTab() throws Exception {
		loginAs(1, "学员");
		// This records exam subject 12 as bought for user 1. The "my exam" row is shown only when
		// the stored `exam_s_id` matches a subject that was bought.
		buy(1, 2, 12);
		RenDaApplication.getInstance().spUtil.putInt("exam_s_id", 12);
		RenDaApplication.getInstance().spUtil.putInt("s_id", 1);
		RenDaApplication.getInstance().spUtil.putBoolean("is_select", true);
		Activity_Tabs tabs = open(Activity_Tabs.class);
		View my = fragmentView(tabs, Activity_Four.class);
		waitFor(() -> my.findViewById(R.id.my_exam).getVisibility() == View.VISIBLE);
		my.findViewById(R.id.my_exam).performClick();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		waitFor(() -> pager.getCurrentItem() == 2);

		// With `exam_s_id` set to 11, which was not bought, a freshly created tab screen hides the
		// row.
		RenDaApplication.getInstance().spUtil.putInt("exam_s_id", 11);
		Activity_Tabs other = open(Activity_Tabs.class);
		View notBought = fragmentView(other, Activity_Four.class);
		settle();
		assertEquals(View.GONE, notBought.findViewById(R.id.my_exam).getVisibility());
	}

	@Test
	public void unlinkedScreensWorkWhenStartedDirectly() throws Exception {
		loginAs(1, "学员");
		ExchangeCenterActivity center = open(ExchangeCenterActivity.class);
		((EditText) center.findViewById(R.id.exchange_card_tv)).setText("CARD0001");
		((EditText) center.findViewById(R.id.exchange_password_tv)).setText("000000");
		// A wrong password gives the error toast and grants nothing. The correct password then
		// redeems the card and records course 101 as owned by user 1.
		click(center, R.id.quit_layout);
		waitFor(toasted("卡号或密码错误"));
		((EditText) center.findViewById(R.id.exchange_password_tv)).setText("888888");
		click(center, R.id.quit_layout);
		waitFor(toasted("兑换成功"));
		assertTrue(backend.store.owns(1, 1, 101));
		ExchangeHistoryActivity history = open(ExchangeHistoryActivity.class);
		ListView cards = (ListView) history.findViewById(R.id.listView);
		// The history list is filled from a background reply, so the test waits for its adapter to
		// hold the one redeemed card. The row shows the name of the course that card granted.
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
		assertEquals("初级会计实务精讲", text(cards.getAdapter().getView(0, null, cards), R.id.exchange_name));

		// The package and article screens are opened straight from intents carrying `courseId` 201
		// and `id` 1, and each sets its title from the loaded record.
		Activity_Child_Home pack = open(Activity_Child_Home.class, new Intent().putExtra("courseId", 201));
		waitFor(() -> "初级会计全科班".equals(text(pack.getWindow().getDecorView(), R.id.title_text)));
		Activity_Details article = open(Activity_Details.class, new Intent().putExtra("id", 1));
		waitFor(() -> "考试报名通知".equals(text(article.getWindow().getDecorView(), R.id.title)));
	}

	@Test
	public void unlinkedSearchFindsCoursesAndOpensOne() throws Exception {
		Activity_Search search = open(Activity_Search.class);
		// An empty keyword is caught before any request, with a toast.
		click(search, R.id.search_tv);
		assertEquals("请输入关键字", toast());
		((EditText) search.findViewById(R.id.searchEdittext)).setText("经济法");
		click(search, R.id.search_tv);
		ListView list = (ListView) search.findViewById(R.id.search_listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("经济法基础精讲", text(row, R.id.new_title));
		// The teacher label keeps its trailing space, which the exact match here relies on.
		assertEquals("讲师: 李老师 ", text(row, R.id.new_teacher));
		list.performItemClick(row, 0, 0);
		// A search result opens the course choice screen, not the player, with `courseId` 102.
		assertEquals(102, startedScreen(search, Activity_CourseChoose.class).getIntExtra("courseId", 0));

		((EditText) search.findViewById(R.id.searchEdittext)).setText("无此课程");
		click(search, R.id.search_tv);
		// A search with no match sets the list's empty view and leaves the adapter with no rows.
		waitFor(() -> list.getEmptyView() != null);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void unlinkedSubjectMenuStoresNameThenSubSubject() throws Exception {
		FragmentActivity host = host(new Activity_SlidingMenu());
		ListView menu = (ListView) host.findViewById(R.id.sliding_ListView);
		waitFor(() -> menu.getAdapter() != null);
		assertEquals(2, menu.getAdapter().getCount());
		View row = menu.getAdapter().getView(1, null, menu);
		assertEquals("财税", text(row, R.id.title_text));
		// Picking a top subject saves its name under "subName" and starts the sub-subject screen.
		// That screen is then built from the started intent.
		menu.performItemClick(row, 1, 1);
		assertEquals("财税", host.getSharedPreferences("subName", Context.MODE_PRIVATE).getString("subName", null));
		Activity_Sliding_Content content = open(Activity_Sliding_Content.class, startedScreen(host, Activity_Sliding_Content.class));
		assertEquals("财税", text(content.getWindow().getDecorView(), R.id.title_name));
		ListView subs = (ListView) content.findViewById(R.id.error_lianXi_listView);
		assertEquals(2, subs.getAdapter().getCount());
		View sub = subs.getAdapter().getView(1, null, subs);
		assertEquals("审计师", text(sub, R.id.sliding_title));
		// Picking sub-subject 22 saves its id under "subjectId" and finishes the screen.
		subs.performItemClick(sub, 1, 1);
		assertEquals(22, content.getSharedPreferences("subjectId", Context.MODE_PRIVATE).getInt("subjectId", 0));
		assertTrue(content.isFinishing());

		// A null entry in the subjects list makes the next menu load end in the failure toast
		// instead of a list.
		backend.store.list("subjects").add(null);
		host(new Activity_SlidingMenu());
		waitFor(toasted("获取数据失败"));
	}

	@Test
	public void unlinkedNewsListOpensArticle() throws Exception {
		FragmentActivity host = host(new Activity_Three());
		ListView list = (ListView) host.findViewById(R.id.noScrollListView);
		waitFor(() -> list.getAdapter() != null);
		// The list holds the three seeded articles; row 1 opens article 2 by its `id`.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("备考经验分享", text(row, R.id.texttitle));
		list.performItemClick(row, 1, 1);
		assertEquals(2, startedScreen(host, Activity_Details.class).getIntExtra("id", 0));

		// As with the subject menu, a null article turns the next load into the failure toast.
		backend.store.list("articles").add(null);
		host(new Activity_Three());
		waitFor(toasted("获取数据失败"));
	}

	private static FragmentActivity host(Fragment f) {
		// `setup` takes the host through create, start and resume. The fragment is then added to
		// the content view with `commitNow`, so its views exist when this method returns.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return a;
	}

	private static void menuClick(ExpandableListView menu, int flatPos) throws Exception {
		// `ExpandableListView.getAdapter` returns the flat adapter, so a flat position gives the
		// row for either a group or a child. The position is also passed as the row id.
		menu.performItemClick(menu.getAdapter().getView(flatPos, null, menu), flatPos, flatPos);
		// Waiting for the main looper lets the expand or pick finish before the caller checks the
		// result.
		settle();
	}

	private static ContentProvider gallery(final File photo) {
		// A minimal media provider whose `query` returns a single row holding the file's path; a
		// null file makes `query` return a null cursor, which covers the case where the picked
		// image cannot be read.
		return new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				if (photo == null) {
					return null;
				}
				MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				c.addRow(new Object[] {photo.getPath()});
				return c;
			}

			// Every URI reports a JPEG type, and the insert, delete and update calls change
			// nothing.
			public String getType(Uri uri) {
				return "image/jpeg";
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
	}

	@Test
	public void unlinkedOldHomeLoadsPagesAndOpensCourseByPurchase() throws Exception {
		// Six copies of course 104, with ids 401 to 406, make the course list longer than one
		// page, so a pull can load more.
		for (int i = 1; i <= 6; i++) {
			JSONObject c = backend.store.find("courses", "id", 104).clone();
			c.put("id", 400 + i);
			backend.store.list("courses").add(c);
		}
		for (int id : new int[] {101, 201}) {
			// Purchases of course 101 and package 201 are added straight to user 1's records,
			// without going through the card flow.
			backend.store.purchases(backend.store.user(1)).add(JSONObject.parseObject("{\"type\":1,\"courseId\":" + id + "}"));
		}
		FragmentActivity guest = host(new Fragment_CourseCentre());
		ListView gl = (ListView) guest.findViewById(R.id.new_listView);
		waitFor(() -> gl.getAdapter() != null);
		// Like the new home page, the old home page sends a guest who taps a course to login.
		gl.performItemClick(gl.getAdapter().getView(0, null, gl), 0, 0);
		assertNotNull(startedScreen(guest, Activity_Login.class));
		click(guest, R.id.home_searchLayout);
		assertNotNull(startedScreen(guest, Activity_Search.class));
		click(guest, R.id.scan_image);
		assertNotNull(startedScreen(guest, CaptureActivity.class));

		loginAs(1, "学员");
		FragmentActivity home = host(new Fragment_CourseCentre());
		ViewPager banner = (ViewPager) home.findViewById(R.id.page);
		ListView list = (ListView) home.findViewById(R.id.new_listView);
		waitFor(() -> banner.getAdapter() != null && list.getAdapter() != null);
		assertEquals(2, banner.getAdapter().getCount());
		// The dot row under the banner has one dot per banner page.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.diandian)).getChildCount());
		// The first page shows 10 rows.
		assertEquals(10, list.getAdapter().getCount());
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.scrollview1);
		// The scroll view is moved to its bottom first, so the drag that follows counts as a pull
		// up at the end of the list.
		pull.getRefreshableView().scrollTo(0, 99999);
		int[] act = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// The finger moves from y 400 to 0 at x 100. That upward drag of 400 pixels, released at
		// the end, asks for the next page, and the list grows from 10 to 11 rows.
		int[] y = {400, 300, 0, 0};
		for (int i = 0; i < 4; i++) {
			long t = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, act[i], 100, y[i], 0));
		}
		waitFor(() -> list.getAdapter().getCount() == 11);

		// Row 3 is package 201, which opens the package screen. Row 0 is course 101, bought at
		// price 199, which opens the course choice screen. Row 1 is course 102, not bought at
		// price 169, which opens the player.
		int[] rows = {3, 0, 1};
		Class<?>[] screens = {Activity_Child_Home.class, Activity_CourseChoose.class, CopyOfActivity_PlayVideo.class};
		for (int i = 0; i < 3; i++) {
			// The lambda below can only assign to an effectively final holder, so the started
			// intent is kept in a one-element array.
			final Intent[] got = new Intent[1];
			list.performItemClick(list.getAdapter().getView(rows[i], null, list), rows[i], rows[i]);
			waitFor(() -> (got[0] = started(home)) != null);
			assertEquals(screens[i].getName(), got[0].getComponent().getClassName());
			assertEquals(new int[] {201, 101, 102}[i], got[0].getIntExtra("courseId", 0));
			assertEquals(i == 1, got[0].getBooleanExtra("isHasBuyCourse", false));
			assertEquals(new float[] {0, 199, 169}[i], got[0].getFloatExtra("currentPrice", 0), 0.01);
		}
	}

	@Test
	public void oldHomeBannersStayInLineAndStopWithTheScreen() throws Exception {
		// The first banner's image does not load: its bytes are no picture, which decode to nothing as on a device.
		backend.store.files.put("images/banner1.png", "no picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Threads that already ran before the fragment is hosted are recorded, so that only the
		// threads this fragment starts are compared.
		Set<Thread> before = bannerThreads();
		Fragment_CourseCentre centre = new Fragment_CourseCentre();
		FragmentActivity home = host(centre);
		ViewPager banner = (ViewPager) home.findViewById(R.id.page);
		waitFor(() -> banner.getAdapter() != null);
		assertEquals(2, banner.getAdapter().getCount());
		assertFalse(before.containsAll(bannerThreads())); // the banners turn
		// Removing the fragment must end its banner threads; the wait passes once no thread
		// outside the earlier set remains.
		home.getSupportFragmentManager().beginTransaction().remove(centre).commitNow();
		waitFor(() -> before.containsAll(bannerThreads()));
	}

	/** The running threads that turn the old home screen's banners. */
	private static Set<Thread> bannerThreads() {
		// A thread counts when any frame of its current stack belongs to a class nested in
		// `Fragment_CourseCentre`, which the "$" prefix selects; the set holds each such thread
		// once even when several of its frames match.
		Set<Thread> found = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith(Fragment_CourseCentre.class.getName() + "$")) {
					found.add(t.getKey());
				}
			}
		}
		return found;
	}

	@Test
	public void tabsIgnoreUpdateReplyWithoutCommaAndAreTheirOwnInstance() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// The version reply is replaced with an HTML error page that contains no comma, and the
		// counter shows that exactly one request was made.
		answer("/static/app/v4.txt", r -> {
			asked.incrementAndGet();
			return "<html><body>502 Bad Gateway</body></html>";
		});
		Activity_Tabs tabs = open(Activity_Tabs.class);
		waitFor(() -> asked.get() == 1);
		settle();
		// The tab screen ignores a reply it cannot split, so no update screen is started.
		assertNull(started(tabs));
		// `getInstance` hands back the tab screen opened above, because `goLiveMain` moves that
		// screen's pager to page 1.
		Activity_Tabs.getInstance().goLiveMain();
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
	}

	@Test
	public void homeSeesLoginMadeWhileAwayAndLeftTabsDropLateReplyAndReceiver() throws Exception {
		RenDaApplication.getInstance().spUtil.putInt("s_id", 11);
		// The controller is kept so the test can pause, resume and destroy the same screen
		// instance.
		ActivityController<Activity_Tabs> c = Robolectric.buildActivity(Activity_Tabs.class).setup();
		Activity_Tabs tabs = c.get();
		RecyclerView list = (RecyclerView) fragmentView(tabs, HomeNewFragment.class).findViewById(R.id.home_course_list_view);
		waitFor(() -> layout(list).getItemCount() > 0);
		row(list, 0).performClick();
		assertNotNull(startedScreen(tabs, Activity_Login.class));
		// Login happens while the screen is paused; after `resume`, the same course row opens the
		// player instead of login, so the login is read again on resume.
		c.pause();
		loginAs(1, "学员");
		c.resume();
		row(list, 0).performClick();
		assertNotNull(startedScreen(tabs, CopyOfActivity_PlayVideo.class));

		settle();
		AtomicInteger asked = new AtomicInteger();
		// From here the home data request fails with a maintenance message, and the counter shows
		// when it has been made.
		answer("/app/index/data.json", r -> {
			asked.incrementAndGet();
			return Backend.fail("系统维护中");
		});
		UpdateHomeEvent pick = new UpdateHomeEvent();
		pick.setParentId(1);
		pick.setSubjectId(12);
		pick.setSubjectName("中级会计");
		// The subject pick event goes straight to the home fragment, which starts a home data
		// request.
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeNewFragment) {
				((HomeNewFragment) f).onUpdateHomeEvent(pick);
			}
		}
		// The screen is destroyed before that request is answered, so its reply arrives after
		// `destroy`.
		c.pause().stop().destroy();
		waitFor(() -> asked.get() == 1);
		settle();
		// After `destroy`, no receiver for the "updateImg" broadcast is left registered with the
		// application.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("updateImg")));
	}

	@Test
	public void newsListEndsFailedRefreshAndReusedRowKeepsItsOwnPicture() throws Exception {
		// Article 3 loses its picture, so its row should keep the placeholder resource.
		backend.store.find("articles", "id", 3).remove("picture");
		FragmentActivity host = host(new Activity_Three());
		ListView list = (ListView) host.findViewById(R.id.noScrollListView);
		waitFor(() -> list.getAdapter() != null);
		// The memory cache is emptied so that the loads below are not served at once from memory.
		ImageLoader.getInstance().clearMemoryCache();
		View row = list.getAdapter().getView(1, null, list);
		// The row view built for position 1 is reused for position 2. The sync load of article 2's
		// image then finishes after that reuse, and the row must still show position 2's
		// placeholder, not article 2's picture.
		list.getAdapter().getView(2, row, list);
		ImageLoader.getInstance().loadImageSync(Address.IMAGE_NET + "images/article2.png");
		settle();
		ImageView picture = (ImageView) row.findViewById(R.id.image_item);
		assertEquals(R.drawable.sprite, shadowOf(picture.getDrawable()).getCreatedFromResId());

		backend.store.list("articles").add(null);
		// A null article makes the pull refresh fail; after the failure toast, the header's height
		// is back to 0, so the refresh has ended.
		PullToRefreshScrollView pull = (PullToRefreshScrollView) host.findViewById(R.id.pulltorefreshScrollView);
		pull(pull, 400);
		relayout(list);
		waitFor(toasted("获取数据失败"));
		assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void listsEmptiedForTheNextRequestTellTheirViews() throws Exception {
		loginAs(1, "学员");
		// Card 1 is given to user 1 so the history screen has one row to refresh.
		backend.store.find("cards", "id", 1).put("userId", 1);
		ExchangeHistoryActivity history = open(ExchangeHistoryActivity.class);
		ListView cards = (ListView) history.findViewById(R.id.listView);
		waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
		// A pull refresh empties the list while the next request is under way. The layout pass
		// forced here runs at that moment, and `ListView` checks that its adapter's count matches
		// what it was last told.
		pull(history.findViewById(R.id.refreshScrollView), 400);
		relayout(cards);
		waitFor(() -> cards.getAdapter().getCount() == 1);

		Activity_Search search = open(Activity_Search.class);
		((EditText) search.findViewById(R.id.searchEdittext)).setText("经济法");
		click(search, R.id.search_tv);
		ListView found = (ListView) search.findViewById(R.id.search_listView);
		waitFor(() -> found.getAdapter() != null);
		// The second search empties the results before its request, and is checked with a layout
		// pass in the same way.
		click(search, R.id.search_tv);
		relayout(found);
		waitFor(() -> found.getAdapter().getCount() == 1);
	}

	/** A layout pass over the list's rows, as a new size brings one. */
	private static void relayout(View v) {
		// Growing the bottom edge by one pixel changes the view's bounds, so `layout` treats the
		// pass as changed and lays out the rows again.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom() + 1);
	}

	@Test
	public void galleryPickWithoutCursorUploadsNothing() throws Exception {
		loginAs(1, "学员");
		// The provider returns a null cursor for the picked URI.
		ShadowContentResolver.registerProviderInternal("media", gallery(null));
		Activity_Tabs tabs = open(Activity_Tabs.class);
		settle();
		fragmentView(tabs, Activity_Four.class).findViewById(R.id.photo_graph).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
		shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		settle();
		// With no path to read, the user's avatar keeps the seeded default path.
		assertEquals("images/avatar_default.png", backend.store.user(1).getString("avatar"));
	}
}
