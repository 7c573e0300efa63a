/*
 * Lets the user set a wake-up time on a TimePicker shown in 12-hour mode. On creation it parses
 * the stored "waketime" string ("hour:minute" in the "lece" store) into the picker. It then
 * mirrors the picker into the field time, which the change listener keeps updated. The on-screen
 * back button saves time to the preferences and to UtilConstants.wakeuptime, shows a toast and
 * finishes. The hardware back finishes without saving.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brabefen.constant.UtilConstants;

public class OddsSetActivity extends Activity implements View.OnClickListener{
	private TimePicker timePicker = null;
	private String time="";
	private ImageButton backButton;
	private Button serBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oddsset);
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		// This affects only the display. The listener still receives hourOfDay from 0 to 23.
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(
		 new TimePicker.OnTimeChangedListener(){
			public void onTimeChanged(TimePicker view,int hourOfDay,int minute){
				// Minutes are not zero-padded, so 7:05 is stored as "7:5". Integer.parseInt reads
				// this back correctly on load.
				time = new StringBuilder().append(hourOfDay).append(":").append(minute).toString();
			}
		 }
		);
		
		backButton = (ImageButton) findViewById(R.id.back);
    	backButton.setOnClickListener(this);
    	UtilConstants.wakeuptime=(String) UtilConstants.su.readbackUp("lece", "waketime", "");
    	// Parsing needs a colon after at least one character: "6:30" gives hour 6 and minute 30.
    	// An empty value or one without a colon leaves the picker at its default time.
    	if(UtilConstants.wakeuptime!=null&&!"".equalsIgnoreCase(UtilConstants.wakeuptime)&&UtilConstants.wakeuptime.indexOf(":")>0){
    		int currentHour=Integer.parseInt(UtilConstants.wakeuptime.substring(0, UtilConstants.wakeuptime.indexOf(":")));
    		int currentMinute=Integer.parseInt(UtilConstants.wakeuptime.substring(UtilConstants.wakeuptime.indexOf(":")+1));
    	timePicker.setCurrentHour(currentHour);
    	timePicker.setCurrentMinute(currentMinute);
    	}
    	// Fills time from the picker's current state, so a save without any change still stores
    	// the time shown instead of an empty string.
    	time = new StringBuilder().append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute()).toString();
	}

	/**
	 * Only the back button is registered for clicks, so tapping it is what saves the time.
	 */
	@Override
	public void onClick(View v) {
		// time holds the picker's time: set in onCreate, then rebuilt by the change listener.
		UtilConstants.su.editSharedPreferences("lece", "waketime", time);
		UtilConstants.wakeuptime=time;
		Toast.makeText(this, this.getText(R.string.wakeup_success), Toast.LENGTH_SHORT).show();
		finish();
	}

	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Unlike the on-screen back button, the hardware back key closes the screen without saving
        // the picked time.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
        	finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
