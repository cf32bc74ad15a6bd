package com.dorberel.customized_views.interpolators;

import android.view.animation.Interpolator;

/**
 * In this class we take our array of values then based on the user request we get the value
 * interpolated from this array
 */
public abstract class LookupTableInterpolator implements Interpolator {
    private final float mValues[];
    private final float mStepSize;

    public LookupTableInterpolator(float[] values) {
        mValues = values;
        // The array needs at least two values, since the step is one over the gap count. For
        // example, five values give a step of 0.25, with one gap between each pair of neighbours.
        mStepSize = 1f / (mValues.length - 1);
    }

    @Override
    public float getInterpolation(float input) {

        //we here validate the input value and then interpolate the value to be returned

        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }


        // The index is capped at length minus 2 so that position + 1 stays in range. For example,
        // with five values and input 0.6, position is 2, quantized is 0.5 and weight is 0.4.
        int position = Math.min((int) (input * (mValues.length - 1)),
                mValues.length - 2);

        float quantized = position * mStepSize;
        float difference = input - quantized;
        float weight = difference / mStepSize;


        return mValues[position]
                + weight * (mValues[position + 1] - mValues[position]);
    }

}
