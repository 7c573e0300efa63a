/*
 * Draws a full ring in roundColor and over it a clockwise arc in roundProgressColor starting at
 * the top, sized by progress against max; each setter stores its value and schedules a redraw.
 */
package com.brabefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: a grey ring whose arc shows the progress out of max.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor = Color.rgb(220, 220, 220);
	private int roundProgressColor = Color.rgb(89, 199, 250);
	private float roundWidth = 12;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = roundWidth / 2;
		// Inset by half the stroke so the stroke stays inside the view.
		RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawOval(oval, paint);
		paint.setColor(roundProgressColor);
		// Sweep is 360 * progress / max with progress capped at max: 25 of 100 gives 90 degrees,
		// 150 gives a full circle.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
	}

	// Called from the screens' animation threads, hence postInvalidate.
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}
}
