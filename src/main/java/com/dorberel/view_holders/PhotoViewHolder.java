/*
 * Wraps the single image view of one photo row, looked up once so an adapter can load an image
 * into it per position.
 */
package com.dorberel.view_holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;

public class PhotoViewHolder  extends RecyclerView.ViewHolder {
    public final View mView;

    public ImageView photo;
    public PhotoViewHolder(View view) {
        super(view);
        mView = view;

        photo = view.findViewById(R.id.photo);
    }

    @Override
    public String toString() {
        return super.toString() + " '";
    }
}
