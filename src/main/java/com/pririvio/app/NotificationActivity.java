/*
 * An empty Activity that has no layout or behaviour of its own.
 */
package com.pririvio.app;

import android.app.Activity;

public class NotificationActivity extends Activity {

}
