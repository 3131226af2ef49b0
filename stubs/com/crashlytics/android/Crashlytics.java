/*
 * Stand-in for the Crashlytics kit: no crash-report server can be had here; it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
