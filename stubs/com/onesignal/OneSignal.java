/*
 * Stand-in for the OneSignal SDK (3.x calls): no push server can be had here. It keeps the
 * handlers that the app registers, for the push service to call, and hands idsAvailable this
 * install's own ids, made once and kept in its own preferences file.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption { None }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** The builder of the last init, whose handlers a push is delivered to. */
    public static Builder initBuilder;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * This answers at once with locally made ids, unlike the SDK, which answers after its server
     * registers the device.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences prefs = initBuilder.context.getSharedPreferences("onesignal_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("userId")) {
            prefs.edit().putString("userId", UUID.randomUUID().toString())
                    .putString("registrationId", UUID.randomUUID().toString()).commit();
        }
        handler.idsAvailable(prefs.getString("userId", null), prefs.getString("registrationId", null));
    }

    public static class Builder {
        final Context context;
        public NotificationReceivedHandler notificationReceivedHandler;
        public NotificationOpenedHandler notificationOpenedHandler;
        public OSInFocusDisplayOption inFocusDisplayOption;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            notificationReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplayOption = option;
            return this;
        }

        public Builder disableGmsMissingPrompt(boolean disable) {
            return this;
        }

        public void init() {
            initBuilder = this;
        }
    }
}
