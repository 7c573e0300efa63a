/*
 * Lets the user pick a temperature stored as an integer in tenths of a degree, from 340 to 450,
 * displayed as 34.0 to 45.0. The starting value comes from UtilConstants.alarmBean when it has a
 * positive H_fever_record, and 370 otherwise. Picker changes update newVale. Tapping numBtn
 * returns newVale under the extra "height" with result code 6 and finishes.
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

public class HTempPicker extends Activity implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private Button yesBtn;

	private int newVale ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weightpick);
		// Get a reference to the NumberPicker present in the layout
		NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);

		// Initialize the NumberPicker with the appropriate range
		// (values are tenths of a degree)
		np.setMaxValue(450);
		np.setMinValue(340);

		// The float division keeps the decimal, so 375 is shown as "37.5".
		np.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				return String.valueOf((float)value/10);
			}
		});
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);

		// Set a value change listener for the NumberPicker
		np.setOnValueChangedListener(this);
		
		// The stored record is multiplied by ten to match the picker's units: 38.5 becomes 385.
		// The int cast drops anything finer than tenths. newVale is set next to setValue because a
		// programmatic setValue does not fire onValueChange.
		if(UtilConstants.alarmBean!=null&&UtilConstants.alarmBean.getH_fever_record()>0){
			np.setValue((int)(UtilConstants.alarmBean.getH_fever_record()*10));
			newVale=(int)(UtilConstants.alarmBean.getH_fever_record()*10);
		}else{
			// With no bean, or a record of 0 or less, the picker opens at 370, shown as 37.0.
			np.setValue(370);
			newVale=370;
		}

		yesBtn = (Button) findViewById(R.id.numBtn);

		yesBtn.setOnClickListener(this);
	}

	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Log.i("tag", "oldValue:" + oldVal + "   ; newValue: " + newVal);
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

			// The value is in tenths, so 37.0 degrees is sent as 370.
			intent.putExtra("height", newVale);

			setResult(6, intent);
			finish();

			break;
		}
	}

}
