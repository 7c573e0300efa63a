/*
 * Settings screen for a vibration on/off choice and the volume of the music stream. On creation it
 * loads "viber" and "volumn" from the "lece" preference store into the UtilConstants statics.
 * Depending on "viber", it shows either on_ly or off_ly. A SeekBar drives
 * AudioManager.STREAM_MUSIC, and a percentage label appears while the volume changes. The label is
 * hidden later by temphandler. Both the on-screen and hardware back bring MainActivity to the
 * front and finish this screen.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.content.Intent;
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

public class LostSetActivity extends Activity implements View.OnClickListener {
	private RelativeLayout off_ly;
	private RelativeLayout on_ly;
	private SeekBar soundBar;
	private int maxVolume, currentVolume;
	public AudioManager audiomanage;
	private TextView mVolume;
	private ImageButton backButton, offonBtn, onoffBtn;

	/**
	 * Acts as a timer. Message 1 hides the volume label. Callers remove any pending message 1
	 * before sending a new one, so only the latest delay takes effect.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
		// 取得Audio服务

		audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);

		// 取得seekbar的对象
		soundBar = (SeekBar) findViewById(R.id.sb_detail_play_progress);
		// The preference helper is a shared static. It is created here only if it does not exist
		// yet, so the reads below and the writes in onClick always find it.
		if(UtilConstants.su==null){
		    UtilConstants.su=new SharedPreferencesUtil(LostSetActivity.this);	
		}
		// Only "Y", in any letter case, selects the on layout. An empty or missing value selects
		// the off layout.
		UtilConstants.isViber=(String) UtilConstants.su.readbackUp("lece", "viber", "");
		UtilConstants.volumn=(Integer) UtilConstants.su.readbackUp("lece", "volumn", new Integer(1));
		if(UtilConstants.isViber!=null&&"Y".equalsIgnoreCase(UtilConstants.isViber)){
    		on_ly.setVisibility(View.VISIBLE);
    		off_ly.setVisibility(View.GONE);
    	}else{
    		on_ly.setVisibility(View.GONE);
    		off_ly.setVisibility(View.VISIBLE);
    	}
		initVolmSound();
	}

	public void initVolmSound() {
		// The bar runs from 0 to the stream's maximum, so each progress step is one system volume
		// step.
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音量
		soundBar.setMax(maxVolume); // 设置SeekBar拖动条的最大值
		// The starting position comes from the saved preference, not from the live system volume.
		currentVolume = UtilConstants.volumn; // 获得当前音量
		soundBar.setProgress(currentVolume);

		mVolume.setVisibility(View.VISIBLE);
		// Integer division gives whole percentages: a volume of 5 with a maximum of 15 shows 500 /
		// 15 = "33 %".
		mVolume.setText(currentVolume * 100 / maxVolume + " %");
		// The label is shown on entry and hidden after 3 seconds.
		Message message = temphandler.obtainMessage(1); // 启动定时器,用来隐藏音量显示
		temphandler.removeMessages(1);
		temphandler.sendMessageDelayed(message, 3000);
		// The listener is attached after the initial setProgress, so opening the screen does not
		// change the system volume.
		soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Sets the stream volume and then reads it back, so the bar and label show
						// the level the system actually accepted. Setting the same progress again
						// does not trigger another change.
						audiomanage.setStreamVolume(
								AudioManager.STREAM_MUSIC, // 设置当前音量
								progress, 0);
						currentVolume = audiomanage
								.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
						soundBar.setProgress(currentVolume); // 设置seekBar的进度
						mVolume.setText(currentVolume * 100 / maxVolume + " %");
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						if (mVolume != null) {
							mVolume.setVisibility(View.VISIBLE);
						}
					}

					// The volume is saved only when the user releases the bar, not on every step.
					// The label then hides after 1 second.
					public void onStopTrackingTouch(SeekBar seekBar) {
						if(UtilConstants.su==null){
							UtilConstants.su=new SharedPreferencesUtil(LostSetActivity.this);
						}
						 UtilConstants.su.editSharedPreferences("lece", "volumn", currentVolume);
						 UtilConstants.volumn=currentVolume;
						Message message = temphandler.obtainMessage(1);
						temphandler.removeMessages(1);
						temphandler.sendMessageDelayed(message, 1000);
					Log.e("","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.."+currentVolume);
					}
				});

	}

	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.back:
			intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
    		this.finish();
			break;
		// The button inside the on layout turns vibration off: it shows the off layout and stores
		// "N". The case below does the reverse and stores "Y".
		case R.id.on:
			on_ly.setVisibility(View.GONE);
			off_ly.setVisibility(View.VISIBLE);
			UtilConstants.su.editSharedPreferences("lece", "viber", "N");
    		UtilConstants.isViber="N";
			break;
		case R.id.off:
			on_ly.setVisibility(View.VISIBLE);
			off_ly.setVisibility(View.GONE);
			UtilConstants.su.editSharedPreferences("lece", "viber", "Y");
    		UtilConstants.isViber="Y";
			break;
		}
	}

	@Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                
                // A repeat count of 0 ignores auto-repeat from a held key. Reorder-to-front brings
                // an existing MainActivity forward instead of stacking a new one.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
            		this.finish();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }

}
