package com.dorberel.prayer_times_util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.dorberel.R;
import com.dorberel.preferences_management.AppSettings;

import java.util.Date;

/**
 * Schedules one alarm at the next prayer whose switch is on, for the coordinates of slot 0. When
 * it fires, SalaatSchedulingService plays the call to prayer and the next alarm is scheduled.
 */
public class SalaatAlarmReceiver extends BroadcastReceiver {

    /**
     * Key names of the five prayers, in the order of the settings switches.
     */
    static final String[] PRAYERS = {"fajr", "dhuhr", "asr", "maghrib", "isha"};
    static final int[] PRAYER_NAMES = {R.string.fajr, R.string.dhuhr, R.string.asr, R.string.maghrib, R.string.isha};

    /**
     * Today's times for that place, by the Umm al-Qura method.
     */
    public static PrayerTimes getPrayerTimes(double latitude, double longitude, Date date) {
        return new PrayerTimes(new Coordinates(latitude, longitude), DateComponents.from(date),
                CalculationMethod.UMM_AL_QURA.getParameters());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, SalaatSchedulingService.class);
        service.putExtra("prayer", intent.getIntExtra("prayer", 0));
        context.startService(service);
        setAlarm(context);
    }

    public void setAlarm(Context context) {
        AppSettings settings = AppSettings.getInstance(context);
        Date now = new Date();
        // Today's remaining prayers first, then tomorrow's.
        for (int day = 0; day < 2; day++) {
            PrayerTimes times = getPrayerTimes(settings.getLatFor(0), settings.getLngFor(0),
                    new Date(now.getTime() + day * AlarmManager.INTERVAL_DAY));
            Date[] dates = {times.fajr, times.dhuhr, times.asr, times.maghrib, times.isha};
            for (int i = 0; i < dates.length; i++) {
                if (dates[i].after(now) && settings.getBoolean(settings.getKeyFor("is_" + PRAYERS[i] + "_alarm_set_for_%d", 0))) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, dates[i].getTime(), getPendingIntent(context, i));
                    return;
                }
            }
        }
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context, 0));
    }

    private static PendingIntent getPendingIntent(Context context, int prayer) {
        Intent intent = new Intent(context, SalaatAlarmReceiver.class);
        intent.putExtra("prayer", prayer);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
