/*
 * Shows one fee row per country: the name, then the values from favorite and normal. The name is
 * countryAR when the saved language is "ar" and country otherwise, checked on every bind. Rows are
 * inflated from list_item_international_fees with the selectable background the theme resolves in
 * the constructor. The host activity has to be an InternationalFeesActivity, because getItemCount
 * casts it to show a no-result message when the list is empty.
 */
package com.dorberel.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.InternationalFeesActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.InternationalFee;
import com.dorberel.view_holders.InternationalFeesViewHolder;

import java.util.List;

public class InternationalFeesRecyclerViewAdapter extends RecyclerView.Adapter<InternationalFeesViewHolder> {



    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    /**
     * Stores the list reference it was given, so the row count follows that list.
     */
    public List<InternationalFee> mValues;



    Activity activity;

    public InternationalFeesRecyclerViewAdapter(Context context, List<InternationalFee> items, Activity activity) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        this.activity =activity;

        mValues = items;


    }


    public  InternationalFee getValueAt(int position)
    {

        return    mValues.get(position);
    }



    @Override
    public InternationalFeesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_international_fees, parent, false);
        view.setBackgroundResource(mBackground);
        return new InternationalFeesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InternationalFeesViewHolder holder, final int position) {




        // Any language other than "ar" falls back to the default country name.
        if (AppSettings.getInstance(activity.getApplicationContext()).getLanguage().equals("ar")) {

            holder.countryName.setText(mValues.get(position).countryAR);

        }
        else {

            holder.countryName.setText(mValues.get(position).country);

        }

        // The favorite value fills the view named internationalPrice, and normal fills
        // normalPrice.
        holder.internationalPrice.setText(mValues.get(position).favorite);

        holder.normalPrice.setText(mValues.get(position).normal);



        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }




    @Override
    public int getItemCount() {
        // Runs on every layout pass, so an empty list repeats showCenterText; a host of another
        // type fails the cast with a ClassCastException.
        if (mValues.size()==0)
        {
            ((InternationalFeesActivity)activity).showCenterText(R.string.no_result_for_search);
        }
        return mValues.size();
    }
}
