// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// The data of a bar chart; each bar is 0.85 x-units wide.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    /**
     * Fixed here; the real BarData lets setBarWidth change this width.
     */
    private final float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
