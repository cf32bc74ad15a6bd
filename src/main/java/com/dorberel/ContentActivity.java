/*
 * Shows a list of content items for one category and one section. The title, header color and
 * status-bar color come from the "category_name" and "category_num" intent extras. onCreate first
 * forces the language saved in AppSettings, so the layout and strings load in that language. It
 * then sets the title and color, starts GetContent with the two numbers, and builds the
 * RecyclerView from what GetContent returns. setTitle must run before setupRecyclerView, because
 * the color it picks is handed to the item adapter.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.adapters.ItemDescRecyclerViewAdapter;
import com.dorberel.fragments.HajjUmraFragment;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.server_communications.GetContent;

import java.util.Locale;

public class ContentActivity extends Activity {
    Button back;
    ProgressBar centerLoading;
    TextView centerText;
    RecyclerView recyclerView;
    GetContent content;
    TextView title;
    String lan;
    /**
     * categoryName and categoryNum stay 0 when no extras are passed, which selects the hajj
     * rituals title below.
     */
    int categoryName, categoryNum, color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Setting App always in portrait mode*/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Configuration configuration;
        Resources resources = getResources();
        configuration = resources.getConfiguration();
        lan = AppSettings.getInstance(getApplicationContext()).getLanguage();
        // Updating the configuration before setContentView makes the inflated layout and every
        // getString call below use the saved language.
        configuration.locale = new Locale(lan);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        setContentView(R.layout.activity_fatwas);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        centerLoading = (ProgressBar) findViewById(R.id.centerLoading);
        centerText = (TextView) findViewById(R.id.centerText);
        title = (TextView) findViewById(R.id.title);
        back = (Button) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryNum = bundle.getInt("category_num");
            categoryName = bundle.getInt("category_name");
        }

        // This must come before setupRecyclerView, which passes the color chosen here to the
        // adapter.
        setTitle();

        content = new GetContent(this, categoryName, categoryNum);
        content.execute();

        setupRecyclerView();
    }

    public void setupRecyclerView() {
        hideCenterText();

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // returnContent is read right after execute() in onCreate, so the adapter gets whatever
        // GetContent holds at that moment; each call builds a new layout manager and adapter.
        recyclerView.setAdapter(new ItemDescRecyclerViewAdapter(this, content.returnContent(), ContentActivity.this, recyclerView, color));
    }

    /*Setting title and categories colors*/
    void setTitle() {

        int firstColor, secondColor;

        // For "ar" and "ur" the two colors swap, so hajj takes SECOND_COLOR and umra takes
        // FIRST_COLOR.
        if (lan.equals("ar") || lan.equals("ur")) {
            firstColor = HajjUmraFragment.SECOND_COLOR;
            secondColor = HajjUmraFragment.FIRST_COLOR;
        } else {
            firstColor = HajjUmraFragment.FIRST_COLOR;
            secondColor = HajjUmraFragment.SECOND_COLOR;
        }

        /*default categoryName is hajj which is zero*/
        if (categoryName == 0) {
            //0: rituals
            //1: guides
            //2: messages
            //3: fatwa
            //4: duaa

            findViewById(R.id.relTopLikes).setBackgroundColor(firstColor);
            getWindow().setStatusBarColor(firstColor);
            color = firstColor;

            // categoryNum picks the section title; a value outside 0–4 leaves the title text from
            // the layout.
            switch (categoryNum) {
                case 0:
                    title.setText(getResources().getString(R.string.hajj_rituals));
                    break;
                case 1:
                    title.setText(getResources().getString(R.string.hajj_guides));
                    break;
                case 2:
                    title.setText(getResources().getString(R.string.hajj_messages));
                    break;
                case 3:
                    title.setText(getResources().getString(R.string.hajj_fatwa));
                    break;
                case 4:
                    title.setText(getResources().getString(R.string.hajj_duaa));
                    break;
            }
        } else {
            /*categoryName is umra which is '1'*/

            findViewById(R.id.relTopLikes).setBackgroundColor(secondColor);
            getWindow().setStatusBarColor(secondColor);
            color = secondColor;

            // Any categoryName other than 0 gets the second color, but only 1 sets a title.
            // Example: categoryName 1 and categoryNum 3 show umra_fatwa, while categoryName 2
            // keeps the layout's title with the second color.
            if (categoryName == 1) {
                switch (categoryNum) {
                    case 0:
                        title.setText(getResources().getString(R.string.umra_rituals));
                        break;
                    case 1:
                        title.setText(getResources().getString(R.string.umra_guides));
                        break;
                    case 2:
                        title.setText(getResources().getString(R.string.umra_messages));
                        break;
                    case 3:
                        title.setText(getResources().getString(R.string.umra_fatwa));
                        break;
                    case 4:
                        title.setText(getResources().getString(R.string.umra_duaa));
                        break;
                }
            }
        }

        if (color == Color.parseColor("#003357")) {
            //dark blue color
            // #003357
            centerLoading.getIndeterminateDrawable().setColorFilter(0xff003357, PorterDuff.Mode.MULTIPLY);
        } else {
            centerLoading.getIndeterminateDrawable().setColorFilter(0xff003357, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * This method and the two below are not called from within this class. They hide the spinner,
     * or show or hide the center message given a string resource id.
     */
    public void hideProgressDialog() {
        centerLoading.setVisibility(View.GONE);
    }

    public void showCenterText(int stringID) {
        centerText.setText(getResources().getString(stringID));
        centerText.setVisibility(View.VISIBLE);
    }

    public void hideCenterText() {
        centerText.setVisibility(View.GONE);
    }
}
