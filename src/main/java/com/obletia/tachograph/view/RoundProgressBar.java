/*
 * Draws a background circle, then the progress as an arc or a filled sector starting at the top
 * and running clockwise, then the percentage. setMax and setProgress update the shared fields
 * under the object lock and request a redraw; onDraw copies both under the same lock. update posts
 * the finish listener through LoadFinishTask to the main looper when progress first reaches max.
 */
package com.obletia.tachograph.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.obletia.tachograph.ResourceIds;

/**
 * A ring with a progress arc (style 0) or sector (style 1) and the percentage in the middle.
 * Progress and max may be set from any thread; the finish listener runs once, on the UI thread.
 */
public class RoundProgressBar extends View {

	public interface OnLoadFinishListener {
		void onLoadFinished();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int roundColor;
	private final int roundProgressColor;
	private final float roundWidth;
	private final int textColor;
	private final float textSize;
	private final boolean textIsDisplayable;
	private final int roundStyle;
	private int max;
	private int progress;
	/**
	 * Once set it stays set, so the listener is posted at most once per view, even if progress
	 * later drops and reaches max again.
	 */
	private boolean finished;
	OnLoadFinishListener listener;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute values are read by index into ResourceIds.roundProgressBarAttrs, so the order
		// of that array decides which default applies to which value.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.roundProgressBarAttrs);
		roundColor = a.getColor(0, Color.GRAY);
		roundProgressColor = a.getColor(1, Color.GREEN);
		roundWidth = a.getDimension(2, 5);
		textColor = a.getColor(3, Color.WHITE);
		textSize = a.getDimension(4, 15);
		max = a.getInteger(5, 100);
		textIsDisplayable = a.getBoolean(6, true);
		roundStyle = a.getInt(7, 0);
		a.recycle();
	}

	public void setOnLoadFinishListener(OnLoadFinishListener listener) {
		this.listener = listener;
	}

	public synchronized void setMax(int max) {
		this.max = max;
		update();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		update();
	}

	/** Called with the lock held. */
	private void update() {
		if (!finished && progress >= max) {
			finished = true;
			mainHandler.post(new LoadFinishTask(this));
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int p, m;
		synchronized (this) {
			p = progress;
			m = max;
		}
		// Progress above max draws a full ring, and a max of 0 or below draws none and avoids a
		// division by zero; for example, 30 of 120 sweeps 90 degrees and shows 25%.
		float sweep = m > 0 ? 360f * Math.min(p, m) / m : 0;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(roundProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (roundStyle == 1)
			paint.setStyle(Paint.Style.FILL);
		// With the fill style the sector is joined to the centre (useCenter true); otherwise only
		// the stroked arc is drawn.
		canvas.drawArc(oval, -90, sweep, roundStyle == 1, paint);
		if (textIsDisplayable) {
			String text = (int) (sweep * 100 / 360) + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 2, paint);
		}
	}
}
