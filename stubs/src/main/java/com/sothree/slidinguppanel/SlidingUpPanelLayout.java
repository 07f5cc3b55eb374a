// A small replacement of SlidingUpPanelLayout (com.sothree.slidinguppanel:library:3.4.0), whose classes
// need support-library classes (android.support.v4 ViewCompat, MotionEventCompat, VelocityTrackerCompat,
// ScrollerCompat, v7 RecyclerView) that are not served here. Only the members the app calls: the first
// child is the main content, laid out above a 68 dp panel strip; the second child is the panel, placed
// for the panel state (collapsed, anchored at the anchor point, expanded or hidden) at the next layout.
// It neither drags nor animates: the touch flag is kept, and a new state shows at once.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    private final int mPanelHeight;
    private PanelState mSlideState = PanelState.COLLAPSED;
    private float mAnchorPoint = 1f;
    private boolean mIsTouchEnabled = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // XML attributes are ignored, so the strip is always 68 dp, while the real layout can read
        // its height from them.
        mPanelHeight = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public PanelState getPanelState() {
        return mSlideState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        mSlideState = state;
        requestLayout();
    }

    public float getAnchorPoint() {
        return mAnchorPoint;
    }

    /** Share of the panel's slide range shown when anchored; values outside (0, 1] are ignored. */
    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            mAnchorPoint = anchorPoint;
            requestLayout();
        }
    }

    public boolean isTouchEnabled() {
        return mIsTouchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mIsTouchEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int layoutWidth = width - getPaddingLeft() - getPaddingRight();
        int layoutHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The main content always leaves room for the strip because there is no overlay mode.
            int childHeight = i == 0 && mSlideState != PanelState.HIDDEN ? layoutHeight - mPanelHeight : layoutHeight;
            int lpHeight = child.getLayoutParams().height;
            int heightSpec = lpHeight == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lpHeight == LayoutParams.MATCH_PARENT ? childHeight : lpHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(), getPaddingTop() + main.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View panel = getChildAt(1);
            int bottom = getMeasuredHeight() - getPaddingBottom();
            int slideRange = panel.getMeasuredHeight() - mPanelHeight;
            float offset = mSlideState == PanelState.EXPANDED ? 1f : mSlideState == PanelState.ANCHORED ? mAnchorPoint : 0f;
            int top = mSlideState == PanelState.HIDDEN ? bottom : bottom - mPanelHeight - (int) (offset * slideRange);
            panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }
}
