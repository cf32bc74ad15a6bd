/*
 * Robolectric tests of the prayer alarm. The settings screen is opened through MainActivity's
 * drawer, and its master toggle and per-prayer switches are clicked. Results are read back from
 * AppSettings flags and from the shadow alarm manager, with expected times recomputed by
 * nextPrayer() for the same coordinates. The fired-alarm test hands the scheduled intent to
 * SalaatAlarmReceiver, runs the service it starts by hand, and follows the posted notification
 * back into MainActivity. setUp grants location and places the device before every test, so the
 * app has the position from the start.
 */
package com.dorberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.dorberel.fragments.SettingsFragment;
import com.dorberel.prayer_times_util.SalaatAlarmReceiver;
import com.dorberel.prayer_times_util.SalaatSchedulingService;
import com.dorberel.preferences_management.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Job 4: the settings screen's alarm toggles, SalaatAlarmReceiver and SalaatSchedulingService.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {

    private static final double LAT = 21.4225;
    private static final double LNG = 39.8262;
    private static final String[] PRAYERS = {"fajr", "dhuhr", "asr", "maghrib", "isha"};
    /**
     * PRAYERS and SWITCHES share the index carried in the alarm's "prayer" extra, where 0 is fajr
     * and 4 is isha.
     */
    private static final int[] SWITCHES = {R.id.fajr, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha};

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow of the application's alarm service, which lists everything the app has
        // scheduled.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(LAT);
        position.setLongitude(LNG);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
    }

    @Test
    public void masterToggleStoresFlagsSchedulesNextPrayerAndCancels() {
        MainActivity activity = openSettings();
        // The master toggle turns every prayer on for day 0 and schedules exactly one alarm.
        activity.findViewById(R.id.alarmToggle).performClick();

        AppSettings settings = AppSettings.getInstance(app);
        assertTrue(settings.isAlarmSetFor(0));
        for (String prayer : PRAYERS) {
            // Flags are stored under keys such as is_fajr_alarm_set_for_0.
            assertTrue(prayer, settings.getBoolean("is_" + prayer + "_alarm_set_for_0"));
        }
        // -1 matches no prayer index, so nothing is skipped.
        long[] next = nextPrayer(-1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // One second of tolerance, since the test's times and the app's are computed at different
        // moments.
        assertEquals(next[0], alarm.getTriggerAtMs(), 1000);
        // The alarm's intent carries the index of that prayer, for example 2 when Asr is next.
        assertEquals(next[1], shadowOf(alarm.operation).getSavedIntent().getIntExtra("prayer", -1));

        // A second click clears the flags and cancels the alarm.
        activity.findViewById(R.id.alarmToggle).performClick();
        assertFalse(settings.isAlarmSetFor(0));
        assertFalse(settings.getBoolean("is_fajr_alarm_set_for_0"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void leavingSettingsWithEveryPrayerSwitchedOffTurnsTheAlarmOff() {
        MainActivity activity = openSettings();
        activity.findViewById(R.id.alarmToggle).performClick();
        // Every per-prayer switch is on after the master toggle, so one click each turns them all
        // off.
        for (int id : SWITCHES) {
            activity.findViewById(id).performClick();
        }
        // Switching every prayer off does not by itself clear the master flag; leaving the screen
        // does.
        assertTrue(AppSettings.getInstance(app).isAlarmSetFor(0));

        activity.onBackPressed();
        assertFalse(AppSettings.getInstance(app).isAlarmSetFor(0));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void firedAlarmPlaysCallToPrayerSkipsSwitchedOffPrayerAndNotificationStopsIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each media player's shadow as it is created, so the azan player can be found
        // later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Robolectric's media player needs registered info for a data source. The azan resource
        // URI is given a 60 s duration so preparing and starting it can succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.azan),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        MainActivity activity = openSettings();
        activity.findViewById(R.id.alarmToggle).performClick();
        // getNextScheduledAlarm removes the alarm from the shadow's list, so the peek below sees
        // only what the receiver schedules.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        int prayer = fired.getIntExtra("prayer", -1);
        // Switches off the very prayer the alarm is for, found by its index.
        activity.findViewById(SWITCHES[prayer]).performClick();
        assertFalse(AppSettings.getInstance(app).getBoolean("is_" + PRAYERS[prayer] + "_alarm_set_for_0"));

        // Delivers the alarm intent straight to the receiver, as the alarm manager would at the
        // trigger time.
        new SalaatAlarmReceiver().onReceive(app, fired);

        ShadowAlarmManager.ScheduledAlarm rescheduled = alarms.peekNextScheduledAlarm();
        assertNotNull(rescheduled);
        // The new alarm must be the next prayer after now other than the one that fired.
        assertEquals(nextPrayer(prayer)[0], rescheduled.getTriggerAtMs(), 1000);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SalaatSchedulingService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is created
        // here and given one start command with start id 1.
        Robolectric.buildService(SalaatSchedulingService.class, service).create().startCommand(0, 1);

        ShadowMediaPlayer azan = null;
        for (ShadowMediaPlayer player : players) {
            // If several players use the azan resource, the last one found is kept.
            if (player.getSourceResId() == R.raw.azan) {
                azan = player;
            }
        }
        assertNotNull("the call to prayer was not asked for", azan);
        assertEquals(ShadowMediaPlayer.State.STARTED, azan.getState());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification is posted, and its content intent opens MainActivity with
        // destination 6.
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(6, open.getIntExtra("destination", 0));

        // Opening the app from the notification must release the player, putting its shadow in the
        // END state.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(ShadowMediaPlayer.State.END, azan.getState());
    }

    /**
     * Starts the app with its location and opens the drawer's settings item.
     */
    private MainActivity openSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fajr view appearing shows the first screen is ready before the drawer is used.
        StandIn.waitFor(() -> activity.findViewById(R.id.fajrTime) != null);
        activity.navigationView.getMenu().performIdentifierAction(R.id.settings, 0);
        // idle() runs tasks that are already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_main) instanceof SettingsFragment);
        return activity;
    }

    /**
     * Time and index of the first Umm al-Qura prayer after now, today or tomorrow, except skip.
     * The library's times keep the milliseconds of the moment they were computed.
     */
    private static long[] nextPrayer(int skip) {
        long now = System.currentTimeMillis();
        // Starts later than any real time, with index -1 meaning nothing found yet.
        long[] next = {Long.MAX_VALUE, -1};
        // Two days are checked, so after today's Isha the earliest candidate is tomorrow's Fajr,
        // index 0.
        for (int day = 0; day < 2; day++) {
            PrayerTimes times = new PrayerTimes(new Coordinates(LAT, LNG),
                    DateComponents.from(new Date(now + day * 86400000L)), CalculationMethod.UMM_AL_QURA.getParameters());
            Date[] dates = {times.fajr, times.dhuhr, times.asr, times.maghrib, times.isha};
            for (int i = 0; i < dates.length; i++) {
                if (i != skip && dates[i].getTime() > now && dates[i].getTime() < next[0]) {
                    next[0] = dates[i].getTime();
                    next[1] = i;
                }
            }
        }
        return next;
    }
}
