/*
 * Stores every value in one private preferences file, choosing the typed getter or setter from the
 * runtime type of the value or default.
 */
package org.videolan.vlc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Reads and saves the app's preferences, and shows short toasts.
 */
public final class SharedDataUtils {
	private static final String PREFERENCES = "config";

	/** Returns the stored value of the default's type, or the default when none is stored. */
	public static Object getPreference(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// Any other default type, such as Float, falls back to a string read with the default's
		// text form, which pairs it with setPreference's string branch.
		return sp.getString(key, String.valueOf(defaultValue));
	}

	public static void setPreference(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE).edit();
		// The types match getPreference's branches, so a saved value reads back only when the same
		// default type is used; a Float is saved as its text.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		EditorCommitHelper.applyOrCommit(editor);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
