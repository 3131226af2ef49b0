/*
 * Robolectric tests that call AlarmReceiver.onReceive directly and read back notification 1001
 * from the notification manager. They check that the extras alarmTitle and alarmText become its
 * title and text, and that alarmKey rides on the intent it opens. They also check that the sound
 * plays through the receiver's static mPlayer, that missing extras give empty strings, and that a
 * sound which fails to load still leaves a notification posted.
 */
package com.pririvio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * A raw resource URI in the app's own package; the first test checks the id's resource type
     * before relying on it.
     */
    private static final Uri SOUND = Uri.parse("android.resource://com.pririvio.app/2131099656");

    private static Notification receive(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's media player needs info registered for a data source before it can play
        // it, so this runs before every receive.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, SOUND), new ShadowMediaPlayer.MediaInfo());
        new AlarmReceiver().onReceive(app, intent);
        // Returns null if the receiver posted under any id other than 1001, so later assertions
        // would fail with a null pointer.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    @Test
    public void alarmPlaysSoundAndPostsNotificationThatOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("raw", app.getResources().getResourceTypeName(2131099656));
        Notification notification = receive(new Intent(app, AlarmReceiver.class)
                .putExtra("alarmKey", "lesson-7").putExtra("alarmTitle", "Lesson").putExtra("alarmText", "Starts now"));

        assertEquals(SOUND, shadowOf(AlarmReceiver.mPlayer).getSourceUri());
        assertTrue(AlarmReceiver.mPlayer.isPlaying());
        assertEquals("Lesson", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Starts now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), notification.tickerText.toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The pending intent may hold several intents; the last one is the activity actually
        // shown, here MainActivity carrying alarmKey.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        assertEquals("lesson-7", opened[opened.length - 1].getStringExtra("alarmKey"));
    }

    @Test
    public void alarmWithoutExtrasHasEmptyTitleAndText() {
        Notification notification = receive(new Intent(RuntimeEnvironment.getApplication(), AlarmReceiver.class));
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void soundThatCannotBeLoadedStillPostsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes loading the sound throw; the test only requires that onReceive still posts the
        // notification.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, SOUND), new IOException("unreadable"));
        assertNotNull(receive(new Intent(app, AlarmReceiver.class).putExtra("alarmTitle", "Lesson")));
    }
}
