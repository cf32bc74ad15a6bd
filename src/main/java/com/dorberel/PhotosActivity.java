/*
 * Shows a three-column staggered grid of photos for one of two categories. onCreate forces the
 * saved language as the locale, picks the title and theme color from the category_name extra, and
 * starts a GetPhotos task that holds this activity. setupRecyclerView, hideProgressDialog and the
 * center-text methods are public so callers outside the activity can update the screen. The
 * adapter receives the chosen color and is called back when a storage permission is granted.
 */
package com.dorberel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorberel.adapters.PhotosRecyclerViewAdapter;
import com.dorberel.fragments.HajjUmraFragment;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.server_communications.GetPhotos;

import java.util.Locale;

public class PhotosActivity extends Activity {
    int categoryName;

    TextView title ,centerText;
    Button back;
    RecyclerView recyclerView;
    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    PhotosRecyclerViewAdapter photosRecyclerViewAdapter;
    ProgressBar centerLoading;
    GetPhotos photos;
    int color;
    String lan = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        lan = AppSettings.getInstance(getApplicationContext()).getLanguage();

        // The saved language replaces the configuration locale before setContentView, so strings
        // and layouts inflated afterwards come from that language's resources.
        conf.locale = new Locale(lan);
        res.updateConfiguration(conf, res.getDisplayMetrics());


        setContentView(R.layout.activity_photos);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        centerLoading = (ProgressBar) findViewById(R.id.centerLoading);
        centerText = (TextView) findViewById(R.id.centerText);
        title = (TextView) findViewById(R.id.title);
        back = (Button) findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        Bundle b = getIntent().getExtras();
        if (b != null) {
            categoryName = b.getInt("category_name");
        }

        int firstColor =0, secondColor =0;
        // For the "ar" and "ur" codes the two theme colors swap, so category 0 with language "ar"
        // gets SECOND_COLOR, and category 1 gets FIRST_COLOR.
        if (lan.equals("ar") ||lan.equals("ur")){
            firstColor = HajjUmraFragment.SECOND_COLOR;
            secondColor = HajjUmraFragment.FIRST_COLOR;

        }else{
            firstColor = HajjUmraFragment.FIRST_COLOR;
            secondColor = HajjUmraFragment.SECOND_COLOR;
        }
        // Only 0 and 1 are handled. A missing extra leaves the field at 0 and so shows the first
        // category. Any other value keeps the layout's own title and header color and leaves color
        // at 0 for the adapter.
        if(categoryName == 0){
            title.setText(getResources().getString(R.string.hajj_images));

            findViewById(R.id.relTopLikes).setBackgroundColor(firstColor);
            getWindow().setStatusBarColor(firstColor);
            color = firstColor;


        }else if(categoryName == 1){
            title.setText(getResources().getString(R.string.umra_images));

            findViewById(R.id.relTopLikes).setBackgroundColor(secondColor);
            getWindow().setStatusBarColor(secondColor);
            color = secondColor;

        }
        // The task keeps this instance, and setupRecyclerView later reads the photo list back from
        // it through returnPhotos.
        photos =new GetPhotos(PhotosActivity.this ,categoryName);
        photos.execute();
    }




    /**
     * Must run only after photos has its results, because the adapter is built from
     * photos.returnPhotos() at this moment. It also hides any center message left from loading.
     */
    public void setupRecyclerView() {
        hideCenterText();
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        photosRecyclerViewAdapter = new PhotosRecyclerViewAdapter(this, photos.returnPhotos() ,PhotosActivity.this ,color);
        recyclerView.setAdapter(photosRecyclerViewAdapter);


    }


    /**
     * On request code 7, a grant hands control back to the adapter's
     * checkExternalStoragePermission, so the adapter must already exist from setupRecyclerView. A
     * denial or an empty result only shows a toast and keeps the screen open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 7: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    photosRecyclerViewAdapter.checkExternalStoragePermission();

                } else {

                    Toast.makeText(PhotosActivity.this ,getResources().getString(R.string.give_read_permission), Toast.LENGTH_SHORT).show();

                }
                break;
            }

        }
    }



    public void hideProgressDialog() {
        centerLoading.setVisibility(View.GONE);

    }

    /**
     * Takes a string resource id, not text, and resolves it in the forced locale.
     */
    public void showCenterText(int message){
        centerText.setText(getResources().getString(message));
        centerText.setVisibility(View.VISIBLE);

    }
    public void hideCenterText(){
        centerText.setVisibility(View.GONE);
    }

}
