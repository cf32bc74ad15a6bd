/*
 * Settings screen for the prayer alarms and the app language. onCreateView binds the master alarm
 * toggle, the five prayer switches and the language spinner, and reads the optional last location
 * from the arguments. onActivityCreated then loads their state from AppSettings and attaches the
 * listeners. Each prayer switch stores its own flag under a per-prayer key. The master toggle
 * stores the index-0 enabled flag and coordinates, sets all five switches to match, and
 * reschedules through SalaatAlarmReceiver. onActivityCreated must run before any click, because it
 * assigns settings.
 */
package com.dorberel.fragments;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.dorberel.R;
import com.dorberel.alerts.AlertsManager;
import com.dorberel.prayer_times_util.SalaatAlarmReceiver;
import com.dorberel.preferences_management.AppSettings;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onActivityCreated; every handler below reads it, so none of them may run before
     * that.
     */
    AppSettings settings;

    ToggleButton alarmToggle;

    Spinner languageSpinner;

    /**
     * Lets the spinner listener skip its first onItemSelected call; that call clears it.
     */
    boolean first = true;
    /**
     * Location handed in through newInstance; its latitude and longitude are saved each time the
     * master toggle changes.
     */
    Location mLastLocation;

    /**
     * Fixed order fajr, dhuhr, asr, maghrib, isha; the array index is the prayer index used for
     * view tags and settings keys.
     */
    Switch[] mPrayers = new Switch[5];

    /**
     * Language code read once in onActivityCreated and compared against the spinner position.
     */
    String lan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        alarmToggle = rootView.findViewById(R.id.alarmToggle);
        // Arguments exist only when the fragment is built through newInstance; otherwise
        // mLastLocation stays null.
        if (this.getArguments() != null) {
            mLastLocation = this.getArguments().getParcelable("last_location");
        }
        mPrayers[0] = rootView.findViewById(R.id.fajr);
        mPrayers[1] = rootView.findViewById(R.id.dhuhr);
        mPrayers[2] = rootView.findViewById(R.id.asr);
        mPrayers[3] = rootView.findViewById(R.id.maghrib);
        mPrayers[4] = rootView.findViewById(R.id.isha);

        languageSpinner = rootView.findViewById(R.id.languageSpinner);

        return rootView;
    }

    /**
     * Reads the stored flag for one prayer; an index outside 0 to 4 has no key and reads as false.
     */
    private boolean getPrayerAlarmStatus(int prayerIndex) {
        String key = this.getPrayerKeyFromIndex(prayerIndex);
        if(key != null) {
            return settings.getBoolean(key);
        }
        return false;
    }

    /**
     * Maps prayer index 0 to 4 to its settings key, built by getKeyFor from a per-prayer pattern
     * and index 0; any other index returns null, which both callers treat as no key.
     */
    private String getPrayerKeyFromIndex(int prayerIndex) {
        String key = null;
        switch (prayerIndex) {
            case 0:
                key = settings.getKeyFor("is_fajr_alarm_set_for_%d", 0);
                break;
            case 1:
                key = settings.getKeyFor("is_dhuhr_alarm_set_for_%d", 0);
                break;
            case 2:
                key = settings.getKeyFor("is_asr_alarm_set_for_%d", 0);
                break;
            case 3:
                key = settings.getKeyFor("is_maghrib_alarm_set_for_%d", 0);
                break;
            case 4:
                key = settings.getKeyFor("is_isha_alarm_set_for_%d", 0);
                break;
        }
        return key;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Spinner positions map as ar=0, en=1, ur=2; any other code leaves the spinner on its
        // default selection.
        lan = AppSettings.getInstance(getActivity().getApplicationContext()).getLanguage();
        if(lan.equals("en")){
            languageSpinner.setSelection(1);
        }
        else if(lan.equals("ar")){
            languageSpinner.setSelection(0);
        }
        else if(lan.equals("ur")){
            languageSpinner.setSelection(2);
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from the initial selection, not from the user
                if (!first) {
                    // Shows the language-change dialog only when the chosen position differs from
                    // the saved language's position; for example, lan "en" with position 0
                    // triggers it, while position 1 does not.
                    if (((languageSpinner.getSelectedItemPosition() != 1) && lan.equals("en")) ||
                            ((languageSpinner.getSelectedItemPosition() != 2) && lan.equals("ur")) ||
                            ((languageSpinner.getSelectedItemPosition() != 0) && lan.equals("ar"))) {
                        AlertsManager.buildAlertMessageLanguageChange(getActivity(), languageSpinner);
                    }

                } else {
                    first = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The tag holds the array index, so the shared onClick can tell which prayer was tapped.
        for (int i = 0; i < mPrayers.length; i++) {
            Switch prayToggle = mPrayers[i];
            prayToggle.setOnClickListener(this);
            prayToggle.setTag(i);
        }

        settings = AppSettings.getInstance(this.getActivity());

        // Switch states are loaded only when the master alarm is on; otherwise the switches keep
        // their layout defaults.
        boolean isAnySet = settings.isAlarmSetFor(0);
        if (isAnySet) {
            alarmToggle.setChecked(true);
            for (int i = 0; i < mPrayers.length; i++) {
                Switch pray = mPrayers[i];
                pray.setEnabled(true);
                boolean isSet = this.getPrayerAlarmStatus(i);
                pray.setSelected(isSet);
                pray.setChecked(isSet);
            }
        }
        // Syncs the master toggle with the stored flag before its listener is attached, so this
        // setChecked neither saves anything nor reschedules.
        settings = AppSettings.getInstance(this.getActivity());
        if (settings.isAlarmSetFor(0)) {
            alarmToggle.setChecked(true);
        } else {
            alarmToggle.setChecked(false);
        }
        alarmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change to the master toggle saves the flag and the current coordinates, then
                // forces all five prayers to the same state, overwriting earlier per-prayer
                // choices.
                settings.setAlarmFor(0, isChecked);
                AppSettings.getInstance().setLatFor(0, mLastLocation.getLatitude());
                AppSettings.getInstance().setLngFor(0, mLastLocation.getLongitude());
                for (int i = 0; i < mPrayers.length; i++) {
                    Switch pray = mPrayers[i];
                    pray.setEnabled(isChecked);
                    pray.setSelected(isChecked);
                    pray.setChecked(isChecked);
                    setPrayerAlarmStatus(i, isChecked);
                }
                updateAlarmStatus();
            }
        });
    }

    /**
     * Cancels the scheduled alarm first and sets a new one only when the master flag is on, so the
     * schedule is rebuilt from the stored flag on each call.
     */
    private void updateAlarmStatus() {
        AppSettings instance = AppSettings.getInstance(getActivity());
        SalaatAlarmReceiver alarm = new SalaatAlarmReceiver();

        boolean isSet = instance.isAlarmSetFor(0);
        alarm.cancelAlarm(getActivity());
        if (isSet) {
            alarm.setAlarm(getActivity());
        }
    }

    /**
     * Stores the location under "last_location", the key that onCreateView reads back.
     */
    public static SettingsFragment newInstance(Location location) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle b = new Bundle();
        b.putParcelable("last_location", location);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Flips the flag stored in settings, not the switch's own state, then sets the view to
        // match; this path does not reschedule the alarm.
        int tag = (int) view.getTag();
        boolean isSet = this.getPrayerAlarmStatus(tag);
        this.setPrayerAlarmStatus(tag, !isSet);
        view.setSelected(!isSet);
        ((Switch) view).setChecked(!isSet);
    }

    private void setPrayerAlarmStatus(int prayerIndex, boolean status) {
        String key = this.getPrayerKeyFromIndex(prayerIndex);
        if(key != null) {
            settings.set(key, status);
        }
    }

    /**
     * If no prayer switch is selected, unchecks the master toggle; when that changes its state,
     * the toggle's listener saves the off flag and cancels the alarm.
     */
    public void onBackPressed() {
        boolean anyIsChecked = false;
        for (Switch pray : mPrayers) {
            if (pray.isSelected()) {
                anyIsChecked = true;
            }
        }
        if (!anyIsChecked) {
            alarmToggle.setChecked(false);
        }
    }
}
