/*
 * Chart marker whose text view shows the touched entry's y value, such as "37.0" for 37;
 * dataSetIndex is ignored.
 */
package com.brabefen.view;

import android.content.Context;
import android.widget.TextView;

import com.brabefen.tmp.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * Shows the value of the touched chart entry.
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		tvContent.setText(String.valueOf(e.getVal()));
	}
}
