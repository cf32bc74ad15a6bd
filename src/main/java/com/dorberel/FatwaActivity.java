/*
 * Shows the fatwa list for hajj or umra, chosen by the "category_name" extra, after forcing the
 * language saved in AppSettings. The same extra sets the title and the header and status-bar
 * color, and the two colors swap for "ar" and "ur". onCreate starts GetFatwa with the category.
 * setupRecyclerView, which this class does not call itself, then builds the list from
 * returnFatwa() with the chosen color. The other public methods toggle the spinner and the center
 * message.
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

import com.dorberel.adapters.FatwaRecyclerViewAdapter;
import com.dorberel.fragments.HajjUmraFragment;
import com.dorberel.preferences_management.AppSettings;
import com.dorberel.server_communications.GetFatwa;

import java.util.Locale;

public class FatwaActivity extends Activity {
    Button back;
    ProgressBar centerLoading;
    TextView centerText;
    RecyclerView recyclerView;
    GetFatwa fatwa;
    TextView title;
    int categoryName, color;
    /**
     * Replaced in onCreate by the saved language before any comparison uses it.
     */
    String lan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Setting App always in portrait mode*/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Configuration configuration;
        Resources resources = getResources();
        configuration = resources.getConfiguration();
        lan = AppSettings.getInstance(getApplicationContext()).getLanguage();
        configuration.locale = new Locale(lan);
        // Done before setContentView so the layout and the title strings below load in the saved
        // language.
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
            categoryName = bundle.getInt("category_name");
        }

        int firstColor, secondColor;

        // Example: with "ar", categoryName 0 gets SECOND_COLOR in the header and as the adapter
        // color.
        if (lan.equals("ar") || lan.equals("ur")) {
            firstColor = HajjUmraFragment.SECOND_COLOR;
            secondColor = HajjUmraFragment.FIRST_COLOR;
        } else {
            firstColor = HajjUmraFragment.FIRST_COLOR;
            secondColor = HajjUmraFragment.SECOND_COLOR;
        }

        // Only 0 and 1 are handled; any other categoryName keeps the layout title and leaves color
        // at 0, and that 0 is what the adapter later receives.
        if (categoryName == 0) {
            title.setText(getResources().getString(R.string.hajj_fatwa));

            findViewById(R.id.relTopLikes).setBackgroundColor(firstColor);
            color = firstColor;
            getWindow().setStatusBarColor(firstColor);
        } else if (categoryName == 1) {
            title.setText(getResources().getString(R.string.umra_fatwa));

            findViewById(R.id.relTopLikes).setBackgroundColor(secondColor);
            color = secondColor;
            getWindow().setStatusBarColor(secondColor);
        }


        if (color == Color.parseColor("#003357")) {
            //dark blue color
            // #003357
            centerLoading.getIndeterminateDrawable().setColorFilter(0xff003357, PorterDuff.Mode.MULTIPLY);
        } else {
            centerLoading.getIndeterminateDrawable().setColorFilter(0xff003357, PorterDuff.Mode.MULTIPLY);
        }

        // GetFatwa gets the same category number that chose the title and color above.
        fatwa = new GetFatwa(this, categoryName);
        fatwa.execute();
    }

    /**
     * Each call hides the center message and builds a fresh layout manager and adapter over
     * returnFatwa(), passing along the color chosen in onCreate.
     */
    public void setupRecyclerView() {
        hideCenterText();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new FatwaRecyclerViewAdapter(this, fatwa.returnFatwa(), FatwaActivity.this, color));
    }

    /**
     * Not called from within this class, like the two methods after it.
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
