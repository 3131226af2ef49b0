/*
 * Stand-in for the OneSignal SDK's opened-notification result: no push server can be had here.
 */
package com.onesignal;

public class OSNotificationOpenResult {
}
