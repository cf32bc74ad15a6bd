/*
 * Downloads one image on a background thread, writes it as a JPEG into a folder named after the
 * app on external storage, then shares it through the photos adapter. onPreExecute shows a
 * progress dialog, and onPostExecute dismisses it. The saved flag is set only when every step of
 * doInBackground succeeds, and it decides between sharing and a failure toast.
 */
package com.dorberel.image_handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.dorberel.R;
import com.dorberel.adapters.PhotosRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    String url;
    Activity activity;
    Bitmap bitmap;
    ProgressDialog pDialog;
    boolean saved;
    PhotosRecyclerViewAdapter photosRecyclerViewAdapter;

    public DownloadImageTask(Activity activity, PhotosRecyclerViewAdapter photosRecyclerViewAdapter, String url) {
        this.activity = activity;
        this.url = url;
        this.photosRecyclerViewAdapter = photosRecyclerViewAdapter;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(activity.getResources().getString(R.string.loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    protected Bitmap doInBackground(String... urls) {
        try {
            URL url = new URL(this.url);
            bitmap = BitmapFactory.decodeStream(url.openStream());
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.toString() + "/" + activity.getResources().getString(R.string.app_name));
            dir.mkdirs();
            // The file name is fixed, so each download replaces the previous image.
            File file = new File(dir, "image.jpg");
            if (file.exists()) {
                file.delete();
            }

            // Writes at JPEG quality 50; try-with-resources closes the stream even when compress
            // throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                // ensure that image is saved
                fos.flush();
            }
            // Reached only if the download, decode and write all finished without an exception.
            saved = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e){
            // image too large to decode; return whatever was loaded
        }
        // Returns null when the download or decode failed before bitmap was assigned;
        // onPostExecute relies on saved rather than this value.
        return bitmap;
    }

    /**
     * Shares the saved file, or says that the download or the write failed.
     */
    protected void onPostExecute(final Bitmap bitmap) {
        pDialog.dismiss();
        if (saved) {
            // Passes a fixed Arabic title to the adapter's share intent.
            photosRecyclerViewAdapter.initShareIntent("الحج والعمرة");
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.failed_retry), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the decoded image, or null until doInBackground assigns it.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
