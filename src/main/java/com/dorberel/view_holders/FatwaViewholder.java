/*
 * Caches the arrow image, title text and title container of one list row for a RecyclerView
 * adapter, each found once when the holder is built.
 */
package com.dorberel.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;

public class FatwaViewholder extends RecyclerView.ViewHolder {
    public final View mView;

    public ImageView fatwaArrow ;
    public TextView fatwaTitle ;
    public RelativeLayout titleRel;


    public FatwaViewholder(View view) {
        super(view);
        mView = view;
        // A lookup yields null if the row layout has no view with that id, and later use of the
        // field would then fail.
        titleRel = view.findViewById(R.id.titleRel);
        fatwaArrow = view.findViewById(R.id.fatwaArrow);
        fatwaTitle = view.findViewById(R.id.fatwaTitle);

    }

    @Override
    public String toString() {
        return super.toString() + " '";
    }
}
