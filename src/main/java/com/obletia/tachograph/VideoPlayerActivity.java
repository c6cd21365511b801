package com.obletia.tachograph;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.tools.AppUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.socket.SocketConnection;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.obletia.tachograph.dvr.DeviceCommands;
import com.obletia.tachograph.bean.Config;
import com.obletia.tachograph.bean.VideoInfo;
import com.obletia.tachograph.tree.Node;
import com.obletia.tachograph.view.AlertDialog;
import com.obletia.tachograph.view.PlayerView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.videolan.vlc.util.MyAppManager;
import org.videolan.vlc.util.SharedDataUtils;
import org.videolan.vlc.util.VideoListPopup;
import org.videolan.vlc.util.VideoUtils;

public class VideoPlayerActivity extends BaseActivity implements Handler.Callback,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, PlayerView.OnChangeListener {

	// VIEW
	PlayerView playerView;
	private ImageButton playButton;// 播放按钮
	private View loadingView;
	private TextView bufferPercentText;
	private ImageButton backwardButton;
	private ImageButton forwardButton;
	private SeekBar progressSeekBar;
	private TextView currentTimeText;
	TextView sysTimeText;
	private TextView totalTimeText;
	private ImageButton lockButton; // 横屏时的锁屏按钮
	/**
	 * Created in onCreate with this activity as its callback, and it must exist before
	 * showControls, hideControls or resetPlayerView first run. Every overlay and progress timing
	 * message (codes 0 to 4) goes through it.
	 */
	private Handler uiHandler;
	private View bottomOverlayView;
	private View topBarView;
	private View leftPanelView;
	private LinearLayout leftPanelBg;
	private VideoListPopup popupMenu;
	/**
	 * True after left_iv_btn has slid the panel out; while it is true, showControls leaves the
	 * panel where it is instead of sliding it back in.
	 */
	private boolean leftPanelOpen;

	private int screenWidth; // 屏幕宽度

	// 手势处理
	private GestureDetector gestureDetector;
	private RelativeLayout volumeGestureLayout;
	private RelativeLayout progressGestureLayout;
	private TextView volumePercentText;
	private TextView progressTimeText;
	private ImageView volumeGestureIcon;
	private ImageView progressGestureIcon;
	/**
	 * Set by onDown and cleared at the end of every onScroll, so the gesture kind is chosen only
	 * on the first scroll event after a touch-down and then kept for the rest of the drag.
	 */
	private boolean gestureStarted = false;
	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_PROGRESS = 1;
	private static final int GESTURE_VOLUME = 2;
	private static final int GESTURE_BRIGHTNESS = 3;
	/**
	 * Reset to GESTURE_NONE on ACTION_UP in onTouch, which ends the current drag's mode.
	 */
	private int gestureMode = GESTURE_NONE;

	/**
	 * Recomputed from the player's current time on each progress scroll event, so one event moves
	 * at most 3000 ms away from the actual playback position.
	 */
	private long seekTargetTime = 0;// 快进/快退目标时间
	/**
	 * Duration in seconds as passed to playVideo (which multiplies it by 1000); kept so the play
	 * button can restart the same file once playState is 3.
	 */
	private long currentVideoLength; // 当前播放视频的时长

	private AudioManager audioManager;
	/**
	 * Captured in onCreate before any gesture changes the brightness, and written back in
	 * onDestroy.
	 */
	private int originalBrightness; // 默认亮度
	private boolean autoBrightnessOriginal; // 默认是否自动调节亮度
	private int maxVolume, currentVolume;
	/**
	 * maxBrightness is fixed at 255 in onCreate; the brightness gesture clamps currentBrightness
	 * to 0..255 before writing it.
	 */
	private int maxBrightness, currentBrightness;

	// 时间相关
	private StringBuilder formatBuilder;
	/**
	 * Appends into formatBuilder, which formatTime empties before each call so the returned string
	 * holds only one time.
	 */
	private Formatter formatter;
	/**
	 * Length of the playing file in milliseconds. playVideo sets it, stopPlayback resets it to 0,
	 * and startPlayback leaves it unchanged. With a value of 0, updateProgress skips its
	 * end-of-file pause.
	 */
	private long videoLengthMs = 0;

	private Button modeButton;
	private Button nextButton;
	/**
	 * Shared with the VideoListPopup built in onCreate, which receives this same list object;
	 * btn_next wraps its index over the list's size.
	 */
	private ArrayList playlist = new ArrayList();
	/**
	 * Starts at -1 so the first btn_next click selects index 0.
	 */
	private int currentIndex = -1;

	private String playUrl = Config.DEVICE_RTSP_URL;// 播放url
	private VideoInfo currentVideo;

	// 播放状态
	private boolean screenLocked; // 横屏时设置锁屏，锁屏后不能点击进度条之类的控件
	private boolean controlsVisible; // 控件是否可见

	// 连接提示View
	ImageView disconnectTipsView;
	private RelativeLayout rootLayout;
	View recOnlineView; // 远程视频拍摄时显示的view

	/**
	 * Receives message 100 one second after onCreate; onDestroy removes any pending message 100.
	 */
	Handler delayHandler = new PlayerHandler(this);
	/**
	 * Built at most once per activity instance, and only while the key_first_enter preference is
	 * false.
	 */
	private AlertDialog firstEnterDialog = null; // 首次进入时弹框

	/**
	 * updateProgress sets 3 when the end of a file is reached, and ib_play then restarts
	 * currentVideo through playVideo instead of resuming.
	 */
	int playState; // 播放状态（0无播放、1播放列表、2实时预览、3暂停）
	private int modeIndex = 0;

	/**
	 * Starts true; startPlayback and playVideo clear it and stopPlayback sets it. While it is
	 * true, scroll gestures are ignored, touches never hide the overlay, no auto-hide is
	 * scheduled, and ib_play starts a live stream.
	 */
	private boolean stopped = true; // 停止播放
	/**
	 * Set from outside through setOperating. If the hide message arrives while this is true, the
	 * flag is cleared and hiding is postponed by another 5 seconds.
	 */
	private boolean operating = false;
	/**
	 * Time of the last click that onMyClick accepted; rejected clicks do not move it.
	 */
	private long lastClickTime;

	public VideoPlayerActivity() {
	}

	/** 格式化时间 */
	private String formatTime(long amount) {
		// Example: 3725000 ms gives 3725 s, which splits into hours 1, minutes 2 and seconds 5 and
		// prints as 1:02:05; 65000 ms has no hours and prints as 01:05.
		long time = amount / 1000;
		long seconds = time % 60;
		long minutes = (time / 60) % 60;
		long hours = time / 3600;
		// The Formatter appends to formatBuilder, so without this reset each result would carry
		// every earlier time in front of it.
		formatBuilder.setLength(0);
		return hours > 0 ? formatter
				.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/** 保存到历史记录 */
	private void saveToHistory(VideoInfo video) {
		String filePath = video.getFilePath();
		// Copies the image file that VideoUtils associates with this path to its copy location
		// before the database is touched.
		VideoUtils.copyFile(VideoUtils.getImageFile(filePath),
				VideoUtils.getImageCopyFile(filePath), true);
		DbUtils db = DbUtils.create(this, "play_history");
		try {
			// A stored row that matches both file path and time only gets its playTime refreshed,
			// so replaying a file updates its row instead of adding another.
			List videos = db.findAll(VideoInfo.class);
			if (videos != null) {
				for (int i = 0; i < videos.size(); i++) {
					VideoInfo temp = (VideoInfo) videos.get(i);
					if (temp.getFilePath().equals(video.getFilePath())
							&& temp.getTime().equals(video.getTime())) {
						temp.setPlayTime(System.currentTimeMillis());
						db.saveOrUpdate(temp);
						db.close();
						return;
					}
				}
				// A new id is the row count plus one. For example, with 3 stored rows the new
				// video gets id 4, and an empty or null result gives id 1.
				video.setId(videos.size() + 1);
			} else {
				video.setId(1);
			}
			video.setPlayTime(System.currentTimeMillis());
			db.save(video);
			db.close();
		} catch (DbException e) {
			e.printStackTrace();

		}
	}

	/** 未关闭提示时弹框确认，否则停止播放后处理按钮操作 */
	private void checkTipsAndRun(String content, final View v) {
		// key_tips defaults to false, which shows the confirmation dialog and leaves the button
		// action to its listeners. Otherwise playback is stopped at once and the action runs only
		// if the record state read afterwards is 0.
		boolean isTips = (Boolean) SharedDataUtils.getPreference(this,
				"key_tips", false);
		if (!isTips) {
			new AlertDialog(this)
					.builder()
					.setTitle(getString(R.string.str_tips))
					.setMsg(content)
					.showCancelTips()
					.setCancelTips(new TipsCheckListener(this))
					.setNegativeButton(getString(R.string.str_ok),
							new DrStateClickListener(this, v))
					.setPositiveButton(getString(R.string.str_cancel),
							new PlayerDummyClickListener(this)).show();
			return;
		}
		stopPlayback();
		int state = DeviceCommands.getRecordState();
		Log.i("TAG4", "DR state = " + state);
		if (state == 0) {
			// handleToolbarClick checks the record state again, so it opens the menu only because
			// the state just read is 0.
			handleToolbarClick(v);
		} else {
			showReconnectTips();
		}

	}

	/** 判断文件是否存在 **/
	public static boolean isFileAvailable(String videoPath) {
		// The file counts as available whenever DeviceCommands.findFile returns a non-null result
		// for this path.
		if (DeviceCommands.findFile(videoPath) != null) {
			return true;
		} else {
			return false;
		}

	}

	final void stopPlayback() {
		// resetPlayerView calls showControls, which queues a progress refresh. The
		// removeMessages(0) below cancels that refresh and any running loop, so the zeroed labels
		// stay at 00:00.
		resetPlayerView();
		// The player and progress UI are reset only when playback was running, but the device
		// commands below are sent on every call.
		if (!stopped) {
			Log.i("TAG", "停止");
			playState = 0;
			playButton.setBackgroundResource(R.drawable.play);
			stopped = true;
			playerView.stop();
			uiHandler.removeMessages(0);
			videoLengthMs = 0;
			currentTimeText.setText("00:00");
			totalTimeText.setText("00:00");
			progressSeekBar.setMax(0);
			progressSeekBar.setProgress(0);
		}
		DeviceCommands.stopPlay();
		DeviceCommands.leavePlayback();
		DeviceCommands.enterPlayback();
	}

	/**
	 * 幻灯片左移，隐藏左边面板
	 */
	private void slideLeftPanelOut() {
		// Moves the panel left by the measured width of leftPanelBg and turns the arrow 180
		// degrees, both over 500 ms. The pivot is set to the arrow's centre so it rotates in
		// place.
		final ImageView btn = (ImageView) leftPanelView
				.findViewById(R.id.left_iv);

		float width = VideoUtils.measureWidth(leftPanelBg);
		ObjectAnimator.ofFloat(leftPanelView, "translationX",
				-width).setDuration(500).start();
		ObjectAnimator.ofFloat(btn, "rotation",
				180.0f).setDuration(500).start();
		SocketConnection.setPivotXCompat(btn, btn.getWidth() / 2);
		SocketConnection.setPivotYCompat(btn, btn.getHeight() / 2);
	}

	/**
	 * 幻灯片右移，显示左边面板
	 */
	private void slideLeftPanelIn() {
		final ImageView btn = (ImageView) leftPanelView
				.findViewById(R.id.left_iv);

		// Returns the panel and arrow to translation 0 and rotation 0, undoing slideLeftPanelOut.
		ObjectAnimator.ofFloat(leftPanelView, "translationX",
				0.0f).setDuration(500).start();
		ObjectAnimator.ofFloat(btn, "rotation",
				0.0f).setDuration(500).start();
		SocketConnection.setPivotXCompat(btn, btn.getWidth() / 2);
		SocketConnection.setPivotYCompat(btn, btn.getHeight() / 2);
	}

	private void hideBufferView() {
		loadingView.setVisibility(View.GONE);
	}

	private void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	/** 在线播放 */
	final void startPlayback() {
		// Without a socket connection nothing is sent to the device and the player state stays
		// unchanged.
		if (!VLCApplication.isSocketConnected()) {
			showToast(R.string.str_unconnect_device);
			notConnected = true;
			return;
		}
		// The same enterPlayback, leavePlayback, startRecord sequence that onDestroy sends while
		// the socket is still connected.
		DeviceCommands.enterPlayback();
		DeviceCommands.leavePlayback();
		DeviceCommands.startRecord();
		stopped = false;
		playerView.initPlayer();
		playButton.setBackgroundResource(R.drawable.pause);
		playState = 2;
		playerView.playOnline(playUrl);
		showProgress(getString(R.string.str_loading_buffer));
		// Message 4 polls isPlaying every 500 ms. The placeholder background is hidden and the
		// player view shown only once that check returns true.
		uiHandler.sendEmptyMessageDelayed(4, 500);
	}

	/** 重置播放器视图 */
	private void resetPlayerView() {
		findViewById(R.id.default_bg).setVisibility(View.VISIBLE);
		playerView.setVisibility(View.GONE);
		showControls();
		// showControls may have queued a hide; removing message 2 keeps the overlay up while no
		// video is on screen.
		uiHandler.removeMessages(2);
	}

	/** 显示进度条、控制条 */
	private void showControls() {
		// While locked, only the lock button appears, for 5 seconds through message 3, and the
		// bars stay hidden.
		if (screenLocked) {
			lockButton.setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessageDelayed(3, 5000);
		} else {
			lockButton.setVisibility(View.GONE);
			ObjectAnimator.ofFloat(topBarView, "translationY",
					0.0f).setDuration(500).start();
			if (!leftPanelOpen) {
				slideLeftPanelIn();
			}
			ObjectAnimator.ofFloat(bottomOverlayView, "translationY",
					0.0f).setDuration(500).start();
			controlsVisible = true;
			// Starts the 20 ms progress loop. Removing message 2 before resending it restarts the
			// 5-second hide countdown instead of stacking timers.
			uiHandler.sendEmptyMessage(0);
			uiHandler.removeMessages(2);
			// The overlay is hidden automatically only during playback; when stopped it stays up
			// until touched.
			if (!stopped) {
				uiHandler.sendEmptyMessageDelayed(2, 5000);
			}
		}
	}

	/** 隐藏进度条、控制条 */
	private void hideControls() {
		// Hiding the bars always shows the lock button for 5 seconds, whether or not the screen is
		// locked.
		lockButton.setVisibility(View.VISIBLE);
		uiHandler.sendEmptyMessageDelayed(3, 5000);
		if (popupMenu != null && popupMenu.getPopupWindow() != null
				&& popupMenu.getPopupWindow().isShowing()) {
			popupMenu.getPopupWindow().dismiss();
		}
		// Each bar moves off screen by its own measured height, and the bottom bar moves an extra
		// 10 dp.
		ObjectAnimator.ofFloat(topBarView, "translationY",
				-VideoUtils.measureHeight(topBarView))
				.setDuration(500).start();
		slideLeftPanelOut();
		ObjectAnimator.ofFloat(bottomOverlayView, "translationY",
				VideoUtils.measureHeight(bottomOverlayView)
						+ AppUtils.dipToPx(this, 10.0F)).setDuration(500)
				.start();
		controlsVisible = false;
		// Stops the progress loop while the overlay is hidden; showControls restarts it.
		uiHandler.removeMessages(0);
		nextButton.setVisibility(View.GONE);
		modeButton.setVisibility(View.GONE);
	}

	/** 刷新播放进度条 */
	private int updateProgress() {
		if (playerView == null) {
			return 0;
		}
		// Both values are in milliseconds, and 1000 ms is added to the player's time. Example: at
		// time 59000 of a 60000 ms file, pos becomes 60000, equal to duration, so the player
		// pauses and playState becomes 3.
		int pos = (int) playerView.getTime();
		pos = pos + 1000;
		int duration = (int) videoLengthMs;
		progressSeekBar.setMax(duration);
		progressSeekBar.setProgress(pos);
		if (pos >= 0) {
			currentTimeText.setText(formatTime(pos));
		}
		if (duration >= 0) {
			totalTimeText.setText(formatTime(duration));
		}
		if (pos >= duration && duration != 0) {
			playerView.pause();
			playState = 3;
			playButton.setBackgroundResource(R.drawable.play);
		}
		return pos;
	}

	/** 处理工具栏按钮点击 */
	public final void handleToolbarClick(View v) {
		// Each case needs a connected socket (otherwise a toast and notConnected) and a record
		// state of 0 (otherwise checkTipsAndRun with this same view) before it opens the popup
		// with a mode number: 1 list, 2 history, 3 gravity, 4 video settings, 5 loudspeaker.
		// paly_btn_setting opens SettingActivity instead.
		switch (v.getId()) {
		case R.id.paly_btn_list:
			if (!VLCApplication.isSocketConnected()) {
				showToast(R.string.str_unconnect_device);
				notConnected = true;
				return;
			}
			int state = DeviceCommands.getRecordState();
			Log.i("TAG4", "paly_btn_list DR state = " + state);
			if (state != 0) {
				checkTipsAndRun(
						getString(R.string.str_stop_record_and_play), v);
				return;
			}
			popupMenu.showMenu(v, playlist, 1); // 播放列表

			return;
		case R.id.paly_btn_setting:
			if (!VLCApplication.isSocketConnected()) {
				showToast(R.string.str_unconnect_device);
				notConnected = true;
				return;
			}
			if (DeviceCommands.getRecordState() != 0) {
				checkTipsAndRun(
						getString(R.string.str_stop_record_and_play), v);
				return;
			}
			// Cancels the pending auto-hide before leaving for the settings screen.
			uiHandler.removeMessages(2);
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			return;
		case R.id.iv_play_history:
			if (!VLCApplication.isSocketConnected()) {
				showToast(R.string.str_unconnect_device);
				notConnected = true;
				return;
			}
			if (DeviceCommands.getRecordState() != 0) {
				checkTipsAndRun(
						getString(R.string.str_stop_record_and_play), v);
				return;
			}
			List videos = null;
			DbUtils db = DbUtils.create(this, "play_history");
			try {
				// Reads every history row with Selector's descending flag set on playTime.
				videos = db.findAll(Selector.from(VideoInfo.class).orderBy(
						"playTime", true));
				db.close();
			} catch (DbException e) {
				// A database error and a null result both become an empty list, so the popup
				// always receives a list.
				videos = new ArrayList<VideoInfo>();
				db.close();
			}
			if (videos == null) {
				videos = new ArrayList<VideoInfo>();
			}
			popupMenu.showMenu(v, (ArrayList) videos, 2); // 播放历史
			return;
		case R.id.iv_gravity:
			if (!VLCApplication.isSocketConnected()) {
				showToast(R.string.str_unconnect_device);
				notConnected = true;
				return;
			}
			if (DeviceCommands.getRecordState() != 0) {
				checkTipsAndRun(
						getString(R.string.str_stop_record_and_play), v);
				return;
			}
			int value = DeviceCommands.getGravitySensing();
			popupMenu.showMenu(v, Integer.valueOf(value), 3); // 重力感应
			return;
		case R.id.iv_video_setting:
			if (!VLCApplication.isSocketConnected()) {
				showToast(R.string.str_unconnect_device);
				notConnected = true;
				return;
			}
			if (DeviceCommands.getRecordState() != 0) {
				checkTipsAndRun(
						getString(R.string.str_stop_record_and_play), v);
				return;
			}
			int timeSegment = DeviceCommands.getTimeSegment();
			int videoSize = DeviceCommands.getVideoSize();
			// The popup receives the time segment at index 0 and the video size at index 1.
			ArrayList videoSettingList = new ArrayList();
			videoSettingList.add(timeSegment);
			videoSettingList.add(videoSize);
			popupMenu.showMenu(v, videoSettingList, 4); // 录像设置
			return;
		case R.id.iv_loudspeaker:
			if (!VLCApplication.isSocketConnected()) {
				showToast(R.string.str_unconnect_device);
				notConnected = true;
				return;
			}
			if (DeviceCommands.getRecordState() != 0) {
				checkTipsAndRun(
						getString(R.string.str_stop_record_and_play), v);
				return;
			}
			value = DeviceCommands.getLoudspeaker();
			popupMenu.showMenu(v, Integer.valueOf(value), 5); // 扬声器
		default:
			break;
		}
	}

	/**
	 * 按下某个节点播放
	 */
	public final void playNode(Node node, long duration) {
		// AppUtils.toVideoInfo converts the tree node, and playVideo does the rest with the same
		// duration.
		VideoInfo video = AppUtils.toVideoInfo(node);
		playVideo(video, duration);
	}

	/**
	 * 线上播放文件列表中的视频
	 * 
	 * @param video
	 * @param duration
	 */
	public final void playVideo(VideoInfo video, long duration) {
		this.currentVideo = video;
		currentVideoLength = duration;
		String videoPath = video.getFilePath();
		Log.i("TAG", "video url= " + videoPath + ",videoLength = "
				+ currentVideoLength);
		// On each failure path a toast is shown and no device command or player call is made.
		if (!VLCApplication.isSocketConnected()) {
			showToast(R.string.str_unconnect_device);
			notConnected = true;
		} else if (!isFileAvailable(videoPath)) {
			showToast(R.string.str_no_file);
		} else {
			DeviceCommands.getRecordState();
			DeviceCommands.enterPlayback();
			// The file is selected on the device by path, while the player still opens the same
			// playUrl as the live stream.
			DeviceCommands.playFile(videoPath);
			// duration is in seconds. For example, 90 becomes 90000 ms, which sets the seek bar
			// range.
			videoLengthMs = duration * 1000;
			stopped = false;
			playerView.initPlayer();
			playButton.setBackgroundResource(R.drawable.pause);
			playState = 1;
			playerView.playOnline(playUrl);

			showProgress(getString(R.string.str_loading_buffer));
			uiHandler.sendEmptyMessageDelayed(4, 500);
			popupMenu.dismissMenu();
		}
		// The history entry is saved on every call, including when the socket is down or the file
		// is missing.
		saveToHistory(video);
	}

	public final void setOperating(boolean isOperate) {
		Log.i("TAG", "isOperate = " + isOperate);
		operating = isOperate;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The operating flag defers hiding by one more 5-second period per set, then the next
		// message 2 hides the overlay.
		case 2: // 隐藏控制条
			if (operating) {
				operating = false;
				uiHandler.sendEmptyMessageDelayed(2, 5000);
			} else {
				hideControls();
			}
			break;
		case 1: // 加载完成，显示控制条
			showControls();
			hideLoadingView();
			break;
		case 3: // 隐藏锁屏按钮
			lockButton.setVisibility(View.GONE);
			break;
		// Reschedules itself every 20 ms until removeMessages(0) in hideControls, stopPlayback or
		// onDestroy.
		case 0: // 刷新进度
			updateProgress();
			uiHandler.sendEmptyMessageDelayed(0, 20);
			break;
		// Keeps polling every 500 ms with no retry limit until the player reports playing.
		case 4: // 等待在线播放开始
			if (!playerView.isPlaying()) {
				uiHandler.sendEmptyMessageDelayed(4, 500);
			} else {
				dismissProgress();
				findViewById(R.id.default_bg).setVisibility(View.GONE);
				playerView.setVisibility(View.VISIBLE);
				showControls();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// The player stops at once, and BackPressTask is posted 500 ms later on a new Handler.
		// superOnBackPressed lets such a task reach the inherited back handling.
		showProgress(getString(R.string.str_showprogress_tips));
		playerView.stop();

		new Handler(this)
				.postDelayed(new BackPressTask(this), 500);
	}

	/** 供延时任务调用父类的返回处理 */
	final void superOnBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBufferChanged(float buff) {
		Log.i("TAG", "加载进度  = " + buff);
		if (buff >= 100.0f) {
			hideLoadingView();
		} else {
			hideBufferView();
		}
		bufferPercentText.setText(2131296257 + (int)buff + "%");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Locking pins the current rotation: 90 maps to LANDSCAPE and 270 to REVERSE_LANDSCAPE,
		// while other rotations leave the requested orientation unchanged. Unlocking returns to
		// sensor landscape.
		case R.id.ib_lock: // 锁屏
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int orie = display.getOrientation();
			Log.i("TIP", "当前屏幕方向 = " + orie);
			if (screenLocked) {
				lockButton.setBackgroundResource(R.drawable.ic_lock);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				screenLocked = false;
			} else {
				lockButton.setBackgroundResource(R.drawable.ic_locked);
				if (!screenLocked) {

					switch (display.getOrientation()) {
					case Surface.ROTATION_90:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case Surface.ROTATION_270:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
					default:
						break;
					}
					screenLocked = true;
				}
			}
			break;
		case R.id.ib_backward:
			showControls();
			int length = (int) playerView.getLength();
			// Seeks only when the player reports it is seekable with a positive length. The
			// argument is a relative offset in milliseconds, so -10000 moves back 10 seconds.
			if (playerView.canSeekable() && length > 0) {
				playerView.seek(-10000); // 后退10秒
			}
			break;
		case R.id.ib_play: {
			// When stopped, the button starts a live stream. A network is required, and a
			// connection other than Wi-Fi first asks for confirmation through a dialog.
			if (stopped) {
				if (!AppUtils.isNetworkAvailable(this)) {
					showToast(R.string.str_no_network);
					return;
				}
				if (!AppUtils.isWifiConnected(this)) {
					new AlertDialog(this)
							.builder()
							.setTitle(getString(R.string.str_tips))
							.setMsg(getString(R.string.str_moblie_network_tips))
							.setNegativeButton(getString(R.string.str_ok),
									new StartPlaybackClickListener(this))
							.setPositiveButton(
									getString(R.string.str_cancel),
									new PlayerIdleClickListener(this)).show();
				} else {
					startPlayback();
				}
			} else if (playState == 3) {
				playVideo(currentVideo, currentVideoLength);
			} else {
				if (playerView.isPlaying()) {
					playerView.pause();
					playButton.setBackgroundResource(R.drawable.play);
				} else {
					playerView.play();
					playButton.setBackgroundResource(R.drawable.pause);
				}
			}
			// Called on every path that gets this far, so each press restarts the 5-second
			// auto-hide.
			showControls();
			break;
		}
		case R.id.ib_forward:
			showControls();
			length = (int) playerView.getLength();
			if (playerView.canSeekable() && length > 0) {
				playerView.seek(10000); // 快进10秒
			}
			break;

		default:
			break;
		}

	}

	/** 横竖屏切换时会调用 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("TIP", "onConfigurationChanged");
		// Resizes the video surface for the new orientation before the framework handles the
		// change.
		playerView.changeSurfaceSize();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		MyAppManager.putActivity(this, "VideoPlayerActivity");
		// 初始化变量
		Log.i("TAG", "onCreate");
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		disconnectTipsView = (ImageView) findViewById(R.id.iv_disconnect_tips);
		volumeGestureLayout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
		progressGestureLayout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
		progressTimeText = (TextView) findViewById(R.id.geture_tv_progress_time);
		volumePercentText = (TextView) findViewById(R.id.geture_tv_volume_percentage);
		progressGestureIcon = (ImageView) findViewById(R.id.gesture_iv_progress);
		volumeGestureIcon = (ImageView) findViewById(R.id.gesture_iv_player_volume);
		recOnlineView = findViewById(R.id.rl_rec_online);
		gestureDetector = new GestureDetector(this, this);
		// Making the root long-clickable lets its own touch handling consume ACTION_DOWN. Later
		// move events then still reach onTouch, even though onDown makes the detector return false
		// for the down event.
		rootLayout.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		rootLayout.setOnTouchListener(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Brightness is handled on the 0..255 scale used by the system brightness setting.
		maxBrightness = 255;
		currentBrightness = AppUtils.getBrightness(this);

		nextButton = (Button) findViewById(R.id.btn_next);
		modeButton = (Button) findViewById(R.id.btn_mode);

		screenWidth = AppUtils.getScreenWidth(this);
		// Automatic brightness is switched off so gesture changes take effect; onDestroy switches
		// it back on only if it was on here.
		autoBrightnessOriginal = AppUtils.isAutoBrightness(getContentResolver());
		if (autoBrightnessOriginal) {
			AppUtils.stopAutoBrightness(this);
		}
		originalBrightness = currentBrightness;
		Log.i("TAG", "屏幕宽度 = " + screenWidth + "当前亮度 = " + currentBrightness);

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		// Must be created before hideControls and resetPlayerView run at the end of this method,
		// because both post messages to it.
		uiHandler = new Handler(this);
		// 绑定控件
		currentTimeText = (TextView) findViewById(R.id.tv_time);
		totalTimeText = (TextView) findViewById(R.id.tv_length);
		progressSeekBar = (SeekBar) findViewById(R.id.sb_video);
		progressSeekBar.setOnSeekBarChangeListener(this);
		lockButton = (ImageButton) findViewById(R.id.ib_lock);
		lockButton.setOnClickListener(this);
		backwardButton = (ImageButton) findViewById(R.id.ib_backward);
		backwardButton.setOnClickListener(this);
		playButton = (ImageButton) findViewById(R.id.ib_play);
		playButton.setOnClickListener(this);
		forwardButton = (ImageButton) findViewById(R.id.ib_forward);
		forwardButton.setOnClickListener(this);
		bottomOverlayView = findViewById(R.id.ll_overlay);
		leftPanelView = findViewById(R.id.ll_left);
		topBarView = findViewById(R.id.ll_topbar);
		leftPanelBg = (LinearLayout) findViewById(R.id.ll_left_bg);
		loadingView = findViewById(R.id.rl_loading);
		bufferPercentText = (TextView) findViewById(R.id.tv_buffer);
		sysTimeText = (TextView) findViewById(R.id.tv_sys_time);

		// 控制条点击事件
		bottomOverlayView.setOnClickListener(new VideoPlayerEmptyClickListener(
				this));

		playerView = (PlayerView) findViewById(R.id.pv_video);
		// The list is cleared on every create, so the popup starts with an empty playlist.
		if (playlist != null) {
			playlist.clear();
		} else {
			playlist = new ArrayList();
		}
		popupMenu = new VideoListPopup(this, playlist);
		playerView.initPlayer();
		playerView.setOnChangeListener(this);
		// The overlay is hidden first. resetPlayerView then shows the placeholder and brings the
		// overlay back through showControls, which schedules no hide because stopped is still
		// true.
		hideBufferView();
		hideControls();
		resetPlayerView();
		delayHandler.sendEmptyMessageDelayed(100, 1000);

		Log.i("TAG", "onCreate END");
	}

	@Override
	protected void onDestroy() {
		Log.i("TAG", "onDestroy");
		// Automatic brightness mode is restored only if it was on at startup. The brightness value
		// taken in onCreate is always written back.
		if (autoBrightnessOriginal) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
		AppUtils.setBrightness(getContentResolver(), originalBrightness);
		// The player is released before the device commands, and the socket is disconnected only
		// if it is still connected.
		playerView.releasePlayer();
		if (VLCApplication.isSocketConnected()) {
			DeviceCommands.enterPlayback();
			DeviceCommands.leavePlayback();
			DeviceCommands.startRecord();
			VLCApplication.disconnectSocket();
		}
		VLCApplication.activate();
		// Pending message 100 and the progress loop are removed so neither handler posts to this
		// activity after destruction.
		delayHandler.removeMessages(100);
		uiHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Marks the start of a new drag so the next onScroll chooses the gesture mode again.
		gestureStarted = true;
		return false;
	}

	@Override
	public void onEnd() {
		Log.e("TAG4", "onEnd");
		// When the player reports the end, the UI and device are reset in the same way as the stop
		// button.
		stopPlayback();
	}

	@Override
	public void onError() {
		Toast.makeText(getApplicationContext(), "Player Error Occur！",
				Toast.LENGTH_SHORT).show();
		// Any player error shows a toast and closes the screen.
		this.finish();

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLoadComplet() {
		// Posts message 1 so showControls and hideLoadingView run through the handler.
		uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Clicks within 1000 ms of the last accepted click are dropped. Example: clicks at 0, 600 and
	 * 1200 ms accept the first, drop the second (difference 600) and accept the third (difference
	 * 1200). A negative difference counts as accepted.
	 */
	public void onMyClick(View v) {
		// 防止快速点击
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		boolean fastClick;
		if (timeD >= 0 && timeD <= 1000) {
			fastClick = true;
		} else {
			lastClickTime = currentTime;
			fastClick = false;
		}
		if (!fastClick) {
			Log.i("TAG4", "onMyClick");
			// Every accepted click brings the overlay back and restarts its hide timer before the
			// button action runs.
			showControls();
			switch (v.getId()) {
			case R.id.paly_btn_stop:
				stopPlayback();
				return;
			// These cases follow the same connection and record-state checks as handleToolbarClick
			// and open the same popup modes.
			case R.id.paly_btn_list:
				if (!VLCApplication.isSocketConnected()) {
					showToast(R.string.str_unconnect_device);
					notConnected = true;
					return;
				}
				int state = DeviceCommands.getRecordState();
				Log.i("TAG4", "paly_btn_list DR state = " + state);
				if (state != 0) {
					checkTipsAndRun(
							getString(R.string.str_stop_record_and_play), v);
					return;
				}
				popupMenu.showMenu(v, playlist, 1); // 播放列表

				return;
			case R.id.paly_btn_setting:
				if (!VLCApplication.isSocketConnected()) {
					showToast(R.string.str_unconnect_device);
					notConnected = true;
					return;
				}
				if (DeviceCommands.getRecordState() != 0) {
					checkTipsAndRun(
							getString(R.string.str_stop_record_and_play), v);
					return;
				}
				uiHandler.removeMessages(2);
				Intent intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
				return;
			case R.id.iv_play_history:
				if (!VLCApplication.isSocketConnected()) {
					showToast(R.string.str_unconnect_device);
					notConnected = true;
					return;
				}
				if (DeviceCommands.getRecordState() != 0) {
					checkTipsAndRun(
							getString(R.string.str_stop_record_and_play), v);
					return;
				}
				List videos = null;
				DbUtils db = DbUtils.create(this, "play_history");
				try {
					videos = db.findAll(Selector.from(VideoInfo.class)
							.orderBy("playTime", true));
					db.close();
				} catch (DbException e) {
					videos = new ArrayList<VideoInfo>();
					db.close();
				}
				if (videos == null) {
					videos = new ArrayList<VideoInfo>();
				}
				popupMenu.showMenu(v, (ArrayList) videos, 2); // 播放历史
				return;
			case R.id.iv_gravity:
				if (!VLCApplication.isSocketConnected()) {
					showToast(R.string.str_unconnect_device);
					notConnected = true;
					return;
				}
				if (DeviceCommands.getRecordState() != 0) {
					checkTipsAndRun(
							getString(R.string.str_stop_record_and_play), v);
					return;
				}
				int value = DeviceCommands.getGravitySensing();
				popupMenu.showMenu(v, Integer.valueOf(value), 3); // 重力感应
				return;
			case R.id.iv_video_setting:
				if (!VLCApplication.isSocketConnected()) {
					showToast(R.string.str_unconnect_device);
					notConnected = true;
					return;
				}
				if (DeviceCommands.getRecordState() != 0) {
					checkTipsAndRun(
							getString(R.string.str_stop_record_and_play), v);
					return;
				}
				int timeSegment = DeviceCommands.getTimeSegment();
				int videoSize = DeviceCommands.getVideoSize();
				ArrayList videoSettingList = new ArrayList();
				videoSettingList.add(timeSegment);
				videoSettingList.add(videoSize);
				popupMenu.showMenu(v, videoSettingList, 4); // 录像设置
				return;
			case R.id.iv_loudspeaker:
				if (!VLCApplication.isSocketConnected()) {
					showToast(R.string.str_unconnect_device);
					notConnected = true;
					return;
				}
				if (DeviceCommands.getRecordState() != 0) {
					checkTipsAndRun(
							getString(R.string.str_stop_record_and_play), v);
					return;
				}
				value = DeviceCommands.getLoudspeaker();
				popupMenu.showMenu(v, Integer.valueOf(value), 5); // 扬声器
				return;
			case R.id.btn_next: {
				// Moves to the next index and wraps to 0 after the last one. For example, with 3
				// items index 2 becomes 0; with an empty list the test fails and the index becomes
				// 0.
				currentIndex = currentIndex + 1 <= playlist.size() - 1 ? currentIndex + 1
						: 0;
				playerView.start(currentIndex);
				break;
			}
			case R.id.btn_mode: {
				// The comparison sees the old value, while the false branch reads the value
				// already incremented. Starting at 0, successive clicks give 1, 2, 3, 4, 5, 6 and
				// then 0.
				modeIndex = modeIndex++ > 5 ? 0 : modeIndex;
				playerView.setmCurrentSize(modeIndex);
				Toast.makeText(this, "i = " + modeIndex, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case R.id.left_iv_btn:
				// The side panel cannot be toggled while the screen is locked.
				if (screenLocked) {
					return;
				}
				if (leftPanelOpen) {
					leftPanelOpen = false;
					slideLeftPanelIn();
				} else {
					leftPanelOpen = true;
					slideLeftPanelOut();
				}
				return;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		Log.i("TAG", "onPause");
		// Pausing keeps the play button in step, so returning to the screen shows the play icon
		// until the user resumes.
		if (null != playerView && playerView.isPlaying()) {
			playerView.pause();
			playButton.setBackgroundResource(R.drawable.play);
		}
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags on a seekable player move playback; progress is in milliseconds because
		// the bar's max is videoLengthMs.
		if (fromUser && playerView.canSeekable()) {
			playerView.setTime(progress);
			updateProgress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Err", "FIRST = " + VLCApplication.isActive());
		// The first-enter logic runs only while VLCApplication reports active, and the flag is
		// cleared here so later resumes skip it. onDestroy calls activate again.
		if (VLCApplication.isActive()) {
			VLCApplication.setActive(false);
		} else {
			return;
		}
		boolean showDialog = (Boolean) SharedDataUtils.getPreference(this,
				"key_first_enter", false);
		// While key_first_enter is false, a non-cancelable dialog is shown once per instance;
		// otherwise a reconnect is requested right away.
		if (!showDialog) {
			if (firstEnterDialog == null) {
				firstEnterDialog = new AlertDialog(this)
						.builder();
				firstEnterDialog.setTitle(getString(R.string.str_tips))
						.setCanceledOnTouchOutside(false)
						.setCancelable(false)
						.setMsg(getString(R.string.str_no_use_driving))
						.showCancelTips()
						.setCancelTips(new FirstEnterCheckListener(this))
						.setNegativeButton(getString(R.string.str_ok),
								new PlayerRetryClickListener(this)).show();
			}
		} else {
			reconnectPending = true;
			retryConnect();
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// No gesture works while the screen is locked or nothing is playing.
		if (screenLocked || stopped) {
			return false;
		}
		if (gestureStarted) {
			// A tie between the two distances counts as a horizontal drag, so it selects seeking.
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				volumeGestureLayout.setVisibility(View.INVISIBLE);
				progressGestureLayout.setVisibility(View.VISIBLE);
				gestureMode = GESTURE_PROGRESS;
			} else {
				if (e1.getX() < screenWidth / 2) {
					gestureMode = GESTURE_BRIGHTNESS;
				} else {
					gestureMode = GESTURE_VOLUME;
				}
				volumeGestureLayout.setVisibility(View.VISIBLE);
				progressGestureLayout.setVisibility(View.INVISIBLE);
			}
		}
		if (gestureMode == GESTURE_PROGRESS) {
			// A positive distanceX means the finger moved left, which seeks back. Each event of at
			// least 2 dp moves 3000 ms from the current time: 10000 becomes 7000, 2000 clamps to
			// 0, and a forward step clamps to videoLengthMs.
			seekTargetTime = (long) playerView.getTime();
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if (distanceX >= AppUtils.dipToPx(this, 2.0F)) {
					progressGestureIcon
							.setImageResource(R.drawable.souhu_player_backward);
					if (seekTargetTime > 3000) // 快退3秒
					{
						seekTargetTime -= 3000;
					} else {
						seekTargetTime = 0;
					}
				} else if (distanceX <= -AppUtils.dipToPx(this, 2.0F)) {
					progressGestureIcon
							.setImageResource(R.drawable.souhu_player_forward);
					if (seekTargetTime < videoLengthMs - 3000) // 快进3秒
					{
						seekTargetTime += 3000;
					} else {
						seekTargetTime = videoLengthMs;
					}
				}
			}

			int length = (int) playerView.getLength();
			if (playerView.canSeekable() && length > 0) {
				// The target is applied at once on each scroll event, not when the finger lifts.
				playerView.setTime(seekTargetTime);
				progressTimeText.setText(formatTime(seekTargetTime) + "/"
						+ formatTime(videoLengthMs));
			} else {
				progressTimeText.setText("00:00 / 00:00");
			}
		} else if (gestureMode == GESTURE_VOLUME) {
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// A positive distanceY means the finger moved up, which raises the volume one step up
			// to maxVolume; a downward drag lowers it to no less than 0.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				if (distanceY >= AppUtils.dipToPx(this, 2.0F)) {
					if (currentVolume < maxVolume) {
						currentVolume++;
					}
					volumeGestureIcon
							.setImageResource(R.drawable.souhu_player_volume);
				} else if (distanceY <= -AppUtils.dipToPx(this, 2.0F)) {
					if (currentVolume > 0) {
						currentVolume--;
						if (currentVolume == 0) {
							volumeGestureIcon
									.setImageResource(R.drawable.souhu_player_silence);
						}
					}
				}
				// Integer division. Example: with maxVolume 15 and volume 8 the text shows 800 /
				// 15 = 53%.
				int progress = currentVolume * 100 / maxVolume;
				volumePercentText.setText(progress + "%");
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		} else if (gestureMode == GESTURE_BRIGHTNESS) {
			// Brightness moves in steps of 10 on the 0..255 scale. Example: 120 raised to 130
			// shows 130 / 255 * 100 = 50.98, truncated to 50%.
			AppUtils.stopAutoBrightness(this);
			currentBrightness = AppUtils.getBrightness(this);
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				if (distanceY >= AppUtils.dipToPx(this, 2.0F)) {
					if (currentBrightness < maxBrightness) {
						currentBrightness += 10;
					}
					volumeGestureIcon
							.setImageResource(R.drawable.souhu_player_light);
				} else if (distanceY <= -AppUtils.dipToPx(this, 2.0F)) {
					if (currentBrightness > 0) {
						currentBrightness -= 10;
						if (currentBrightness <= 0) {
							volumeGestureIcon
									.setImageResource(R.drawable.souhu_player_light);
						}
					}
				}
				int progress = (int) ((float) currentBrightness
						/ maxBrightness * 100);
				volumePercentText.setText(progress + "%");
				// The value is clamped to 0..255 before it is written to the system setting.
				currentBrightness = currentBrightness > 255 ? 255
						: currentBrightness;
				currentBrightness = currentBrightness < 0 ? 0 : currentBrightness;
				AppUtils.setBrightness(getContentResolver(), currentBrightness);
			}
		}
		// Clearing the flag keeps the chosen mode for the rest of the drag.
		gestureStarted = false;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// A touch-down toggles the overlay, but while stopped it only shows it, so the controls
		// stay reachable.
		case MotionEvent.ACTION_DOWN:
			if (!controlsVisible) {
				showControls();
			} else {
				if (!stopped) {
					hideControls();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger ends the gesture mode and hides both gesture panels.
			gestureMode = GESTURE_NONE;
			volumeGestureLayout.setVisibility(View.INVISIBLE);
			progressGestureLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// Every event also goes to the gesture detector, whose result becomes this listener's
		// return value.
		return gestureDetector.onTouchEvent(event);
	}
}
