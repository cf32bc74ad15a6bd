/*
 * Holds the name and code text views of one country-code row, looked up once here so an adapter
 * can fill them for each position.
 */
package com.dorberel.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;

public class CountryCodeViewHolder  extends RecyclerView.ViewHolder {
    public final View mView;

    public TextView countryName,countryCode;
    public CountryCodeViewHolder(View view) {
        super(view);
        mView = view;

        // findViewById returns null when the inflated layout lacks an id, so these ids must match
        // the row layout.
        countryName = view.findViewById(R.id.countryName);
        countryCode = view.findViewById(R.id.countryCode);
    }

    @Override
    public String toString() {
        return super.toString() + " '";
    }
}
