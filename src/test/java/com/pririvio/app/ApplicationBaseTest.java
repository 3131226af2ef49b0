/*
 * Robolectric runs ApplicationBase.onCreate before each test, so the first test checks the state
 * that start-up leaves behind. This state is the OneSignal handlers and in-focus option held by
 * the last init builder, the push ids saved to preferences, Fabric being initialized and the
 * monospace font swapped for an asset font. A second onCreate must keep the saved registration id
 * and the sent flag. The other test drives the registered handlers directly: a received push
 * starts nothing and posts nothing, and an opened one starts MainActivity.
 */
package com.pririvio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.fabric.sdk.android.Fabric;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBaseTest {

    @Test
    public void startRegistersPushAndSavesIdsOnce() {
        ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
        // The static context handed out by ApplicationBase must be the application context, not
        // the application object itself.
        assertSame(app.getApplicationContext(), ApplicationBase.getContext());
        assertTrue(OneSignal.initBuilder.notificationReceivedHandler instanceof OneSignalHandler.NotificationReceived);
        assertTrue(OneSignal.initBuilder.notificationOpenedHandler instanceof OneSignalHandler.NotificationOpened);
        assertEquals(OneSignal.OSInFocusDisplayOption.None, OneSignal.initBuilder.inFocusDisplayOption);
        assertNotNull(app.getSharePreferences("NOTIFICATION_ONESIGNAL_ID"));
        String registrationId = app.getSharePreferences("NOTIFICATION_GCM");
        assertNotNull(registrationId);
        // The sent-to-server flag holds "-1" right after start-up.
        assertEquals("-1", app.getSharePreferences("NotificationSentToServer"));
        assertTrue(Fabric.isInitialized());
        // Shows that fontsOverides replaced Typeface.MONOSPACE with the asset font.
        assertEquals("fonts/IRANSansMobile.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());

        // A second start simulates a restart; OneSignal hands back the ids it kept, so the stored
        // registration id and flag must stay as they were.
        app.onCreate();
        assertEquals(registrationId, app.getSharePreferences("NOTIFICATION_GCM"));
        assertEquals("-1", app.getSharePreferences("NotificationSentToServer"));
    }

    @Test
    public void pushOpenedStartsMainActivityAndReceivedShowsNothing() {
        ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
        // An empty notification is enough, since the received handler only logs.
        OneSignal.initBuilder.notificationReceivedHandler.notificationReceived(new OSNotification());
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        // The opened handler starts the activity from the application context, which is why the
        // new-task flag is asserted.
        OneSignal.initBuilder.notificationOpenedHandler.notificationOpened(new OSNotificationOpenResult());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
