/*
 * Shows content items as rows with a title, a description and a share button, and stores a
 * selected position that rows can read. Each TitleDescViewHolder receives this adapter and the
 * color, and bind(position, activity) runs on every bind after the texts are set. Through the
 * getters a holder can reach the RecyclerView, the activity and the selected item. Sharing sends
 * "headline : description" as plain text through a system chooser titled with the share string.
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

import com.dorberel.R;
import com.dorberel.structures.Content;
import com.dorberel.view_holders.TitleDescViewHolder;

import java.util.List;

public class ItemDescRecyclerViewAdapter extends RecyclerView.Adapter<TitleDescViewHolder> {



    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    public List<Content> mValues;


    /**
     * -1 means no row is selected; it is also the starting value.
     */
    public final static int UNSELECTED = -1;
    private int selectedItem = UNSELECTED;

    RecyclerView recyclerView;

    Activity activity;
    int color;

    public ItemDescRecyclerViewAdapter(Context context, List<Content> items, Activity activity, RecyclerView recyclerView,int color) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        this.activity =activity;
        this.recyclerView=recyclerView;

        mValues = items;
        this.color = color;

    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Only stores the value; nothing here asks the list to redraw, so rows show the change only
     * when they are bound again.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public  Content getValueAt(int position)
    {

        return    mValues.get(position);
    }



    @Override
    public TitleDescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_title_desc, parent, false);
        view.setBackgroundResource(mBackground);
        // The holder gets this adapter so it can read and change the selected item through the
        // getters.
        return new TitleDescViewHolder(view,this,color);
    }

    @Override
    public void onViewAttachedToWindow(TitleDescViewHolder holder) {

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(final TitleDescViewHolder holder, final int position) {


        holder.contentTitle.setText(mValues.get(position).headLine);

        holder.itemDesc.setText(mValues.get(position).description);
        // Called after the title and description are set, so the holder works on a row that
        // already has its texts.
        holder.bind(position,activity);


        holder.descShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // headLine "Ihram" and description "Two sheets" give the text "Ihram : Two
                // sheets".
                String shareBody =mValues.get(position).headLine+" : "+mValues.get(position).description;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);


                // The chooser lets the user pick the receiving app on every share.
                activity.startActivity(Intent.createChooser(sharingIntent,activity.getResources().getString(R.string.share)));


            }
        });

    }





    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
