/*
 * Draws a rounded dark track, a centred label and a round blue handle shifted right by offset, and
 * moves that handle with the finger.
 */
package com.brabefen.tmp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁: the handle dragged past half the bar triggers the listener once; a shorter drag
 * springs back.
 */
public class SlideBar extends View {

	public interface OnTriggerListener {
		void onTrigger();
	}

	private OnTriggerListener onTriggerListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;
	private float downX;
	/**
	 * Handle shift from the left edge in pixels, held between 0 and width minus height while
	 * dragging and reset to 0 on release.
	 */
	private float offset;
	private boolean dragging;

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = context.getString(R.string.slide_to_unlock_string);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		this.onTriggerListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		paint.setColor(Color.DKGRAY);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(h / 3);
		canvas.drawText(text, getWidth() / 2f, h / 2 + h / 9, paint);
		paint.setColor(Color.rgb(89, 199, 250));
		// The handle's centre is offset + h/2 and its radius is 4 pixels short of the track's half
		// height.
		canvas.drawCircle(offset + h / 2, h / 2, h / 2 - 4, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// only a touch on the handle starts a slide
			dragging = event.getX() <= offset + getHeight();
			downX = event.getX();
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				offset = Math.max(0, Math.min(event.getX() - downX, getWidth() - getHeight()));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The test uses the finger's travel, not the clamped offset: on a 600-pixel bar more
			// than 300 pixels triggers, wherever the handle stopped.
			boolean unlocked = dragging && event.getX() - downX > getWidth() / 2f;
			dragging = false;
			offset = 0;
			invalidate();
			if (unlocked && onTriggerListener != null) {
				onTriggerListener.onTrigger();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
