/*
 * Fills four text views once in onCreate from the static device fields that BluetoothLeService
 * sets after reading the ring, so values read later appear only when the screen is opened again;
 * the back button finishes the activity.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brabefen.ble.BluetoothConstant;

/**
 * Shows the ring's serial, firmware, software and battery level, as BluetoothLeService read them.
 */
public class PersonalSetActivity extends Activity implements View.OnClickListener {
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalset);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.divesnumvolue)).setText(BluetoothConstant.DEVICEINFO_SERIAL);
		((TextView) findViewById(R.id.gujianvolue)).setText(BluetoothConstant.DEVICEINFO_HARDWARE);
		((TextView) findViewById(R.id.softvolue)).setText(BluetoothConstant.DEVICEINFO_SOFTWARE);
		((TextView) findViewById(R.id.percent)).setText(BluetoothConstant.DEVICEINFO_BATTERY + " %");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
