/*
 * Shows a searchable list of international fees fetched through GetInternationalFees. The header
 * and status bar take the color from the "color" extra. onCreate starts the fetch.
 * setupRecyclerView() sets the layout manager and an adapter over returnInternationalFees(), and
 * each change in the search field calls setupRecyclerView(query), which swaps in a new adapter
 * over returnInternationalFees(query). The remaining public methods toggle the loading spinner and
 * the center message.
 */
package com.dorberel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.adapters.InternationalFeesRecyclerViewAdapter;
import com.dorberel.server_communications.GetInternationalFees;

public class InternationalFeesActivity extends Activity {
    ProgressBar centerLoading;
    RecyclerView recyclerView;
    GetInternationalFees internationalFees;
    EditText searchCodeEt;
    Button searchIconCode;
    TextView centerText;
    int color;

    /**
     * Does nothing when no view has focus, since there is then no window token to hand to the
     * input manager.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();

        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Setting App always in portrait mode*/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_international_fees);

        // Looked up ahead of the other views because the color handling just below tints its
        // indeterminate drawable.
        centerLoading = (ProgressBar) findViewById(R.id.centerLoading);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            color = bundle.getInt("color");
        }

        // With no extras, color stays 0, so the header and status bar are transparent.
        findViewById(R.id.relTopLikes).setBackgroundColor(color);
        getWindow().setStatusBarColor(color);

        if (color == Color.parseColor("#003357")) {
            //dark blue color
            // #003357
            centerLoading.getIndeterminateDrawable().setColorFilter(0xff003357, PorterDuff.Mode.MULTIPLY);
        } else {
            centerLoading.getIndeterminateDrawable().setColorFilter(0xff003357, PorterDuff.Mode.MULTIPLY);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        hideKeyboard();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        centerText = (TextView) findViewById(R.id.centerText);
        searchCodeEt = (EditText) findViewById(R.id.searchCodeEt);
        searchIconCode = (Button) findViewById(R.id.searchIconCode);

        internationalFees = new GetInternationalFees(this);
        internationalFees.execute();

        /*
         * do search while user typing */
        searchCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every edit, deletions included, so the list is refiltered per
                // keystroke; an emptied field passes "" as the query.
                doSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*search already runs while typing, the search btn does nothing*/
        searchIconCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /* Filter the list by the entered text*/
    void doSearch() {

        setupRecyclerView(searchCodeEt.getText().toString());
    }

    /**
     * This is the only place that sets the layout manager, which the query overload below depends
     * on.
     */
    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new InternationalFeesRecyclerViewAdapter(InternationalFeesActivity.this, internationalFees.returnInternationalFees(), this));
    }

    /**
     * Only the adapter is replaced, with a new one over the filtered result on each call; it also
     * hides the center message each time.
     */
    public void setupRecyclerView(String query) {
        hideCenterText();

        recyclerView.setAdapter(new InternationalFeesRecyclerViewAdapter(InternationalFeesActivity.this, internationalFees.returnInternationalFees(query), this));
    }

    /**
     * Not called from within this class; it and the methods below switch the spinner off or show
     * and hide a message given a string resource id.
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
