// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// A y axis (left or right) with its bottom space, in percent of the range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    protected float mSpacePercentBottom = 10f;

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }
}
