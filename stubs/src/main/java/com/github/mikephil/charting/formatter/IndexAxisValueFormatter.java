// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// Labels an axis value by its index in the given list of labels ("" outside the list).
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        // The real formatter gives "" for values that are not whole, such as 0.6; this one rounds
        // 0.6 to index 1.
        int index = Math.round(value);
        return index >= 0 && index < mValues.size() ? mValues.get(index) : "";
    }
}
