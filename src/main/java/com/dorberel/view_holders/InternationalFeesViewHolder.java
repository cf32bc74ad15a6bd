/*
 * Caches the country name and the two price text views of one fee row, found once so binding a
 * position only needs to set their text.
 */
package com.dorberel.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;

public class InternationalFeesViewHolder extends RecyclerView.ViewHolder {
    public final View mView;

    public TextView countryName,normalPrice,internationalPrice;
    public InternationalFeesViewHolder(View view) {
        super(view);
        mView = view;

        // Each id must be present in the row layout, or the matching field stays null.
        countryName = view.findViewById(R.id.countryName);
        normalPrice = view.findViewById(R.id.normalPrice);
        internationalPrice = view.findViewById(R.id.internationalPrice);
    }

    @Override
    public String toString() {
        return super.toString() + " '";
    }
}
