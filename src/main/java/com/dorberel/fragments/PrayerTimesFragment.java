/*
 * Shows today's fajr, dhuhr, asr, maghrib and isha times for one location. newInstance stores the
 * location and index in the fragment's arguments, which the system keeps when it rebuilds the
 * fragment. onCreateView reads the location back, computes the times through
 * SalaatAlarmReceiver.getPrayerTimes and formats each one as HH:mm.
 */
package com.dorberel.fragments;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.batoulapps.adhan.PrayerTimes;
import com.dorberel.R;
import com.dorberel.prayer_times_util.SalaatAlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's five prayer times for the location in the arguments, in the device's time zone.
 */
public class PrayerTimesFragment extends Fragment {

    /**
     * index is the alarm slot the location belongs to.
     */
    public static PrayerTimesFragment newInstance(int index, Location location) {
        PrayerTimesFragment fragment = new PrayerTimesFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putParcelable("last_location", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_times, container, false);
        // The location must have been given to newInstance; a null one fails on getLatitude below.
        Location location = getArguments().getParcelable("last_location");
        // The date is taken each time the view is made, so a view rebuilt after midnight shows the
        // new day.
        PrayerTimes times = SalaatAlarmReceiver.getPrayerTimes(location.getLatitude(), location.getLongitude(), new Date());
        // HH is the 24-hour clock, so an afternoon time reads like 15:30.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        ((TextView) view.findViewById(R.id.fajrTime)).setText(format.format(times.fajr));
        ((TextView) view.findViewById(R.id.dhuhrTime)).setText(format.format(times.dhuhr));
        ((TextView) view.findViewById(R.id.asrTime)).setText(format.format(times.asr));
        ((TextView) view.findViewById(R.id.maghribTime)).setText(format.format(times.maghrib));
        ((TextView) view.findViewById(R.id.ishaTime)).setText(format.format(times.isha));
        return view;
    }
}
