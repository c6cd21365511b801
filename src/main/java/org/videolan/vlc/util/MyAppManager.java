package org.videolan.vlc.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open activities by name, so one screen can close another.
 */
public final class MyAppManager {
	/**
	 * The map holds strong references. An activity stays reachable until it is removed or finished
	 * through this class. The HashMap is unsynchronized.
	 */
	private static final Map activities = new HashMap();

	public static void putActivity(Activity activity, String name) {
		// Putting under a name already in use replaces the earlier activity without finishing it.
		activities.put(name, activity);
	}

	public static Activity getActivity(String name) {
		return (Activity) activities.get(name);
	}

	public static void removeActivity(String name) {
		activities.remove(name);
	}

	/** Finishes the activity kept under the name, if any, and forgets it. */
	public static void finishActivity(String name) {
		// The entry is removed before finish, so later lookups never return the closing activity.
		Activity activity = (Activity) activities.remove(name);
		if (activity != null) {
			activity.finish();
		}
	}
}
