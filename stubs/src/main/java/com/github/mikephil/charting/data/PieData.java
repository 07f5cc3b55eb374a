// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// The data of a pie chart: one data set of slices.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
