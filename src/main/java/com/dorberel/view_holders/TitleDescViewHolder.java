/*
 * Drives an expandable list row: tapping the title opens this row's description and closes
 * whichever row the shared adapter last marked as selected. The adapter holds the selected
 * position. Each holder reads it, resets the previous holder's views if that holder is laid out,
 * then writes back its own position or UNSELECTED. Rows other than position 0 open only when the
 * stored subscribed and charged flags are both true; otherwise an alert is shown. bind must run
 * before any click, since it supplies the position and activity that onClick reads.
 */
package com.dorberel.view_holders;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;
import com.dorberel.adapters.ItemDescRecyclerViewAdapter;
import com.dorberel.alerts.AlertsManager;
import com.dorberel.customized_views.ExpandableLayout;
import com.dorberel.preferences_management.AppSettings;

public class TitleDescViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View mView;

    public RelativeLayout descRel,itemRel,titleRel;
    public Button  descShare;
    public ImageView  contentArrow,contentArrowSelected,contentArrowSelected2;
    public TextView contentTitle,itemDesc;
    /**
     * Shared by all rows; it holds the selected position and gives access to the RecyclerView and
     * activity that onClick uses.
     */
    ItemDescRecyclerViewAdapter itemDescRecyclerViewAdapter;
    private int position;
    /**
     * Colour of the selected title; it also picks which selected-arrow image is shown.
     */
    int color;
    private ExpandableLayout expandableLayout;
    /**
     * Set only by bind; onClick passes it to the preference checks and the alert, so it is null
     * until the first bind.
     */
    Activity activity;
    public TitleDescViewHolder(View view , ItemDescRecyclerViewAdapter itemDescRecyclerViewAdapter , int color) {
        super(view);
        this.color = color;
        mView = view;

        descRel =  view.findViewById(R.id.descRel);
        itemRel =  view.findViewById(R.id.itemRel);
        titleRel =view.findViewById(R.id.titleRel);
        descShare =  view.findViewById(R.id.descShare);
        contentArrow =  view.findViewById(R.id.contentArrow);
        contentArrowSelected =  view.findViewById(R.id.contentArrowSelected);
        contentArrowSelected2 =  view.findViewById(R.id.contentArrowSelected2);
        contentTitle =  view.findViewById(R.id.contentTitle);
        itemDesc =  view.findViewById(R.id.itemDesc);
        // itemView is the same view passed to super, so this lookup searches the same row layout
        // as the ones above.
        expandableLayout  = (ExpandableLayout) itemView.findViewById(R.id.expandable_layout);
        expandableLayout.setInterpolator(new OvershootInterpolator());

        // Only the title area reacts to taps; the description area has no listener here.
        titleRel.setOnClickListener(this);
        this.itemDescRecyclerViewAdapter = itemDescRecyclerViewAdapter;

    }


    /**
     * Holders are recycled, so each bind clears the selected state and collapses the layout;
     * otherwise a reused holder could show another row's expanded state.
     */
    public void bind(int position, Activity activity) {
        this.position = position;
        this.activity = activity;
        titleRel.setSelected(false);
        expandableLayout.collapse(false);
    }

    @Override
    public String toString() {
        return super.toString() + " '";
    }

    @Override
    public void onClick(View v) {
        // Row 0 skips the subscription check and always toggles; every other row needs both flags
        // first.
        if (position!=0){
            if (AppSettings.isSubscribedFromPreferences(activity) && AppSettings.isChargedFromPreferences(activity)){
                RecyclerView recyclerView = itemDescRecyclerViewAdapter.getRecyclerView();
                int prevPosition = itemDescRecyclerViewAdapter.getSelectedItem();
                // Returns null when that position is not laid out, for example when it has
                // scrolled off screen, and then only this row is updated.
                TitleDescViewHolder prev = (TitleDescViewHolder) recyclerView.findViewHolderForAdapterPosition(prevPosition);
                ImageView selectedArrow = contentArrowSelected;
                // The colour must match this exact opaque value; any other colour keeps the first
                // selected-arrow image.
                if (color== Color.parseColor("#003357")){
                    selectedArrow = contentArrowSelected2;
                }
                // prev can be this same holder when the tapped row is already open, so collapsing
                // prev closes this row too.
                if (prev != null) {
                    ImageView prevSelectedArrow = prev.contentArrowSelected;
                    if (color== Color.parseColor("#003357")){
                        prevSelectedArrow = prev.contentArrowSelected2;
                    }
                    prev.titleRel.setSelected(false);
                    prev.expandableLayout.collapse();
                    prev.contentTitle.setTextColor(itemDescRecyclerViewAdapter.getActivity().getResources().getColor(R.color.unselected_title));
                    prev.contentArrow.setVisibility(View.VISIBLE);
                    prevSelectedArrow.setVisibility(View.GONE);
                }

                // Tapping the open row again clears the selection, e.g. selected 3, tap 3: row 3
                // collapses and the adapter stores UNSELECTED. Tapping 5 instead collapses 3 and
                // expands 5.
                if (position == prevPosition) {
                    itemDescRecyclerViewAdapter.setSelectedItem(ItemDescRecyclerViewAdapter.UNSELECTED);
                    contentTitle.setTextColor(itemDescRecyclerViewAdapter.getActivity().getResources().getColor(R.color.unselected_title));
                    contentArrow.setVisibility(View.VISIBLE);
                    selectedArrow.setVisibility(View.GONE);
                    return;
                }
                titleRel.setSelected(true);
                expandableLayout.expand();
                itemDescRecyclerViewAdapter.setSelectedItem(position);
                contentTitle.setTextColor(color);
                contentArrow.setVisibility(View.GONE);
                selectedArrow.setVisibility(View.VISIBLE);
            } else{
                // Without both flags the row stays closed and the alert is shown in the row's
                // colour.
                AlertsManager.notSubscribedAction(activity,color);
            }
        }else {
            // Same toggle as the branch above, without the subscription check.
            RecyclerView recyclerView = itemDescRecyclerViewAdapter.getRecyclerView();
            int prevPosition = itemDescRecyclerViewAdapter.getSelectedItem();
            TitleDescViewHolder prev = (TitleDescViewHolder) recyclerView.findViewHolderForAdapterPosition(prevPosition);
            ImageView selectedArrow = contentArrowSelected;
            if (color== Color.parseColor("#003357")){
                selectedArrow = contentArrowSelected2;
            }
            if (prev != null) {
                ImageView prevSelectedArrow = prev.contentArrowSelected;
                if (color== Color.parseColor("#003357")){
                    prevSelectedArrow = prev.contentArrowSelected2;
                }
                prev.titleRel.setSelected(false);
                prev.expandableLayout.collapse();
                prev.contentTitle.setTextColor(itemDescRecyclerViewAdapter.getActivity().getResources().getColor(R.color.unselected_title));
                prev.contentArrow.setVisibility(View.VISIBLE);
                prevSelectedArrow.setVisibility(View.GONE);
            }

            if (position == prevPosition) {
                itemDescRecyclerViewAdapter.setSelectedItem(ItemDescRecyclerViewAdapter.UNSELECTED);
                contentTitle.setTextColor(itemDescRecyclerViewAdapter.getActivity().getResources().getColor(R.color.unselected_title));
                contentArrow.setVisibility(View.VISIBLE);
                selectedArrow.setVisibility(View.GONE);
                return;
            }
            titleRel.setSelected(true);
            expandableLayout.expand();
            itemDescRecyclerViewAdapter.setSelectedItem(position);
            contentTitle.setTextColor(color);
            contentArrow.setVisibility(View.GONE);
            selectedArrow.setVisibility(View.VISIBLE);
        }
    }
}
