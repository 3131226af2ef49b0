/*
 * Stand-in for the OneSignal SDK's received notification: no push server can be had here.
 */
package com.onesignal;

public class OSNotification {
}
