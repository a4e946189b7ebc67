package com.talneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;

/** Base of the app's tests: a clean stand-in server, and the main looper run until the server has answered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		backend.reset();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for half a second, for answers that change nothing a test can wait for. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Stores a log-in as Activity_Login does after the server accepted it. */
	protected static void loginAs(int userId, String name) {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("id", userId).commit();
		c.getSharedPreferences("userName", Context.MODE_PRIVATE).edit().putString("userName", name).commit();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The next screen that the activity started, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The next screen of that class (any, for null) that the activity starts, skipping others; waits for it. */
	protected static Intent startedScreen(final Activity a, final Class<?> screen) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				while (found[0] == null && (i = started(a)) != null) {
					if (screen == null || (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static Callable<Boolean> shows(final View root, final int id, final String part) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text(root, id).contains(part);
			}
		};
	}

	protected static Callable<Boolean> shows(Activity a, int id, String part) {
		return shows(a.getWindow().getDecorView(), id, part);
	}

	protected static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	protected static Callable<Boolean> toasted(final String message) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return message.equals(toast());
			}
		};
	}

	/** The view of the activity's fragment of that type, once it has one; else null. */
	protected static View fragmentView(FragmentActivity a, Class<?> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	/** Lays the list out on a phone's screen, 1080 pixels wide. */
	protected static RecyclerView.Adapter layout(RecyclerView rv) {
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 4000);
		return rv.getAdapter();
	}

	protected static View row(RecyclerView rv, int pos) {
		layout(rv);
		return rv.findViewHolderForAdapterPosition(pos).itemView;
	}

	/** A pull by the finger over a pull-to-refresh view: dy > 0 pulls down, dy < 0 up. */
	protected static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	/** A paid purchase as the server stores it: type 1 a course, package or live course, type 2 an exam subject. */
	protected void buy(int userId, int type, int id) {
		JSONObject p = new JSONObject();
		p.put("orderId", backend.store.nextOrderId());
		p.put("type", type);
		p.put(type == 2 ? "subjectId" : "courseId", id);
		p.put("trxStatus", "SUCCESS");
		backend.store.purchases(backend.store.user(userId)).add(p);
	}

	private final Map<String, Backend.Handler> ownRoutes = new HashMap<String, Backend.Handler>();

	/** Answers the path with the handler until the test ends, then with the stand-in's own handler again. */
	@SuppressWarnings("unchecked")
	protected void answer(String path, Backend.Handler handler) throws Exception {
		Field routes = Backend.class.getDeclaredField("routes");
		routes.setAccessible(true);
		Backend.Handler own = ((Map<String, Backend.Handler>) routes.get(backend)).put(path, handler);
		if (!ownRoutes.containsKey(path)) {
			ownRoutes.put(path, own);
		}
	}

	@After
	public void restoreRoutes() {
		for (Map.Entry<String, Backend.Handler> e : ownRoutes.entrySet()) {
			backend.route(e.getKey(), e.getValue());
		}
	}
}
