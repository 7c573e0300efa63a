/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
 * serves: only the members that this app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** The colour of the y labels. */
public class YLabels {

    private int textColor = Color.BLACK;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
