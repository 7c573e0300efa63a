/*
 * Shows a number picker from 2 to 98 in which each value is displayed with a percent sign, and
 * returns the chosen value to the calling activity. The starting value comes from
 * UtilConstants.DISTANT. Each change in the picker is copied into newVale. Tapping numBtn sends
 * newVale back under the extra "distant" with result code 6 and closes the screen.
 */
package com.brabefen.tmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.brabefen.constant.UtilConstants;

public class ChildProtectPicker extends Activity implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private Button yesBtn;

	/**
	 * Holds the value that onClick returns; starts at 2, the picker's minimum.
	 */
	private int newVale = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weightpick);
		// Get a reference to the NumberPicker present in the layout
		NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);

		// Initialize the NumberPicker with the appropriate range
		np.setMaxValue(98);
		np.setMinValue(2);

		// The formatter only changes what is shown: the value 40 is displayed as "40%" but stays
		// 40 internally.
		np.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				return String.valueOf(value) + "%";
			}
		});
		// A DISTANT of 2 or less falls back to the minimum, so a DISTANT of 0 opens the picker at
		// 2%.
		if (UtilConstants.DISTANT > 2) {
			newVale = UtilConstants.DISTANT;
			np.setValue(UtilConstants.DISTANT);
		} else {
			newVale = 2;
			np.setValue(2);
		}
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);

		// Set a value change listener for the NumberPicker
		np.setOnValueChangedListener(this);

		yesBtn = (Button) findViewById(R.id.numBtn);

		yesBtn.setOnClickListener(this);
	}

	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Log.i("tag", "oldValue:" + oldVal + "   ; newValue: " + newVal);
		// Keeps newVale in step with the picker, so onClick returns the last value picked rather
		// than the starting value.
		newVale = newVal;
	}

	public void findEditText(NumberPicker np) {
		if (np != null) {
			for (int i = 0; i < np.getChildCount(); i++) {
				View child = np.getChildAt(i);
				if (child instanceof EditText) {
					((EditText) child).setTextColor(getResources().getColor(
							R.color.darkgray));
				}
			}
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.numBtn:
			Intent intent = new Intent();

			// Sends the raw integer, such as 40, not the formatted "40%" text.
			intent.putExtra("distant", newVale);

			setResult(6, intent);
			finish();

			break;
		}
	}

}
