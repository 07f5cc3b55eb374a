// A small replacement of MPAndroidChart (com.github.mikephil.charting), which is not served here.
// A pie chart: draws each entry as a plain slice in its data set's colour, sized by its share of
// the total and starting at the top.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircle = new RectF();
    /**
     * Only stored here; unlike MPAndroidChart, there is no touch rotation for this flag to switch.
     */
    private boolean mRotateEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isRotationEnabled() {
        return mRotateEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float total = 0f;
        for (PieDataSet set : mData.getDataSets()) {
            for (PieEntry e : set.getValues()) {
                total += Math.abs(e.getValue());
            }
        }
        if (total <= 0f) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        mCircle.set(cx - r, cy - r, cx + r, cy + r);
        float angle = 270f;
        for (PieDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getValues().size(); i++) {
                float sweep = Math.abs(set.getValues().get(i).getValue()) / total * 360f * mPhaseY;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mCircle, angle, sweep, true, mPaint);
                angle += sweep;
            }
        }
    }
}
