/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
 * serves: only the members that this app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The x labels and the data sets of a line chart. */
public class LineData {

    private ArrayList<String> xVals;
    private ArrayList<LineDataSet> dataSets;

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<LineDataSet> getDataSets() {
        return dataSets;
    }
}
