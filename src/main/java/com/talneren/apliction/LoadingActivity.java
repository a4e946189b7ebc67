/*
 * Shows a splash layout, then opens Activity_Tabs after a delay. It reads a first-launch flag from
 * shared preferences, starts a DRMServer and stores its port on the application object. It then
 * posts a MyAction task: 1 second on the first launch, when it also clears the flag, and 5 seconds
 * on every later launch.
 */
package com.talneren.apliction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.R;

public class LoadingActivity extends Activity {

	private Handler handler;
	private SharedPreferences preferences;
	private boolean firstLaunch;

	private RenDaApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		preferences = getSharedPreferences("file", MODE_PRIVATE);
		// The default of true means a missing preference counts as the first launch.
		firstLaunch = preferences.getBoolean("boolean", true);

		DRMServer server = new DRMServer();
		server.start();
		app = (RenDaApplication) getApplication();
		// The port is only known once start() has run, so it is read after it and kept on the
		// application object.
		app.setDrmServerPort(server.getPort());

		Log.i("path", Environment.getExternalStorageDirectory() + "路径");
		if (firstLaunch) {
			handler = new Handler();
			handler.postDelayed(new MyAction(), 1000);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("boolean", false);
			// The flag is written now, but the field keeps true, so MyAction on this run still
			// takes its firstLaunch branch.
			editor.commit();

		} else {

			handler = new Handler();
			// On later launches the splash stays up five times as long as on the first.
			handler.postDelayed(new MyAction(), 5000);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();

		}
		// super.onKeyDown is not called, and false reports every key, Back included, as not
		// handled here.
		return false;
	}

	/**
	 * Both branches start Activity_Tabs and finish the splash, so the flag only changes the delay
	 * chosen in onCreate.
	 */
	class MyAction implements Runnable {
		@Override
		public void run() {
			if (firstLaunch) {

				Intent intent = new Intent();
				intent.setClass(LoadingActivity.this, Activity_Tabs.class);
				startActivity(intent);
				LoadingActivity.this.finish();
			} else {
				Intent intent = new Intent(LoadingActivity.this,
						Activity_Tabs.class);
				startActivity(intent);
				LoadingActivity.this.finish();
			}
		}

	}
}
