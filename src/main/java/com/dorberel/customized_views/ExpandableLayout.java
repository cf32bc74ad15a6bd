/*
 * Collapses and expands its child by scaling its own measured height by fraction, which runs from
 * 0 to 1. expand and collapse both go through setExpanded. That method either jumps straight to
 * the end value or runs a 300 ms animator that feeds each value to setFraction. setFraction
 * updates visibility and asks for a new layout, and onMeasure applies the scale.
 */
package com.dorberel.customized_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Shows or hides its content by animating its height between 0 and the content's measured height.
 * It starts collapsed (gone).
 */
public class ExpandableLayout extends FrameLayout {
    private static final int DURATION = 300;

    private Interpolator interpolator;
    private ValueAnimator animator;
    private boolean expanded;
    // Shown part of the content height: 0 collapsed, 1 expanded.
    private float fraction;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(boolean expand, boolean animate) {
        if (animator != null) {
            // Cancelling leaves fraction where the old animation stopped and the new one starts
            // from there, so reversing mid-way doesn't jump.
            animator.cancel();
        }
        expanded = expand;
        if (!animate) {
            setFraction(expand ? 1f : 0f);
            return;
        }
        // Made visible first so the collapsed, gone view gets measured while it grows.
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(fraction, expand ? 1f : 0f);
        animator.setDuration(DURATION);
        // A null interpolator makes ValueAnimator run linearly.
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFraction((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setFraction(float value) {
        fraction = value;
        // Gone only once collapsed and fully shrunk; during a collapse it stays visible until
        // fraction reaches 0.
        setVisibility(expanded || value > 0 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured at full height first; for example, content of 200 px at fraction
        // 0.25 gives 50 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An overshooting interpolator may go past either end; the height never goes below 0.
        setMeasuredDimension(getMeasuredWidth(), Math.max(0, Math.round(getMeasuredHeight() * fraction)));
    }
}
