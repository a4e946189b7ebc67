/*
 * Robolectric tests of the account screens, driven through their views against the backend. They
 * cover password, SMS-code and registration login, password reset, profile edits, settings,
 * feedback, nickname changes and log-out. Each test checks results in the preferences the app
 * writes and in the backend's store. They wait for replies with the AppTest helpers, which run the
 * main looper. Backend user 1 is expected to hold MOBILE with password 123456.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talneren.rendaAccount.Activity_About;
import com.talneren.rendaAccount.Activity_Feedback;
import com.talneren.rendaAccount.Activity_Four;
import com.talneren.rendaAccount.Activity_Loadnumber;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_PassWordRetrieve;
import com.talneren.rendaAccount.Activity_Regist;
import com.talneren.rendaAccount.Activity_Setting;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.LoginByMobileCodeActivity;
import com.talneren.rendaAccount.ModifyNicknameActivity;
import com.talneren.rendaAccount.PerfectInformationActivity;
import com.talneren.rendaAccount.R;
import com.talneren.rendaAccount.UpdateEditionActivity;
import com.talneren.rendaAccount.UserAgreementActivity;
import com.talneren.util.Address;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

public class AccountTest extends AppTest {

	/**
	 * The mobile that the tests expect of backend user 1.
	 */
	private static final String MOBILE = "13800000000";

	/**
	 * The app keeps each login value in its own preferences file, such as userId, userName,
	 * UserPhoto, account and numb.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Ticks the agreement box; login refuses to go on without it.
	 */
	private static void tick(Activity a) {
		((CheckBox) a.findViewById(R.id.imagecheck)).setChecked(true);
	}

	/**
	 * Fills both fields, accepts the agreement and taps login. The request runs asynchronously, so
	 * callers then wait for a toast or for the screen to finish.
	 */
	private static void logIn(Activity_Login a, String account, String password) {
		type(a, R.id.etuser, account);
		type(a, R.id.etpassword, password);
		tick(a);
		click(a, R.id.btn_login);
	}

	/**
	 * True once the backend has recorded an SMS code for the mobile, which shows the send-code
	 * request reached it.
	 */
	private Callable<Boolean> codeSent(final String mobile) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return backend.store.smsCode(mobile) != null;
			}
		};
	}

	/**
	 * Class names are compared because an explicit intent's component names its target class.
	 */
	private static void assertStarts(Class<?> screen, Intent i) {
		assertNotNull(i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
	}

	/** Taps the row of the bottom list dialog once it shows the given title. */
	private static void pick(final String title, int position) throws Exception {
		// The wait is needed because the dialog appears only after the looper runs. The title
		// check keeps an older dialog, such as the first-level list, from being tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				TextView t = d == null ? null : (TextView) d.findViewById(R.id.title);
				return t != null && d.isShowing() && title.equals(t.getText().toString());
			}
		});
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.play_list_view);
		// performItemClick needs a row view, so one is built from the adapter, since the dialog's
		// list may not have been laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The "my" page of Activity_Tabs, chosen by its tab. */
	private static View myPage(Activity_Tabs tabs) {
		// The tab is clicked first so its fragment is shown. fragmentView returns null while the
		// fragment has no view.
		click(tabs, R.id.myButton);
		return fragmentView(tabs, Activity_Four.class);
	}

	@Test
	public void passwordLogin() throws Exception {
		Activity_Login login = open(Activity_Login.class);
		logIn(login, MOBILE, "123456");
		// The login reply arrives asynchronously, and the login screen finishing marks success.
		waitFor(finished(login));
		assertStarts(Activity_Tabs.class, started(login));
		// Each profile value from the server is stored in its own preferences file.
		assertEquals(1, prefs("userId").getInt("id", 0));
		assertEquals("学员", prefs("userName").getString("userName", null));
		assertEquals("images/avatar_default.png", prefs("UserPhoto").getString("avatar", null));
		assertEquals(MOBILE, prefs("account").getString("account_name", null));
		// A successful login also records a device under the account.
		assertNotNull(backend.store.find("devices", "account", MOBILE));
	}

	@Test
	public void loginRefusesBadInputAndWrongPassword() throws Exception {
		Activity_Login login = open(Activity_Login.class);
		// Each bad input is rejected locally, so the toast is immediate.
		logIn(login, "", "123456");
		assertEquals("用户名不能为空", toast());
		logIn(login, MOBILE, "1");
		// A one-character password falls outside the 2–20 length range.
		assertEquals("密码只能长度只能为：2--20之间", toast());
		logIn(login, "1380000", "123456");
		// Seven digits are neither a mobile nor an email.
		assertEquals("输入的用户名只能是手机号或者邮箱,请重新输入", toast());
		type(login, R.id.etuser, MOBILE);
		((CheckBox) login.findViewById(R.id.imagecheck)).setChecked(false);
		click(login, R.id.btn_login);
		assertEquals("登录需要接受服务协议和隐私政策", toast());
		// An empty device list shows that none of the rejected attempts reached the server.
		assertTrue(backend.store.list("devices").isEmpty());

		// A wrong password does reach the server. The screen stays open, nothing is started and no
		// user id is stored, so the default 0 remains.
		logIn(login, MOBILE, "654321");
		waitFor(toasted("密码错误"));
		assertFalse(login.isFinishing());
		assertNull(started(login));
		assertEquals(0, prefs("userId").getInt("id", 0));
	}

	@Test
	public void smsCodeLogin() throws Exception {
		Activity_Login login = open(Activity_Login.class);
		click(login, R.id.num_login);
		LoginByMobileCodeActivity sms = open(LoginByMobileCodeActivity.class, started(login));
		// A short number is rejected before any code is requested.
		type(sms, R.id.etuser, "1380000");
		click(sms, R.id.get_code);
		assertEquals("请输入正确的手机号", toast());
		type(sms, R.id.etuser, MOBILE);
		click(sms, R.id.get_code);
		waitFor(codeSent(MOBILE));
		// After the code is sent, the button counts down and stays disabled.
		waitFor(shows(sms, R.id.get_code, "秒后重新发送"));
		assertFalse(sms.findViewById(R.id.get_code).isEnabled());

		// A wrong code is refused by the server, so no user id is stored.
		type(sms, R.id.etpassword, "000000");
		tick(sms);
		click(sms, R.id.btn_login);
		waitFor(toasted("验证码错误"));
		assertEquals(0, prefs("userId").getInt("id", 0));

		// The real code is read from the backend store, standing for the one the user reads from
		// the SMS.
		type(sms, R.id.etpassword, backend.store.smsCode(MOBILE));
		click(sms, R.id.btn_login);
		waitFor(finished(sms));
		assertStarts(Activity_Tabs.class, started(sms));
		assertEquals(1, prefs("userId").getInt("id", 0));
		assertEquals("学员", prefs("userName").getString("userName", null));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		String mobile = "13900000001";
		Activity_Login login = open(Activity_Login.class);
		click(login, R.id.btn_reg);
		Activity_Regist reg = open(Activity_Regist.class, started(login));
		tick(reg);
		// The first check to fail is the empty real name.
		click(reg, R.id.Button_register);
		assertEquals("请输入真实姓名", toast());
		type(reg, R.id.Edit_real, "李四");
		type(reg, R.id.Edit_nick, "小李");
		type(reg, R.id.Edit_Phone_number, mobile);
		type(reg, R.id.Edit_email, "li@eduportal.example");
		type(reg, R.id.Edit_passWork, "abc123");
		type(reg, R.id.Edit_affirm_passWork, "abc123");
		// A wrong image code blocks sending the SMS code.
		type(reg, R.id.image_code_edit, "x");
		click(reg, R.id.get_obtain_code);
		assertEquals("图形验证码错误", toast());
		// The correct image code is the text shown in the image_code view.
		type(reg, R.id.image_code_edit, text(reg, R.id.image_code));
		click(reg, R.id.get_obtain_code);
		waitFor(codeSent(mobile));
		// The order source is chosen in two bottom-list dialogs, and the chosen row's name
		// replaces the view's text.
		click(reg, R.id.level1);
		pick("一级订单", 0);
		assertEquals("网络", text(reg, R.id.level1));
		click(reg, R.id.level2);
		pick("二级订单", 1);
		assertEquals("社交媒体", text(reg, R.id.level2));

		// A wrong SMS code creates no user.
		type(reg, R.id.verification_code_edit, "000000");
		click(reg, R.id.Button_register);
		waitFor(toasted("验证码错误"));
		assertNull(backend.store.find("users", "mobile", mobile));

		type(reg, R.id.verification_code_edit, backend.store.smsCode(mobile));
		click(reg, R.id.Button_register);
		waitFor(finished(reg));
		JSONObject u = backend.store.find("users", "mobile", mobile);
		assertEquals("李四", u.getString("realname"));
		assertEquals("li@eduportal.example", u.getString("email"));
		// The chosen second-level source is saved by its id.
		assertEquals(12, u.getIntValue("secondOrderSourceId"));

		// Registration opens Activity_Login when it finishes. Logging in with the new password
		// stores the new user's id and nickname.
		Activity_Login again = open(Activity_Login.class, started(reg));
		logIn(again, mobile, "abc123");
		waitFor(finished(again));
		assertStarts(Activity_Tabs.class, started(again));
		assertEquals(u.getIntValue("id"), prefs("userId").getInt("id", 0));
		assertEquals("小李", prefs("userName").getString("userName", null));
	}

	@Test
	public void resetPasswordFillsLoginAndNewPasswordWorks() throws Exception {
		Activity_Login login = open(Activity_Login.class);
		click(login, R.id.forget_pass);
		Activity_PassWordRetrieve reset = open(Activity_PassWordRetrieve.class, started(login));
		// The shared screen shows its reset-password title.
		assertEquals("找回密码", text(reset, R.id.lookrecord));
		type(reset, R.id.userName_edit, MOBILE);
		click(reset, R.id.get_obtain_code);
		waitFor(codeSent(MOBILE));
		type(reset, R.id.passWord_edit, "newpass");
		// A mismatched confirmation is caught locally, before any request.
		type(reset, R.id.confirm_passWord_edit, "newpas");
		type(reset, R.id.verification_code_edit, "000000");
		click(reset, R.id.config_modify);
		assertEquals("两次密码不对应", toast());
		type(reset, R.id.confirm_passWord_edit, "newpass");
		click(reset, R.id.config_modify);
		waitFor(toasted("验证码错误"));
		// A wrong code leaves the stored password unchanged.
		assertEquals("123456", backend.store.user(1).getString("password"));

		type(reset, R.id.verification_code_edit, backend.store.smsCode(MOBILE));
		click(reset, R.id.config_modify);
		// startedScreen skips any other screens started first and waits for the reply. The login
		// intent it returns pre-fills the account and the new password.
		Activity_Login filled = open(Activity_Login.class, startedScreen(reset, Activity_Login.class));
		assertEquals("newpass", backend.store.user(1).getString("password"));
		assertEquals(MOBILE, text(filled, R.id.etuser));
		assertEquals("newpass", text(filled, R.id.etpassword));
		tick(filled);
		click(filled, R.id.btn_login);
		waitFor(finished(filled));
		assertEquals(1, prefs("userId").getInt("id", 0));
	}

	@Test
	public void accountInfoLoadsAndSaves() throws Exception {
		// loginAs writes only the preferences and skips the login request.
		loginAs(1, "学员");
		PerfectInformationActivity p = open(PerfectInformationActivity.class);
		// The page loads the user's record from the server. The wait ends once the mobile appears.
		waitFor(shows(p, R.id.userName_edit, MOBILE));
		assertEquals("123456", text(p, R.id.passWord_edit));
		assertEquals("student@eduportal.example", text(p, R.id.confirm_email_edit));
		assertEquals("搜索引擎", text(p, R.id.level2));
		// A fresh SMS code is sent and entered along with the changes.
		click(p, R.id.get_obtain_code);
		waitFor(codeSent(MOBILE));
		type(p, R.id.verification_code_edit, backend.store.smsCode(MOBILE));
		type(p, R.id.confirm_email_edit, "new@eduportal.example");
		type(p, R.id.passWord_edit, "654321");
		type(p, R.id.confirm_passWord_edit, "654321");
		click(p, R.id.level1);
		pick("一级订单", 1);
		click(p, R.id.level2);
		pick("二级订单", 1);
		click(p, R.id.config_modify);
		waitFor(toasted("完善成功"));
		JSONObject u = backend.store.user(1);
		assertEquals("new@eduportal.example", u.getString("email"));
		assertEquals("654321", u.getString("password"));
		// The second-level source is checked by its stored name.
		assertEquals("同事", u.getString("secondOrderSourceName"));
	}

	@Test
	public void agreementPageLoadsFromServer() throws Exception {
		Activity_Login login = open(Activity_Login.class);
		click(login, R.id.agree_protocol);
		UserAgreementActivity a = open(UserAgreementActivity.class, started(login));
		// Robolectric's WebView shadow records the last URL loaded, which must be the protocol
		// address.
		String url = shadowOf((WebView) a.findViewById(R.id.protocol_web)).getLastLoadedUrl();
		assertEquals(Address.GET_USER_PROTOCOL, url);
	}

	@Test
	public void settingsCacheSwitchNumberUpdateAbout() throws Exception {
		// A 4 KB file in the cache directory gives the cleaner something to delete.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[4096]);
		out.close();
		Activity_Setting set = open(Activity_Setting.class);
		// The setting shows 2 before any choice is saved.
		assertEquals("2", text(set, R.id.yunxu));
		click(set, R.id.cleanload);
		// Cleaning is confirmed in a dialog. Afterwards the file is gone and the size label is
		// empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		assertFalse(cached.exists());
		assertEquals("", text(set, R.id.loadnum));

		click(set, R.id.shezhi_cbtn);
		// The checkbox sets the numb/isboolean flag that TreeViewItemClickListener reads to allow
		// playback only on Wi-Fi.
		assertTrue(prefs("numb").getBoolean("isboolean", false));
		click(set, R.id.loadnumb);
		Activity_Loadnumber num = open(Activity_Loadnumber.class, started(set));
		click(num, R.id.loadnumthree);
		// The number picked is read back from the screen and must match the saved select_number.
		int chosen = Integer.parseInt(text(num, R.id.textfive));
		assertEquals(chosen, prefs("numb").getInt("select_number", 0));
		// A fresh Activity_Setting shows both choices, so they persist in preferences.
		Activity_Setting reopened = open(Activity_Setting.class);
		assertEquals(String.valueOf(chosen), text(reopened, R.id.yunxu));
		assertTrue(((CheckBox) reopened.findViewById(R.id.shezhi_cbtn)).isChecked());

		click(reopened, R.id.newsofware);
		// With the backend's default version the check reports up to date. Raising versionName
		// makes it open UpdateEditionActivity with the new name.
		waitFor(toasted("您的已经是最新版本！"));
		backend.store.data.getJSONObject("appVersion").put("versionName", "4.1");
		click(reopened, R.id.newsofware);
		Intent update = startedScreen(reopened, UpdateEditionActivity.class);
		assertEquals("4.1", update.getStringExtra("name"));
		click(reopened, R.id.aboutlayout);
		assertStarts(Activity_About.class, started(reopened));
	}

	@Test
	public void feedbackIsStoredWithItsWholeText() throws Exception {
		Activity_Setting set = open(Activity_Setting.class);
		click(set, R.id.feedbacklayout);
		// With no user logged in, feedback starts nothing and asks first. Confirming the dialog
		// opens Activity_Login.
		assertNull(started(set));
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's button handling, which is posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertStarts(Activity_Login.class, started(set));

		loginAs(1, "学员");
		click(set, R.id.feedbacklayout);
		Activity_Feedback fb = open(Activity_Feedback.class, started(set));
		click(fb, R.id.send_feedback);
		assertEquals("输入不能为空", toast());
		// The &, # and % characters check that the content reaches the server whole, not cut or
		// changed at characters that have meaning in URLs or form bodies.
		String text = "声音 & 画面不同步 #3 50%";
		type(fb, R.id.test_components, text);
		click(fb, R.id.send_feedback);
		waitFor(finished(fb));
		JSONObject stored = backend.store.list("feedback").getJSONObject(0);
		assertEquals(text, stored.getString("content"));
		assertEquals(1, stored.getIntValue("userId"));
	}

	@Test
	public void nicknameShowsOnMyPageAndAfterRestart() throws Exception {
		loginAs(1, "学员");
		Activity_Tabs tabs = open(Activity_Tabs.class);
		View my = myPage(tabs);
		assertEquals("学员", text(my, R.id.logingtext));
		my.findViewById(R.id.logingtext).performClick();
		// The my page starts the nickname screen for a result, so the request comes from the
		// for-result queue.
		ShadowActivity.IntentForResult req = shadowOf(tabs).getNextStartedActivityForResult();
		assertStarts(ModifyNicknameActivity.class, req.intent);
		ModifyNicknameActivity m = open(ModifyNicknameActivity.class, req.intent);
		type(m, R.id.nickname_edit, "小明");
		click(m, R.id.nickname_save);
		waitFor(finished(m));
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		// Robolectric does not deliver results on its own. receiveResult hands the nickname
		// screen's result to Activity_Tabs, and the label then shows the new name.
		shadowOf(tabs).receiveResult(req.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("小明", text(my, R.id.logingtext));
		assertEquals("小明", backend.store.user(1).getString("nickname"));

		// A fresh Activity_Tabs shows the new name, so it was saved and not only set on the view.
		Activity_Tabs restarted = open(Activity_Tabs.class);
		assertEquals("小明", text(myPage(restarted), R.id.logingtext));
	}

	@Test
	public void logOutThenLogInAgain() throws Exception {
		loginAs(1, "学员");
		Activity_Tabs tabs = open(Activity_Tabs.class);
		View my = myPage(tabs);
		my.findViewById(R.id.quit_layout).performClick();
		// Logging out is confirmed in a dialog. The user id becomes 0, the label asks to log in,
		// and the quit row hides.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		// The default of -1 lets the check tell a stored 0 from a missing value.
		assertEquals(0, prefs("userId").getInt("id", -1));
		assertEquals("立即登录", text(my, R.id.logingtext));
		assertEquals(View.GONE, my.findViewById(R.id.quit_layout).getVisibility());
		// The server learns of the log-out asynchronously, and the user's online flag turns false.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.FALSE.equals(backend.store.user(1).get("online"));
			}
		});

		my.findViewById(R.id.collectlayout).performClick();
		// The collect row needs a login. Confirming its dialog, after the looper idles, opens
		// Activity_Login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertStarts(Activity_Login.class, started(tabs));
		my.findViewById(R.id.logingtext).performClick();
		Activity_Login login = open(Activity_Login.class, started(tabs));
		logIn(login, MOBILE, "123456");
		waitFor(finished(login));
		assertStarts(Activity_Tabs.class, started(login));
		assertEquals(1, prefs("userId").getInt("id", 0));
		// Logging in again sets the online flag back to true.
		assertEquals(Boolean.TRUE, backend.store.user(1).get("online"));
	}

	@Test
	public void accountPageOfUnknownUserStaysOpen() throws Exception {
		PerfectInformationActivity p = open(PerfectInformationActivity.class);
		// With no user id stored, the info page's load ends when its dialog closes. settle lets
		// any late reply arrive, and the page must still not finish itself.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		settle();
		assertFalse(p.isFinishing());
	}

	@Test
	public void changedFirstOrderDropsTheSecondOrder() throws Exception {
		Activity_Regist reg = open(Activity_Regist.class);
		click(reg, R.id.level1);
		pick("一级订单", 0);
		click(reg, R.id.level2);
		pick("二级订单", 1);
		assertEquals("社交媒体", text(reg, R.id.level2));
		click(reg, R.id.level1);
		pick("一级订单", 1);
		// Picking another first-level source clears the second-level one, both in registration and
		// on the info page.
		assertEquals("", text(reg, R.id.level2));

		loginAs(1, "学员");
		PerfectInformationActivity p = open(PerfectInformationActivity.class);
		waitFor(shows(p, R.id.level2, "搜索引擎"));
		click(p, R.id.level1);
		pick("一级订单", 1);
		assertEquals("", text(p, R.id.level2));
	}

	@Test
	public void errorPageRepliesLeaveUpdateCheckAndCodeLoginUsable() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// The handler returns an HTML error page in place of the expected reply and counts each
		// call.
		Backend.Handler errorPage = r -> {
			asked.incrementAndGet();
			return "<html><body>502 Bad Gateway</body></html>";
		};
		// The version file and the mobile-key request both get the error page.
		answer("/static/app/v4.txt", errorPage);
		answer("/app/getMobileKey", errorPage);
		Activity_Setting set = open(Activity_Setting.class);
		click(set, R.id.newsofware);
		// The update check reports a network problem and opens nothing.
		waitFor(toasted("网络连接好像有点问题哦！"));
		assertNull(started(set));

		LoginByMobileCodeActivity sms = open(LoginByMobileCodeActivity.class);
		type(sms, R.id.etuser, MOBILE);
		click(sms, R.id.get_code);
		// The first counted call came from the update check, so a count of two means the key
		// request was answered.
		waitFor(() -> asked.get() == 2);
		// settle gives the bad reply time to be handled. No code is sent, and the button stays
		// enabled so the user can try again.
		settle();
		assertNull(backend.store.smsCode(MOBILE));
		assertTrue(sms.findViewById(R.id.get_code).isEnabled());
	}
}
