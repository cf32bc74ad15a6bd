package com.dorberel.image_handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads one image from its URL into an ImageView. The view's tag holds the URL it waits for, so a
 * recycled row does not get an older row's image.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;
    String url;

    public LoadImageTask(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
        imageView.setTag(url);
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
