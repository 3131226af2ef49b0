package com.pririvio.app;

import android.app.Activity;

/**
 * Main screen opened by the splash, the alarm notification and the push handler.
 */
public class MainActivity extends Activity {

}
