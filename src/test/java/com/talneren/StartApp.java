package com.talneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talneren.apliction.LoadingActivity;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.R;
import com.talneren.rendaAccount.SelectMajorActivity;

/**
 * The start command's host part (not a test; run with -Dtest=StartApp): starts the stand-in server, launches the app
 * from LoadingActivity as Android does and, acting as a user, walks the splash and the four tabs, printing the
 * texts each screen shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), LoadingActivity.class.getName());
		Activity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		show("splash", splash.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		Activity_Tabs tabs = open(Activity_Tabs.class, startedScreen(splash, Activity_Tabs.class));
		run(3);
		showTabs(tabs, "logged out");

		// The exam tab asks a logged-out user to log in: log in there with the stand-in server's demo account.
		click(tabs, R.id.myCourseButton);
		Activity login = open(Activity_Login.class, startedScreen(tabs, Activity_Login.class));
		((EditText) login.findViewById(R.id.etuser)).setText("13800000000");
		((EditText) login.findViewById(R.id.etpassword)).setText("123456");
		((CheckBox) login.findViewById(R.id.imagecheck)).setChecked(true);
		click(login, R.id.btn_login);
		run(3);
		tabs = open(Activity_Tabs.class, startedScreen(login, Activity_Tabs.class));
		run(3);

		// Choose a subject in the home menu, then the exam subject the exam tab asks for.
		click(tabs, R.id.home_menu);
		run(1);
		ExpandableListView menu = (ExpandableListView) tabs.findViewById(R.id.expandableListView);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		run(3);
		click(tabs, R.id.myCourseButton);
		Activity major = open(SelectMajorActivity.class, startedScreen(tabs, SelectMajorActivity.class));
		run(2);
		View first = ((ViewGroup) major.findViewById(R.id.major_list_view)).getChildAt(0);
		show("exam subject choice", major.getWindow().getDecorView());
		first.performClick();
		run(3);
		showTabs(tabs, "logged in");
	}

	private static void showTabs(Activity_Tabs tabs, String state) throws Exception {
		int[] buttons = {R.id.courseCentreButton, R.id.liveButton, R.id.myCourseButton, R.id.myButton};
		String[] pages = {"HomeNewFragment", "Fragment_LiveCourse", "ExamMainFragment", "Activity_Four"};
		for (int i = 0; i < buttons.length; i++) {
			if (i == 2 && state.equals("logged out")) {
				continue;
			}
			click(tabs, buttons[i]);
			run(1);
			for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
				if (f.getClass().getSimpleName().equals(pages[i])) {
					show("tab " + (i + 1) + " " + pages[i] + " (" + state + ")", f.getView());
				}
			}
		}
	}

	/** Lets the server's answers arrive and the screens lay out, for about this many seconds. */
	private static void run(int seconds) throws Exception {
		for (int i = 0; i < seconds * 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void show(String title, View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		root.layout(0, 0, 1080, root.getMeasuredHeight());
		StringBuilder sb = new StringBuilder();
		texts(root, sb);
		System.out.println("=== " + title + ":" + sb);
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n    ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
