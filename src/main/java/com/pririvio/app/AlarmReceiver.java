/*
 * Plays the app's bundled alarm sound when an alarm broadcast arrives, then posts a notification
 * whose title and text come from the intent extras. Tapping the notification opens MainActivity,
 * placed over its declared parent stack, and passes along the alarm key. The player is kept in a
 * static field, so each broadcast replaces the reference to the one before it.
 */
package com.pririvio.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;

public class AlarmReceiver extends BroadcastReceiver {
    static MediaPlayer mPlayer;
    @Override
    public void onReceive(Context context, Intent intent) {


        // The android.resource URI points at the raw alarm resource inside this app's own package.
        String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.alarm;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(context, Uri.parse(uri));
            // prepare() is synchronous, so start() can run right away. On IOException no sound
            // plays, but the notification below is still posted.
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the native player once the single play-through ends.
                    mp.release();
                }
            });
            mPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
        }

        // Empty strings stay in place when there are no extras. A bundle that lacks one of the
        // keys gives null for that value.
        String alarmKey="", alarmTitle ="", alarmText="";
        if (intent.getExtras() != null) {
             alarmKey = (String) intent.getExtras().get("alarmKey");
             alarmTitle = (String) intent.getExtras().get("alarmTitle");
             alarmText = (String) intent.getExtras().get("alarmText");
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("alarmKey", alarmKey);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, each alarm reuses the same pending intent
        // and overwrites its alarmKey extra.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT );

        NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
        Notification notification = builder.setContentTitle( alarmTitle )
                .setContentText(alarmText)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 1001, a new alarm replaces the earlier notification instead
        // of adding another.
        notificationManager.notify(1001, notification);

    }
}
