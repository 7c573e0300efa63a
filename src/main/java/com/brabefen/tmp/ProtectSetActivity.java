/*
 * Shows two settings kept in the "lece" preference store: a Y/N "viber" flag, drawn as one of two
 * alternative layouts, and the media-stream volume, set with a seek bar. onCreate loads both
 * values into the shared UtilConstants fields. initVolmSound then syncs the bar and a percentage
 * label to the stored volume. Dragging the bar changes the system volume live, and releasing it
 * saves the value. The label is shown on load and while dragging, then hidden by a delayed message
 * 1 on temphandler.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabefen.constant.UtilConstants;
import com.brabefen.tools.SharedPreferencesUtil;

public class ProtectSetActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView mVolume;
	private SeekBar soundBar;
	public AudioManager audiomanage;
	private int maxVolume; // 记录最大音量
	private int currentVolume;
	/**
	 * Message 1 is the only code handled: it hides the percentage label, and any other code is
	 * ignored.
	 */
	final Handler temphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mVolume != null) {
					mVolume.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private RelativeLayout on_ly;
	private RelativeLayout off_ly;
	private ImageButton offonBtn;
	private ImageButton onoffBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls have to stay
		// above it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lostset);

		off_ly = (RelativeLayout) findViewById(R.id.off_ly);
		on_ly = (RelativeLayout) findViewById(R.id.on_ly);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		offonBtn = (ImageButton) findViewById(R.id.off);
		offonBtn.setOnClickListener(this);

		onoffBtn = (ImageButton) findViewById(R.id.on);
		onoffBtn.setOnClickListener(this);

		mVolume = (TextView) findViewById(R.id.mVolume);
		// 获取系统声音管理服务
		audiomanage = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		soundBar = (SeekBar) findViewById(R.id.sb_detail_play_progress);// SeekBar进度条

		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(this);
		}

		// Only a case-insensitive "Y" selects the on layout; the empty default or any other value
		// shows the off layout.
		UtilConstants.isViber = (String) UtilConstants.su.readbackUp("lece",
				"viber", "");
		// The cast expects the stored "volumn" value to be an Integer, and 1 is passed as the
		// default.
		UtilConstants.volumn = (Integer) UtilConstants.su.readbackUp("lece",
				"volumn", new Integer(1));
		if (UtilConstants.isViber != null
				&& "Y".equalsIgnoreCase(UtilConstants.isViber)) {
			on_ly.setVisibility(View.VISIBLE);
			off_ly.setVisibility(View.GONE);
		} else {
			on_ly.setVisibility(View.GONE);
			off_ly.setVisibility(View.VISIBLE);
		}
		initVolmSound();
	}

	/**
	 * 设置当前音量
	 */
	public void initVolmSound() {
		// 获取最大媒体音量控制器所能调节的最大音量
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The bar's range is 0..maxVolume in stream steps, so its progress maps straight to a
		// volume index with no scaling.
		soundBar.setMax(maxVolume);
		currentVolume = UtilConstants.volumn;// 获取当前音量
		soundBar.setProgress(currentVolume);// 进度条同步现实当前音量
		mVolume.setVisibility(View.VISIBLE);
		// Integer division truncates: with maxVolume 15 and volume 7, 700 / 15 gives "46 %".
		mVolume.setText((currentVolume * 100) / maxVolume + " %");
		// The message is obtained before removeMessages, so only older pending hides are dropped,
		// and the label hides 3 s after the latest call.
		Message message = temphandler.obtainMessage(1);
		temphandler.removeMessages(1);
		temphandler.sendMessageDelayed(message, 3000);
		soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (UtilConstants.su == null) {
					UtilConstants.su = new SharedPreferencesUtil(
							ProtectSetActivity.this);
				}
				// Saves currentVolume, which onProgressChanged read back from the stream, not the
				// raw thumb position.
				UtilConstants.su.editSharedPreferences("lece", "volumn",
						currentVolume);
				UtilConstants.volumn = currentVolume;
				Message message = temphandler.obtainMessage(1);
				temphandler.removeMessages(1);
				temphandler.sendMessageDelayed(message, 1000);
				Log.e("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.." + currentVolume);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mVolume != null) {
					mVolume.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Flag 0 changes the volume without showing the system volume UI. The value is
				// read back because the platform may clamp it, and the bar is then resynced to it.
				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				// 设置当前音量
				currentVolume = audiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				soundBar.setProgress(currentVolume);
				mVolume.setText((currentVolume * 100) / maxVolume + " %");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each toggle switches to the other layout and saves the opposite value, so "on" writes
		// "N" and "off" writes "Y".
		case R.id.on:
			on_ly.setVisibility(View.GONE);
			off_ly.setVisibility(View.VISIBLE);
			UtilConstants.su
					.editSharedPreferences("lece", "viber", "N");
			UtilConstants.isViber = "N";
			break;
		case R.id.off:
			on_ly.setVisibility(View.VISIBLE);
			off_ly.setVisibility(View.GONE);
			UtilConstants.su
					.editSharedPreferences("lece", "viber", "Y");
			UtilConstants.isViber = "Y";
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; repeat events from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
