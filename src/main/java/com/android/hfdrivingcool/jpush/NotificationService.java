/*
 * Shows an ongoing foreground notification and loops a bundled sound from the moment the service
 * is created until it is destroyed. onStartCommand only returns a flag, so starting the service
 * again adds nothing. onCreate builds the notification, on API 26 and above through a
 * high-importance channel created first, then starts the player. onDestroy stops and releases that
 * player and removes the notification, and stopping the service is the only way shown here to
 * silence the sound.
 */
package com.android.hfdrivingcool.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.android.hfdrivingcool.R;

/**
 * 新订单提醒：前台通知并循环播放提示音，直到服务被停止
 */
public class NotificationService extends Service {

    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "new_order";
    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        // Notification channels exist only from API 26, and on those versions the builder must
        // name the channel that is created just before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "新订单提醒", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("新订单提醒")
                .setContentText("您有新订单")
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
        // MediaPlayer.create returns null when the resource cannot be prepared, so the check below
        // lets the service stay in the foreground without sound.
        mediaPlayer = MediaPlayer.create(this, R.raw.wanc);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate the service, so the alert does
        // not come back by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The player is null here when create failed in onCreate.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        stopForeground(true);
        super.onDestroy();
    }
}
