/*
 * Binds videos to grid rows, each with a title and a cover loaded by LoadImageTask. The share
 * button and the row tap both go through isOpen, so they lock and unlock together. The first row
 * is open to anyone; the rest need AppSettings to report a subscribed and charged user, and a
 * locked tap shows the subscribe dialog in this adapter's color. Sharing sends the video's source
 * path as plain text; opening hands it to the system as a video URI.
 */
package com.dorberel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;
import com.dorberel.alerts.AlertsManager;
import com.dorberel.image_handler.LoadImageTask;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.Video;
import com.dorberel.view_holders.VideoViewHolder;

import java.util.List;

/**
 * Grid of videos with cover and title. Tapping a row opens the video for a player; the first video
 * is for everyone, the others need a subscribed and charged user. Share sends the video's link, under
 * the same check.
 */
public class VideosRecyclerViewAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    public List<Video> mValues;

    Activity activity;
    int color;

    public VideosRecyclerViewAdapter(Context context, List<Video> items, Activity activity, int color) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        this.activity = activity;
        this.color = color;
        mValues = items;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video, parent, false);
        view.setBackgroundResource(mBackground);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // Taken once per bind, so both click handlers act on the video this row showed at bind
        // time.
        final Video video = mValues.get(position);
        holder.videoTitle.setText(video.title);
        new LoadImageTask(holder.videoImage, video.cover).execute();

        holder.videoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpen(position)) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The link itself is shared, not the file.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, video.sourcePath);
                    activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.share)));
                } else {
                    AlertsManager.notSubscribedAction(activity, color);
                }
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen(position)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Data and type are set in one call because setData and setType each clear the
                    // other.
                    intent.setDataAndType(Uri.parse(video.sourcePath), "video/*");
                    activity.startActivity(intent);
                } else {
                    AlertsManager.notSubscribedAction(activity, color);
                }
            }
        });
    }

    /** The first video is for everyone, the others for a subscribed and charged user. */
    private boolean isOpen(int position) {
        // Read from preferences on every tap, so a subscription made in the meantime unlocks rows
        // without rebinding.
        return position == 0 || (AppSettings.isSubscribedFromPreferences(activity) && AppSettings.isChargedFromPreferences(activity));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
