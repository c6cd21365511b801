/*
 * Wraps one lazily created MediaPlayer that plays addresses asynchronously and reports
 * preparation, buffering, end and errors to an OnChangeListener. The prepared flag guards the
 * calls that need a prepared player: onPrepared sets it, while playOnline, stop, releasePlayer and
 * onError clear it. Surface callbacks attach or detach the display, and video size changes resize
 * the view inside its parent through changeSurfaceSize. Every address played is remembered in
 * urls, so start(index) can replay it.
 */
package com.obletia.tachograph.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a stream address on android.media.MediaPlayer in this SurfaceView. The display is attached
 * only once the surface exists, so playback also runs without one.
 */
public class PlayerView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener {

	public interface OnChangeListener {
		void onBufferChanged(float buff);

		void onEnd();

		void onError();

		void onLoadComplet();
	}

	private MediaPlayer player;
	/**
	 * True only between onPrepared and the next reset, release or error; while it is false,
	 * position and length read 0 and seek and play do nothing.
	 */
	private boolean prepared;
	/**
	 * Tracks the surface's lifetime, so a player created later can attach to a surface that
	 * already exists.
	 */
	private boolean surfaceReady;
	private OnChangeListener listener;
	private final ArrayList<String> urls = new ArrayList<String>();
	private int sizeMode;
	private int videoWidth;
	private int videoHeight;

	public PlayerView(Context context) {
		this(context, null);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns at once when a player exists, so the listeners are set once per player; after
	 * releasePlayer a new player is made.
	 */
	public void initPlayer() {
		if (player != null)
			return;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnVideoSizeChangedListener(this);
		if (surfaceReady)
			player.setDisplay(getHolder());
	}

	/**
	 * Resets the player before each new address, so it can be called while another address is
	 * playing; playback begins in onPrepared. A failure to set the source is reported through
	 * onError, the same way as a player error.
	 */
	public void playOnline(String url) {
		if (!urls.contains(url))
			urls.add(url);
		initPlayer();
		prepared = false;
		try {
			player.reset();
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			onError(player, 0, 0);
		}
	}

	/** Plays the index-th address given to playOnline. */
	public void start(int index) {
		if (index >= 0 && index < urls.size())
			playOnline(urls.get(index));
	}

	/** Position in ms: -1 without a player, 0 until prepared. */
	public long getTime() {
		if (player == null)
			return -1;
		return prepared ? player.getCurrentPosition() : 0;
	}

	/** Duration in ms, 0 when unknown (a live stream). */
	public long getLength() {
		int d = prepared ? player.getDuration() : 0;
		return d > 0 ? d : 0;
	}

	public void setTime(long ms) {
		if (prepared)
			player.seekTo((int) ms);
	}

	/**
	 * Clamps the target between 0 and the length: at 5000 ms of 8000, seek(5000) goes to 8000 and
	 * seek(-9000) goes to 0; with length 0 the target is always 0.
	 */
	public void seek(int deltaMs) {
		setTime(Math.max(0, Math.min(getTime() + deltaMs, getLength())));
	}

	public boolean canSeekable() {
		return prepared && getLength() > 0;
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public void pause() {
		if (isPlaying())
			player.pause();
	}

	public void play() {
		if (prepared)
			player.start();
	}

	/** Stops playback; reset returns the player to idle from any state. */
	public void stop() {
		prepared = false;
		if (player != null)
			player.reset();
	}

	public void releasePlayer() {
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** 0 fit, 1 fill, 2 16:9, 3 4:3, 4 original size; other values fit. */
	public void setmCurrentSize(int mode) {
		sizeMode = mode;
		changeSurfaceSize();
	}

	/** Sizes this view to the video within the parent, by the current size mode. */
	public void changeSurfaceSize() {
		View parent = (View) getParent();
		if (parent == null || videoWidth == 0 || videoHeight == 0)
			return;
		int pw = parent.getWidth();
		int ph = parent.getHeight();
		if (pw == 0 || ph == 0)
			return;
		int w = pw;
		int h = ph;
		if (sizeMode == 4) {
			w = videoWidth;
			h = videoHeight;
		} else if (sizeMode != 1) {
			// Example in fit mode: a 1080x1920 parent and a 1280x720 video give ar 1.78; 1080/1920
			// = 0.56 is smaller, so the height becomes 1080/1.78 = 607 and the width stays 1080.
			float ar = sizeMode == 2 ? 16f / 9 : sizeMode == 3 ? 4f / 3 : (float) videoWidth / videoHeight;
			if ((float) pw / ph < ar)
				h = (int) (pw / ar);
			else
				w = (int) (ph * ar);
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		if (listener != null)
			listener.onLoadComplet();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null)
			listener.onBufferChanged(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (listener != null)
			listener.onEnd();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		if (listener != null)
			listener.onError();
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called
		// afterwards.
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		changeSurfaceSize();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (player != null)
			player.setDisplay(null);
	}
}
