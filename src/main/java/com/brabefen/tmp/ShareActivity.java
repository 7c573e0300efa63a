/*
 * Shows a share screen whose cancel button fades in with the alpha animation resource and closes
 * the activity when clicked. positive and negative rotate that button by half turns around its
 * centre. They keep the running angle in currAngle, so each rotation starts where the last one
 * ended.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

public class ShareActivity extends Activity implements View.OnClickListener,
		Animation.AnimationListener {
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		Animation alapAnimation = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		alapAnimation.setAnimationListener(this);

		AnimationUtils.loadAnimation(this, R.anim.rotate);

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		// The animation is started on the button itself, so it runs as soon as the layout is
		// shown.
		cancelButton.startAnimation(alapAnimation);
	}

	public void alpha(View view) {
		Animation alapAnimation = new AlphaAnimation(1, 0);
		alapAnimation.setDuration(3000);
		alapAnimation.setFillAfter(true);
	}

	public void translate(View view) {
		// Starts 200 px right of and 300 px below the view's own position and slides back to it,
		// overshooting before it settles.
		Animation alapAnimation = new TranslateAnimation(200, 0, 300, 0);
		alapAnimation.setDuration(2000);
		alapAnimation.setFillAfter(true);
		OvershootInterpolator overshoot = new OvershootInterpolator();
		alapAnimation.setInterpolator(overshoot);
	}

	public void sclae(View view) {
		// Scales from double size down to normal around the view's centre, bouncing at the end.
		Animation alapAnimation = new ScaleAnimation(2, 1, 2, 1,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		alapAnimation.setDuration(2000);
		alapAnimation.setFillAfter(true);
		BounceInterpolator lir = new BounceInterpolator();
		alapAnimation.setInterpolator(lir);
	}

	public void positive(View v) {
		// Turns clockwise by 180 degrees over 2 s, and fillAfter keeps the end angle. Trace:
		// currAngle goes 0→180→360, then 360→540 wraps to 180, which is the same position modulo
		// 360.
		Animation alapAnimation = new RotateAnimation(currAngle, currAngle + 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		alapAnimation.setInterpolator(lir);
		alapAnimation.setDuration(2000);
		alapAnimation.setFillAfter(true);
		currAngle +=180;
		if (currAngle >360) {
			currAngle-=360;
		}
		cancelButton.startAnimation(alapAnimation);
	}

	public void negative(View v) {
		// Turns counter-clockwise by 180 degrees in 1 s. Starting from 0, the value goes to -180,
		// then -360, then -540 wraps to -180, so it stays within -360..0 when only this method is
		// used.
		Animation alapAnimation = new RotateAnimation(currAngle, currAngle-180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		alapAnimation.setInterpolator(lir);
		alapAnimation.setDuration(1000);
		alapAnimation.setFillAfter(true);
		currAngle-=180;
		if (currAngle <-360) {
			currAngle+=360;
		}
		cancelButton.startAnimation(alapAnimation);
	}

	private int currAngle;

	@Override
	public void onClick(View v) {
		// Every click routed here finishes the screen; the cancel button is the only view
		// registered as a sender.
		finish();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
