package com.pririvio.app;

/**
 * Location helper that Splash keeps a field of; nothing calls it yet.
 */
public class GPSTracker {

}
