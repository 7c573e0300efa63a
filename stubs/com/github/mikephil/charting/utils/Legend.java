/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
 * serves: only the members that this app calls.
 */
package com.github.mikephil.charting.utils;

/** How the chart's legend is drawn; the values are kept for the chart. */
public class Legend {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private int textColor;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
