package android.support.v4.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.obletia.tachograph.R;
import com.obletia.tachograph.bean.VideoInfo;
import com.obletia.tachograph.tree.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Screen, brightness, network, time and tree-node helpers shared by the activities and adapters.
 */
public final class AppUtils {

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
	 * example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px; without the 0.5 it would give 4.
	 */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** The system brightness, 0 to 255; 255 when the setting cannot be read. */
	public static int getBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * This writes the system-wide brightness setting, not the brightness of one window, so it
	 * affects every app.
	 */
	public static void setBrightness(ContentResolver resolver, int brightness) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	/**
	 * When the mode setting is missing it reads as manual, so the method returns false.
	 */
	public static boolean isAutoBrightness(ContentResolver resolver) {
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * With no active network the result is false, never an exception.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	/**
	 * This is true only while the active network is Wi-Fi and connected. A connected mobile
	 * network gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * An empty string stands in for the version when the package cannot be found.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The current time in the given pattern, e.g. "HH:mm". */
	public static String getCurrentTime(String pattern) {
		// A new formatter per call keeps this usable from any thread, since SimpleDateFormat
		// instances are not thread-safe. Locale.US keeps the digits ASCII whatever the device
		// language.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** Parses a date string in the given pattern to milliseconds; 0 when it does not match. */
	public static long parseTime(String date, String pattern) {
		try {
			// Text that does not match the pattern throws ParseException and gives 0. Text after a
			// matching start is ignored.
			return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Gives back the video a file node was built from, as playVideo and saveToHistory use it. */
	public static VideoInfo toVideoInfo(Node node) {
		// This copies every field that getSortedNodes copied into the node, so a round trip keeps
		// the time, size, length and favourite flag.
		VideoInfo video = new VideoInfo(node.getId(), node.getpId(), node.getName());
		video.setFilePath(node.getFilePath());
		video.setTime(node.getTime());
		video.setTime_YMD(node.getTime_YMD());
		video.setTime_Hour(node.getTime_Hour());
		video.setVideoSize(node.getVideoSize());
		video.setLength(node.getVideoLength());
		video.setFavor(node.isFavor());
		return video;
	}

	/**
	 * Builds a node per video of the grouped list, links parents and children, and returns them in
	 * tree order with the nodes above the given level expanded.
	 */
	public static List getSortedNodes(List videos, int expandLevel) {
		List nodes = new ArrayList();
		for (Iterator it = videos.iterator(); it.hasNext();) {
			VideoInfo video = (VideoInfo) it.next();
			Node node = new Node(video.getNodeId(), video.getParentId(), video.getName(), video.getFilePath());
			node.setTime(video.getTime());
			node.setTime_YMD(video.getTime_YMD());
			node.setTime_Hour(video.getTime_Hour());
			node.setVideoSize(video.getVideoSize());
			node.setVideoLength(video.getLength());
			node.setFavor(video.isFavor());
			nodes.add(node);
		}
		// Every pair is compared, so this is n squared. A node becomes a child of each node whose
		// id equals its pId, so a duplicate id gets the child twice. Children keep the order of
		// the input list.
		for (int i = 0; i < nodes.size(); i++) {
			Node child = (Node) nodes.get(i);
			for (int j = 0; j < nodes.size(); j++) {
				Node parent = (Node) nodes.get(j);
				if (child.getpId() == parent.getId()) {
					child.setParent(parent);
					parent.getChildren().add(child);
				}
			}
		}
		// Only roots start a walk. Each walk is depth-first, so a parent always comes before its
		// children.
		List sorted = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node) nodes.get(i);
			if (node.isRoot()) {
				addNode(sorted, node, expandLevel);
			}
		}
		return sorted;
	}

	private static void addNode(List sorted, Node node, int expandLevel) {
		sorted.add(node);
		// With expandLevel 1, only nodes of level 0 open; with expandLevel 0, none do.
		if (node.getLevel() < expandLevel) {
			node.setExpand(true);
		}
		// The icon is set after the expand flag, so a group shows its open or closed icon
		// correctly.
		setIcon(node);
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			addNode(sorted, (Node) it.next(), expandLevel);
		}
	}

	/** The nodes to show: roots and the children of expanded nodes, with their icons refreshed. */
	public static List filterVisibleNodes(List nodes) {
		List visible = new ArrayList();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			// The input order is kept, so a list from getSortedNodes stays in tree order.
			if (node.isRoot() || node.isParentExpand()) {
				setIcon(node);
				visible.add(node);
			}
		}
		return visible;
	}

	/** Icon -1 marks a file leaf; groups show whether they are open. */
	private static void setIcon(Node node) {
		// Leaves get -1 so click handlers can tell file rows from group rows.
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else {
			node.setIcon(node.isExpand() ? R.drawable.tree_ex : R.drawable.tree_ec);
		}
	}
}
