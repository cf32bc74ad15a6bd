/*
 * Shows the Hajj page of the pager as a set of tappable sections. Views are looked up in
 * onCreateView, and listeners are attached in onActivityCreated, which runs after it, so the
 * fields are set by then. Four sections open ContentActivity through startMyActivity with their
 * own category_num. Fatwa, photos and videos open their own activities. Every intent sent here
 * carries category_name 0.
 */
package com.dorberel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorberel.ContentActivity;
import com.dorberel.FatwaActivity;
import com.dorberel.PhotosActivity;
import com.dorberel.R;
import com.dorberel.VideosActivity;

/**
 * Extends the androidx Fragment, unlike AboutFragment, so HajjUmraFragment's
 * FragmentStatePagerAdapter can hold it as a page.
 */
public class HajjFragment extends Fragment {


    RelativeLayout duaaRel, fatwaRel, messagesRel, guidesRel, videosRel, imagesRel, ritualsRel, interactiveRel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hajj, container, false);

        duaaRel = (RelativeLayout) view.findViewById(R.id.duaaRel);
        fatwaRel = (RelativeLayout) view.findViewById(R.id.fatwaRel);
        messagesRel = (RelativeLayout) view.findViewById(R.id.messagesRel);
        guidesRel = (RelativeLayout) view.findViewById(R.id.guidesRel);
        videosRel = (RelativeLayout) view.findViewById(R.id.videosRel);
        imagesRel = (RelativeLayout) view.findViewById(R.id.imagesRel);
        ritualsRel = (RelativeLayout) view.findViewById(R.id.ritualsRel);
        interactiveRel = (RelativeLayout) view.findViewById(R.id.interactiveRel);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Category numbers sent to ContentActivity are rituals 0, guides 1, messages 2 and duaa 4.
        ritualsRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMyActivity(0);
            }
        });
        guidesRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMyActivity(1);

            }
        });
        messagesRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMyActivity(2);
            }
        });
        duaaRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMyActivity(4);
            }
        });

        fatwaRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), FatwaActivity.class);
                // category_name goes in as the int 0, the same key and value startMyActivity uses.
                intent.putExtra("category_name", 0);
                startActivity(intent);
            }
        });
        imagesRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), PhotosActivity.class);
                intent.putExtra("category_name", 0);
                startActivity(intent);
            }
        });
        videosRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideosActivity.class);
                intent.putExtra("category_name", 0);
                startActivity(intent);
            }
        });

    }

    /**
     * Puts the caller's i unchanged into category_num, e.g. 4 from the duaa tap, and adds
     * category_name 0. It relies on getActivity, so it is only called from click listeners while
     * the fragment is attached.
     */
    void startMyActivity(int i) {

        Intent intent = new Intent(getActivity(), ContentActivity.class);

        intent.putExtra("category_num", i);

        intent.putExtra("category_name", 0);
        startActivity(intent);
    }
}
