/*
 * Each start plays R.raw.azan through the shared static player, makes sure the alarm channel
 * exists, posts one notification naming the prayer from the intent's "prayer" extra, and then
 * stops the service at once.
 */
package com.dorberel.prayer_times_util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dorberel.MainActivity;
import com.dorberel.R;
import com.dorberel.mediaplayer.AudioPlayer;

/**
 * Plays the call to prayer and posts a notification that opens MainActivity at the prayer times
 * (destination 6), which stops the sound.
 */
public class SalaatSchedulingService extends Service {

    /**
     * Static, so this one player outlives each short-lived service instance and other code can
     * reach it through the class.
     */
    public static AudioPlayer audioPlayer = new AudioPlayer();
    private static final String CHANNEL = "prayer_alarms";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        audioPlayer.play(getApplicationContext(), R.raw.azan);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (O); creating one that already exists only updates
        // its name, so repeating this on every start changes nothing else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.prayer_alarms), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(this, MainActivity.class);
        open.putExtra("destination", 6);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; FLAG_IMMUTABLE is required from Android 12.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A null intent or a missing extra falls back to 0, the first entry of
        // SalaatAlarmReceiver.PRAYER_NAMES; an index outside that array throws.
        int prayer = intent == null ? 0 : intent.getIntExtra("prayer", 0);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.prayer_time_notification, getString(SalaatAlarmReceiver.PRAYER_NAMES[prayer])))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // The fixed id 1 makes each new notification replace the previous one.
        notificationManager.notify(1, notification);
        // stopSelf(startId) stops only if no newer start has arrived; START_NOT_STICKY keeps the
        // system from restarting a killed service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
