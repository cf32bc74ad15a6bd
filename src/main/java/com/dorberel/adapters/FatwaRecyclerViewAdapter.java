/*
 * Lists fatwa headlines and opens QuestionAnswerActivity with the tapped item's question, answer
 * and a title chosen by its category. The first row opens for everyone. Any other row opens only
 * when both the subscribed and the charged flags stored by AppSettings are set; otherwise
 * AlertsManager.notSubscribedAction is shown with the color given to the constructor. The list
 * reference is kept as passed in, and the only other state is the row background resolved from the
 * theme.
 */
package com.dorberel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.QuestionAnswerActivity;
import com.dorberel.R;
import com.dorberel.alerts.AlertsManager;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.Fatwa;
import com.dorberel.view_holders.FatwaViewholder;

import java.util.List;

public class FatwaRecyclerViewAdapter extends RecyclerView.Adapter<FatwaViewholder> {



    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    public List<Fatwa> mValues;



    Activity activity;
    /**
     * Used only for the not-subscribed alert.
     */
    int color;

    public FatwaRecyclerViewAdapter(Context context, List<Fatwa> items, Activity activity,int color) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        this.activity =activity;
        this.color =color;

        mValues = items;


    }


    public  Fatwa getValueAt(int position)
    {

        return    mValues.get(position);
    }



    @Override
    public FatwaViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_fatwa, parent, false);
        view.setBackgroundResource(mBackground);
        return new FatwaViewholder(view);
    }

    @Override
    public void onBindViewHolder(final FatwaViewholder holder, final int position) {


        holder.fatwaTitle.setText(mValues.get(position).headLine);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // position is the value captured when the row was bound; row 0 always opens, while
                // row 3 opens only if both preference flags are true.
                if (position==0)
                {

                    ////// go to QuestionAnswerActivity
                    Intent i = new Intent(activity, QuestionAnswerActivity.class);
                    i.putExtra("question",mValues.get(position).question);
                    i.putExtra("answer",mValues.get(position).answer);
                    // category is compared with equals, so it must not be null; a value other than
                    // "hajj" or "umrah" leaves the "title" extra unset.
                    if (mValues.get(position).category.equals("hajj"))
                    {

                        i.putExtra("title",activity.getResources().getString(R.string.hajj_fatwa));
                    }
                    else if (mValues.get(position).category.equals("umrah"))
                    {

                        i.putExtra("title",activity.getResources().getString(R.string.umra_fatwa));
                    }
                    activity.startActivity(i);

                }
                else {
                    ///// Check For Subscription And Charging
                    if (AppSettings.isSubscribedFromPreferences(activity) && AppSettings.isChargedFromPreferences(activity)) {

                        ////// go to QuestionAnswerActivity
                        Intent i = new Intent(activity, QuestionAnswerActivity.class);
                        i.putExtra("question", mValues.get(position).question);
                        i.putExtra("answer", mValues.get(position).answer);
                        if (mValues.get(position).category.equals("hajj")) {

                            i.putExtra("title", activity.getResources().getString(R.string.hajj_fatwa));
                        }
                        else if (mValues.get(position).category.equals("umrah"))
                        {

                            i.putExtra("title",activity.getResources().getString(R.string.umra_fatwa));
                        }
                        activity.startActivity(i);

                    } else {

                        // The alert gets the adapter's color so it matches the screen that created
                        // the list.
                        AlertsManager.notSubscribedAction(activity, color);

                    }
                }
            }
        });

    }




    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
