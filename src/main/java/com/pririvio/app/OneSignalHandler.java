package com.pririvio.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Push handlers registered by ApplicationBase.
 */
public class OneSignalHandler {

    /**
     * Notifications shown in focus are not displayed (OSInFocusDisplayOption.None), so a received
     * one is only logged.
     */
    public static class NotificationReceived implements OneSignal.NotificationReceivedHandler {

        /**
         * The context is not kept; receiving a push never starts anything.
         */
        public NotificationReceived(Context context) {
        }

        @Override
        public void notificationReceived(OSNotification notification) {
            Log.d("OneSignal", "notification received");
        }
    }

    /**
     * Opening a notification opens MainActivity; started from the application's context, it needs a
     * new task.
     */
    public static class NotificationOpened implements OneSignal.NotificationOpenedHandler {
        private final Context context;

        public NotificationOpened(Context context) {
            this.context = context;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // No extras from the push are copied, so MainActivity always opens with a plain
            // intent.
            Intent intent = new Intent(context, MainActivity.class);
            // Without this flag, starting an activity from a context that is not an Activity
            // throws on Android.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
