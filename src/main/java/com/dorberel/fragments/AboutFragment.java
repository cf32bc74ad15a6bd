/*
 * Shows the about screen with one share button. The button's border drawable is chosen from
 * MainActivity's navigation color. Tapping it opens a system chooser that sends a fixed plain-text
 * share message.
 */
package com.dorberel.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorberel.MainActivity;
import com.dorberel.R;

public class AboutFragment extends Fragment {

    Button shareApp;

    /**
     * Only keeps the button reference here; onActivityCreated, which runs after this, styles the
     * button and attaches its listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);

        shareApp = (Button) view.findViewById(R.id.shareApp);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


       /*
      We change the background of the buttons according to the color of the tabs
       */
                if (((MainActivity)getActivity()).getNavigationViewColor()==0xFF009AD8) {
                    // Only these two exact ARGB values switch the drawable; any other navigation
                    // color keeps the background set by the layout.
                    shareApp.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_border_button));
                }
                    else if (((MainActivity)getActivity()).getNavigationViewColor()==0xFF009C3A){
                    shareApp.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_border_button_green));
                }




        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain is wrapped in a chooser, so the user picks the
                // receiving app each time, under the share_app title.
                Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "http://share.example/app");
                startActivity(Intent.createChooser(intent, getActivity().getResources().getString(R.string.share_app)));
            }
        });

    }
}
