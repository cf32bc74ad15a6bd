/*
 * Binds a list of country codes into rows, each showing a country name and its code. The row
 * background is the theme's selectableItemBackground, resolved once in the constructor and applied
 * to every inflated row. The name comes from countryAR when the saved language is "ar" and from
 * country otherwise. The host activity has to be a CountryCodeActivity, because getItemCount casts
 * it to show a no-result message when the list is empty.
 */
package com.dorberel.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.CountryCodeActivity;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.CountryCode;
import com.dorberel.view_holders.CountryCodeViewHolder;

import java.util.List;

public class CountryCodesRecyclerViewAdapter extends RecyclerView.Adapter<CountryCodeViewHolder> {



    private final TypedValue mTypedValue = new TypedValue();
    /**
     * Resource id resolved from the theme once; every row created in onCreateViewHolder reuses it.
     */
    private int mBackground;

    /**
     * Stores the list reference it was given, so the row count follows that list.
     */
    public List<CountryCode> mValues;



    Activity activity;

    public CountryCodesRecyclerViewAdapter(Context context, List<CountryCode> items, Activity activity) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        this.activity =activity;

        mValues = items;


    }


    public  CountryCode getValueAt(int position)
    {

        return    mValues.get(position);
    }



    @Override
    public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_country_code, parent, false);
        view.setBackgroundResource(mBackground);
        return new CountryCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CountryCodeViewHolder holder, final int position) {


        // The language is read on every bind, so a language change shows on rows bound after it;
        // any value other than "ar", such as "ur", falls back to country.
        if (AppSettings.getInstance(activity.getApplicationContext()).getLanguage().equals("ar")) {

            holder.countryName.setText(mValues.get(position).countryAR);

        }
        else {

            holder.countryName.setText(mValues.get(position).country);

        }



        holder.countryCode.setText(mValues.get(position).code);



        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }




    @Override
    public int getItemCount() {
        // RecyclerView calls this during layout, so an empty list triggers showCenterText on each
        // call; any other activity type would fail the cast with a ClassCastException.
        if (mValues.size()==0)
        {
            ((CountryCodeActivity)activity).showCenterText(R.string.no_result_for_search);
        }
        return mValues.size();
    }
}
