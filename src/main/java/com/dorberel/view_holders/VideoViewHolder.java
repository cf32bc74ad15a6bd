/*
 * Caches the thumbnail image, title text and share button of one video row, found once so an
 * adapter only fills and wires them when binding a position.
 */
package com.dorberel.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;

public class VideoViewHolder  extends RecyclerView.ViewHolder {
    public final View mView;

    public ImageView videoImage;
    public TextView videoTitle ;
    public Button videoShare ;
    public VideoViewHolder(View view) {
        super(view);
        mView = view;

        // findViewById gives null for an id missing from the row layout, so these ids must stay in
        // step with it.
        videoImage = view.findViewById(R.id.videoImage);
        videoTitle = view.findViewById(R.id.videoTitle);
        videoShare = view.findViewById(R.id.videoShare);
    }

    @Override
    public String toString() {
        return super.toString() + " '";
    }
}
