/*
 * Starts app-wide services when the process launches: OneSignal push setup, Crashlytics through
 * Fabric, and a default font override that uses the MONOSPACE family and a bundled font asset. The
 * application context is kept in a static field for callers that have no context of their own.
 * Push registration ids are stored in the private "com.pririvio.app" preferences file. A string
 * flag there records whether the id still has to reach a server.
 */
package com.pririvio.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pririvio.app.OneSignalHandler.NotificationOpened;
import com.pririvio.app.OneSignalHandler.NotificationReceived;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;


public class ApplicationBase extends Application {

    /**
     * Assigned in onCreate, so getContext returns null if it is called before the application has
     * been created.
     */
    private static Context mContext;
    SharedPreferences sharedpreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initOneSignal();
        final Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        // debuggable(true) is passed no matter what the build type is.
        Fabric.with(fabric);
        fontsOverides.setDefaultFont(this, "MONOSPACE", "fonts/IRANSansMobile.ttf");
    }

    public static Context getContext() {
        return mContext;
    }


    public void initOneSignal() {

        // Received and opened pushes go to handlers built with this application. With the None
        // option, OneSignal shows nothing itself while the app is in the foreground.
        OneSignal.startInit(this)
                .autoPromptLocation(true)
                .setNotificationReceivedHandler(new NotificationReceived(this))
                .setNotificationOpenedHandler(new NotificationOpened(this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .disableGmsMissingPrompt(true)
                .init();

        // Runs asynchronously once OneSignal has its ids. A null registrationId leaves every
        // stored value unchanged.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null) {
                    // A changed id is saved and the sent flag set to "-1", meaning it still has to
                    // reach the server; an unchanged id marks it "1" unless it is still unsent.
                    if (!registrationId.equals(getSharePreferences("NOTIFICATION_GCM")) ) {
                        setSharePreferences("NOTIFICATION_ONESIGNAL_ID", userId);
                        setSharePreferences("NOTIFICATION_GCM", registrationId);
                        setSharePreferences("NotificationSentToServer", "-1");
                    } else if (!"-1".equals(getSharePreferences("NotificationSentToServer")))
                        setSharePreferences("NotificationSentToServer", "1");
                }

            }
        });
    }


    public void setSharePreferences(String key, String value) {
        sharedpreferences = getSharedPreferences("com.pririvio.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so a read straight after it sees the new value.
        editor.commit();
    }


    /**
     * Any missing key reads as "-1". For NOTIFICATION_GCM that means no id has been saved yet; for
     * NotificationSentToServer it means the id is still unsent.
     */
    public String getSharePreferences(String key) {
        sharedpreferences = getSharedPreferences("com.pririvio.app", Context.MODE_PRIVATE);
        String dataValue = sharedpreferences.getString(key, "-1"); //-1 default value.
        return dataValue;
    }


}
