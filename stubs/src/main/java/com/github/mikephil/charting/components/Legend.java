// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// The chart's legend; this replacement does not draw it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
