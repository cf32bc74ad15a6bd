/*
 * Menu screen for the Umra section, where each tappable row opens another activity and every
 * launch passes category_name 1. onCreateView only finds the rows, and onActivityCreated attaches
 * the click listeners, so the fields are bound before use. The rituals, guides, messages and duaa
 * rows open ContentActivity through startMyActivity with a category number. The fatwa, images and
 * videos rows open their own activities.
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

public class UmraFragment extends Fragment {
    RelativeLayout ritualsRel;
    RelativeLayout guidesRel;
    RelativeLayout messagesRel;
    RelativeLayout duaaRel;
    RelativeLayout fatwaRel;
    RelativeLayout imagesRel;
    RelativeLayout videosRel;
    RelativeLayout interactiveRel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_umra, container, false);

        duaaRel = rootView.findViewById(R.id.duaaRel);
        fatwaRel = rootView.findViewById(R.id.fatwaRel);
        messagesRel = rootView.findViewById(R.id.messagesRel);
        guidesRel = rootView.findViewById(R.id.guidesRel);
        videosRel = rootView.findViewById(R.id.videosRel);
        imagesRel = rootView.findViewById(R.id.imagesRel);
        ritualsRel = rootView.findViewById(R.id.ritualsRel);
        interactiveRel = rootView.findViewById(R.id.interactiveRel);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The category numbers sent from this screen are 0, 1, 2 and 4, passed as category_num.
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
        // The fatwa, images and videos launches carry only category_name, with no category_num.
        fatwaRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), FatwaActivity.class);
                i.putExtra("category_name", 1);
                startActivity(i);
            }
        });
        imagesRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PhotosActivity.class);
                i.putExtra("category_name", 1);
                startActivity(i);
            }
        });
        videosRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), VideosActivity.class);
                i.putExtra("category_name", 1);
                startActivity(i);
            }
        });
    }

    /**
     * Shared launcher for the ContentActivity rows; it sends cat_num as category_num together with
     * the fixed category_name 1.
     */
    void startMyActivity(int cat_num)
    {
        Intent i = new Intent(getActivity(), ContentActivity.class);
        i.putExtra("category_num", cat_num);
        i.putExtra("category_name", 1);
        startActivity(i);
    }
}
