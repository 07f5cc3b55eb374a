// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// One pie slice: its value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
