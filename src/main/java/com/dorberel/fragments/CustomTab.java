/*
 * Tab view that inflates the tab layout into itself, shows the given text and carries a revealing
 * flag.
 */
package com.dorberel.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorberel.R;

public class CustomTab extends FrameLayout {
    TextView label;
    /**
     * Set by HajjUmraFragment when a tap starts a reveal; a swipe reveal for this tab is skipped
     * while it is true.
     */
    private boolean mIsRevealing;


    public CustomTab(Context context,String text) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this FrameLayout itself.
        View view = inflater.inflate(R.layout.tab,this,/*attachToRoot*/true);

        label = (TextView) view.findViewById(R.id.tes);
        label.setText(text);
    }

    public boolean isRevealing() {
        return mIsRevealing;
    }

    public void setIsRevealing(boolean pIsRevealing) {
        mIsRevealing = pIsRevealing;
    }

}
