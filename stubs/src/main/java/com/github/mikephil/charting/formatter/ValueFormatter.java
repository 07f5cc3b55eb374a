// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// Turns an axis value into its label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
