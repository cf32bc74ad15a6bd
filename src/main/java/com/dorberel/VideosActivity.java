/*
 * Shows the videos of one category in a two-column staggered grid, with the header and status bar
 * tinted by category and language. onCreate applies the saved language to the resources, reads the
 * category index from the launching intent, picks the color and title, and starts a GetVideos task
 * built with this activity and that index. The public methods below take the list from that task
 * and switch the loading spinner and message text. setupRecyclerView reads the task through the
 * videos field, so it depends on onCreate having assigned it first.
 */
package com.dorberel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorberel.adapters.VideosRecyclerViewAdapter;
import com.dorberel.fragments.HajjUmraFragment;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.server_communications.GetVideos;

import java.util.Locale;

public class VideosActivity extends Activity {

    /**
     * Created in onCreate but only attached to the list in setupRecyclerView, so the grid has no
     * layout manager until the videos are set up.
     */
    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    RecyclerView recyclerView;
    ProgressBar centerLoading;
 TextView centerText ,title;
    Button back;
    /**
     * categoryName is 0 for hajj and 1 for umra; color stays 0 when the index is anything else,
     * and the header keeps its layout background.
     */
    int categoryName,color;
    GetVideos videos;
    String lan="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Resources res = getResources(); //resource handle
        Configuration conf = res.getConfiguration();
        // The locale is set before setContentView so the inflated views and every later getString
        // use the saved language.
        lan =AppSettings.getInstance(getApplicationContext()).getLanguage();
        conf.locale = new Locale(lan);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        setContentView(R.layout.activity_videos);
        recyclerView = findViewById(R.id.recyclerview);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        centerLoading=findViewById(R.id.centerLoading);
        centerText = findViewById(R.id.centerText);
        title=findViewById(R.id.title);

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideosActivity.this.finish();
            }
        });
        // Without extras categoryName keeps its default of 0, so the hajj title and color are
        // used.
        Bundle b = getIntent().getExtras();
        if (b != null) {

            categoryName = b.getInt("category_name");
        }



        int firstColor,secondColor;

        //arabic and urdu
        if (lan.equals("ar")||lan.equals("ur")) {

            firstColor=HajjUmraFragment.SECOND_COLOR;
            secondColor=HajjUmraFragment.FIRST_COLOR;
        }

        else {
            firstColor=HajjUmraFragment.FIRST_COLOR;
            secondColor=HajjUmraFragment.SECOND_COLOR;
        }

        if(categoryName==0) {

            findViewById(R.id.relTopLikes).setBackgroundColor(firstColor);
            getWindow().setStatusBarColor(firstColor);
            // The chosen color is kept so setupRecyclerView can pass the same tint to the adapter.
            color =firstColor;
            title.setText(getResources().getString(R.string.hajj_videos));

        }
        else if(categoryName==1)
        {
            title.setText(getResources().getString(R.string.umra_videos));
            findViewById(R.id.relTopLikes).setBackgroundColor(secondColor);
            getWindow().setStatusBarColor(secondColor);
            color =secondColor;

        }
        if(color== Color.parseColor("#003357"))
        {

            centerLoading.getIndeterminateDrawable().setColorFilter(0xFF003357, PorterDuff.Mode.MULTIPLY);
        }
        else
        {

            centerLoading.getIndeterminateDrawable().setColorFilter(0xFF003357, PorterDuff.Mode.MULTIPLY);

        }
        // The task receives the same category index, so the fetched list matches the title shown.
        videos=new GetVideos(this,categoryName);
        videos.execute();
    }

    /**
     * Hides the message text, attaches the grid manager and builds the adapter from the task's
     * list with the header color.
     */
    public void setupRecyclerView()
    {
        hideCenterText();
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(new VideosRecyclerViewAdapter(this,videos.returnVideos(),this,color));
    }

    public void hideProgressDialog()
    {
        centerLoading.setVisibility(View.GONE);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void showCenterText(int resourceInt)
    {

        centerText.setText(getResources().getString(resourceInt));
        centerText.setVisibility(View.VISIBLE);
    }

    public void hideCenterText()
    {
        centerText.setVisibility(View.GONE);
    }
}
