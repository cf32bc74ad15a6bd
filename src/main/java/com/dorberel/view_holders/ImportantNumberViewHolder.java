/*
 * Keeps a row's call button and number text, found once at construction, so an adapter only sets
 * text and handlers when binding a position.
 */
package com.dorberel.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;

public class ImportantNumberViewHolder  extends RecyclerView.ViewHolder {
    public final View mView;
    public Button call ;
    public TextView numberText;

    public ImportantNumberViewHolder(View view) {
        super(view);
        mView = view;
        // Both ids must exist in the inflated row layout, otherwise the field is null.
        call = view.findViewById(R.id.call);
        numberText = view.findViewById(R.id.numberText);
    }

    @Override
    public String toString() {
        return super.toString() + " '";
    }
}
