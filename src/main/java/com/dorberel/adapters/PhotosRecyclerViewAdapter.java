/*
 * Binds a list of photos to grid rows and lets the user share one. Each bind starts an image load
 * for the row and sets a click handler. The first photo opens for anyone; the rest open only when
 * AppSettings reports the user as subscribed and charged, and otherwise the subscribe dialog is
 * shown. A permitted tap stores the URL in selectedUrl and calls checkExternalStoragePermission.
 * That method either asks for the storage permission or starts DownloadImageTask with that URL and
 * this adapter. initShareIntent then shares the file found at a fixed path.
 */
package com.dorberel.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;
import com.dorberel.alerts.AlertsManager;
import com.dorberel.image_handler.DownloadImageTask;
import com.dorberel.image_handler.LoadImageTask;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.structures.Photo;
import com.dorberel.view_holders.PhotoViewHolder;

import java.io.File;
import java.util.List;

/**
 * Grid of photos loaded from their URLs. Tapping one downloads it with DownloadImageTask and shares
 * the saved file. The first photo is for everyone, the others need a subscribed and charged user.
 */
public class PhotosRecyclerViewAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    public List<Photo> mValues;

    Activity activity;
    int color;
    /**
     * The tapped photo, kept while the storage permission is asked for.
     */
    String selectedUrl;

    public PhotosRecyclerViewAdapter(Context context, List<Photo> items, Activity activity, int color) {
        // Resolved once with references followed, so resourceId is the theme's selectable
        // background drawable, which onCreateViewHolder gives to every row.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
        this.activity = activity;
        this.color = color;
        mValues = items;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_photo, parent, false);
        view.setBackgroundResource(mBackground);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        // LoadImageTask tags the view with this URL and only sets the bitmap if the tag still
        // matches, so a recycled row ends up with its latest photo.
        new LoadImageTask(holder.photo, mValues.get(position).sourcePath).execute();

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0 || (AppSettings.isSubscribedFromPreferences(activity) && AppSettings.isChargedFromPreferences(activity))) {
                    // Stored before the permission check, because when permission is granted this
                    // method is called again with no URL argument.
                    selectedUrl = mValues.get(position).sourcePath;
                    checkExternalStoragePermission();
                } else {
                    AlertsManager.notSubscribedAction(activity, color);
                }
            }
        });
    }

    /**
     * Without the storage permission it is asked for with request code 7, and PhotosActivity calls
     * this again once it is granted.
     */
    public void checkExternalStoragePermission() {
        // Runtime permissions exist only from API 23; below that the install grants it and the
        // download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        } else {
            new DownloadImageTask(activity, this, selectedUrl).execute();
        }
    }

    /**
     * Shares the file DownloadImageTask saved, with the given text.
     */
    public void initShareIntent(String text) {
        // The path is built the same way every time: external storage, then a folder named by
        // app_name, then image.jpg, as in <storage>/<app name>/image.jpg. Whatever file sits there
        // is what gets shared.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + activity.getResources().getString(R.string.app_name), "image.jpg");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.share)));
    }

    @Override
    public int getItemCount() {
        // mValues is the caller's list, not a copy; changes to it need a notify call before the
        // grid shows them.
        return mValues.size();
    }
}
