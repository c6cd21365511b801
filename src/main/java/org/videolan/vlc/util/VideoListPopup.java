package org.videolan.vlc.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obletia.tachograph.R;
import com.obletia.tachograph.VideoPlayerActivity;
import com.obletia.tachograph.adapter.PlayHistoryAdapter;
import com.obletia.tachograph.adapter.VideoListAdapter;

import java.util.ArrayList;

/**
 * The popups opened from the player's toolbar buttons: 1 recordings tree, 2 play history,
 * 3 gravity sensor, 4 recording settings, 5 loudspeaker.
 */
public final class VideoListPopup {
	final VideoPlayerActivity activity;
	ArrayList sourceList;
	ArrayList displayList = new ArrayList();
	ListView videoListView;
	PullRefreshView refreshView;
	private View loadingView;
	private View emptyView;
	private VideoListAdapter adapter;
	private PlayHistoryAdapter historyAdapter;
	private PopupWindow listWindow;
	private PopupWindow popupWindow;

	public VideoListPopup(VideoPlayerActivity activity, ArrayList list) {
		this.activity = activity;
		this.sourceList = list;
	}

	/**
	 * Closes any open popup first. The meaning of data depends on type: unused for 1, the history
	 * list for 2, a level for 3 and 5, and a list of [segment, size index] for 4. Any other type
	 * shows nothing.
	 */
	public void showMenu(View anchor, Object data, int type) {
		dismissMenu();
		switch (type) {
		case 1:
			// The list window is kept, so the adapter stays bound to the same ListView.
			if (listWindow == null) {
				refreshView = (PullRefreshView) View.inflate(activity, R.layout.popup_video_list, null);
				refreshView.popup = this;
				videoListView = (ListView) refreshView.findViewById(R.id.lv_video);
				loadingView = refreshView.findViewById(R.id.tv_loading);
				emptyView = refreshView.findViewById(R.id.tv_no_video);
				videoListView.setOnScrollListener(new PullRefreshScrollListener(this));
				listWindow = newWindow(refreshView);
			}
			// The tree loads only while sourceList is empty, so reopening shows the last list
			// until a pull reloads it.
			popupWindow = listWindow;
			popupWindow.showAsDropDown(anchor);
			if (sourceList.isEmpty()) {
				loadVideos();
			}
			return;
		case 2:
			View history = View.inflate(activity, R.layout.popup_play_history, null);
			// Each opening builds a new history view, so the previous adapter is released before
			// being replaced.
			if (historyAdapter != null) {
				historyAdapter.release();
			}
			historyAdapter = new PlayHistoryAdapter(activity, (ArrayList) data);
			((ListView) history.findViewById(R.id.lv_history)).setAdapter(historyAdapter);
			popupWindow = newWindow(history);
			break;
		case 3:
			popupWindow = newWindow(radios(R.layout.popup_gravity, new int[] { R.id.gravity_rb_close,
					R.id.gravity_rb_low, R.id.gravity_rb_middle, R.id.gravity_rb_high },
					(Integer) data, new GravityCheckListener(this)));
			break;
		case 4:
			ArrayList values = (ArrayList) data;
			View setting = radios(R.layout.popup_video_setting, new int[] { R.id.resolution_rb_1minte,
					R.id.resolution_rb_3minte, R.id.resolution_rb_5minte },
					(Integer) values.get(0), new TimeSegmentCheckListener(this));
			String[] sizes = activity.getResources().getStringArray(R.array.video_sizes);
			// An index outside video_sizes shows the number itself; for example, -1 shows "-1".
			int size = (Integer) values.get(1);
			((TextView) setting.findViewById(R.id.tv_video_size)).setText(activity.getString(R.string.str_video_size,
					size >= 0 && size < sizes.length ? sizes[size] : String.valueOf(size)));
			popupWindow = newWindow(setting);
			break;
		case 5:
			popupWindow = newWindow(radios(R.layout.popup_loudspeaker, new int[] { R.id.record_rb_close,
					R.id.record_rb_open }, (Integer) data, new LoudspeakerCheckListener(this)));
			break;
		default:
			return;
		}
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * This is the last window shown, which may already be dismissed; it is null before the first
	 * showMenu.
	 */
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Windows are only hidden here. The list window is reused by the next showMenu(1).
	 */
	public void dismissMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** Fetches the device's list on a worker thread; also called by the refresh view when pulled. */
	void loadVideos() {
		// A load already running fills the list itself.
		if (loadingView.getVisibility() == View.VISIBLE) {
			return;
		}
		// The list is cleared before the worker starts. It stays empty until the worker fills it,
		// so showMenu also triggers a load while one is pending.
		sourceList.clear();
		videoListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		new Thread(new LoadVideosTask(this, videoListView, loadingView, emptyView, 1)).start();
	}

	/**
	 * Runs on the UI thread once LoadVideosTask has filled displayList: shows the list, hides the
	 * loading text, shows the empty text when there is nothing; mode is VideoListAdapter's mode.
	 */
	static void showVideoList(VideoListPopup popup, View listView, View loadingView, View emptyView, int mode) {
		// The adapter is created on the first load and reloaded after that, so the ListView keeps
		// one adapter and one click listener.
		if (popup.adapter == null) {
			popup.adapter = new VideoListAdapter(popup.videoListView, popup.activity, popup.displayList, mode);
			popup.adapter.setOnNodeClickListener(new PlayNodeClickListener(popup));
			popup.videoListView.setAdapter(popup.adapter);
		} else {
			popup.adapter.reload(popup.displayList, mode);
		}
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(popup.displayList.isEmpty() ? View.VISIBLE : View.GONE);
		// A fresh list is at its top, so pulling down may reload it.
		popup.refreshView.setPullRefreshEnable(true);
	}

	/** Inflates a radio popup and checks the button for value before listening, so nothing is sent. */
	private View radios(int layout, int[] ids, int value, RadioGroup.OnCheckedChangeListener listener) {
		View content = View.inflate(activity, layout, null);
		RadioGroup group = (RadioGroup) content.findViewById(R.id.rg_options);
		// A value outside ids leaves no button checked.
		if (value >= 0 && value < ids.length) {
			group.check(ids[value]);
		}
		group.setOnCheckedChangeListener(listener);
		return content;
	}

	private PopupWindow newWindow(View content) {
		// A focusable window takes the touches while shown.
		PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		// A background lets a touch outside close the window on every API level.
		window.setBackgroundDrawable(new ColorDrawable(0));
		return window;
	}
}
