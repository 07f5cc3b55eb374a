// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// One bar: its x position and its height.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
