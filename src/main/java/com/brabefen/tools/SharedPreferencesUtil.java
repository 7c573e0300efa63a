package com.brabefen.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named preferences file, typed by the value passed.
 */
public class SharedPreferencesUtil {

	private Context context;

	public SharedPreferencesUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	// Returns the stored value as the type of defValue, or defValue when the key is absent.
	public Object readbackUp(String file, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (!sp.contains(key)) {
			return defValue;
		}
		if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		}
		return sp.getString(key, (String) defValue);
	}

	public void editSharedPreferences(String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}
}
