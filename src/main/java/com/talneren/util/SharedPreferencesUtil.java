/*
 * Gives typed read and write access to the private "renda_config" preferences file. Reads return
 * the given default, or 0, when a key is absent, and each write commits at once.
 */
package com.talneren.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("renda_config", Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		// Returns 0 for a missing key and throws ClassCastException if the key holds another type.
		return sp.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public float getFloat(String key) {
		return sp.getFloat(key, 0);
	}

	public void putInt(String key, int value) {
		// commit writes to disk synchronously and blocks the caller, and its boolean result is
		// dropped. Each put opens its own editor, so two puts mean two separate writes.
		sp.edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putFloat(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}
}
