/*
 * Shows a list of important numbers loaded by a GetImportantNumbers task. onCreateView finds the
 * list, message and spinner views. onActivityCreated creates the task with this fragment and
 * starts it. The public methods fill the list from the task's result, hide the spinner or show a
 * message.
 */
package com.dorberel.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;
import com.dorberel.adapters.ImportantNumbersRecyclerViewAdapter;
import com.dorberel.server_communications.GetImportantNumbers;

public class ImportantNumbersFragment extends Fragment {

    GetImportantNumbers importantNumbers;
    RecyclerView recyclerView;
    TextView centerText;
    ProgressBar centerLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_important_numbers, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        centerText = (TextView) view.findViewById(R.id.centerText);
        centerLoading = (ProgressBar) view.findViewById(R.id.centerLoading);

        return  view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new task is made each time the activity is created, and setupRecyclerView reads from
        // this same instance.
        importantNumbers = new GetImportantNumbers(this);
        // Passes an empty String array, so the task gets no arguments.
        importantNumbers.execute(new String[0]);
    }
    /**
     * In this method we set up our recyclerView attributes we set the layout manager and the
     * RecyclerView Adapter
     */
    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Reads returnImportantNumbers from the task, so this must run only once the task holds
        // its result; the adapter also receives this fragment.
        ImportantNumbersRecyclerViewAdapter importantNumbersRecyclerViewAdapter = new ImportantNumbersRecyclerViewAdapter(getActivity(), importantNumbers.returnImportantNumbers(), this);
        recyclerView.setAdapter(importantNumbersRecyclerViewAdapter);
    }
    public void hideProgressDialog() {
        // GONE, so the spinner no longer takes up layout space.
        centerLoading.setVisibility(View.GONE);
    }
    /**
     * stringID is a string resource id, not the text itself.
     */
    public void showCenterText(int stringID) {
        centerText.setText(getResources().getString(stringID));
        // The message is made visible only after its text has been set.
        centerText.setVisibility(View.VISIBLE);
    }
}
