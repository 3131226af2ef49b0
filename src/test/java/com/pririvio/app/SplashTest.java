/*
 * Robolectric tests of the Splash activity. The launcher intent resolves to Splash, which shows
 * the app name and opens MainActivity after a 5000 ms timer. With no permissions granted, it asks
 * for storage, camera and phone state one at a time, with request codes 1, 2 and 3. Each request
 * comes only after the previous one is answered, and the timer still opens MainActivity after the
 * last denial. They also check its Wi-Fi dialog and that MainActivity and NotificationActivity are
 * declared and can be shown.
 */
package com.pririvio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Extra under which Android's permission request intent carries the asked names; deny copies
     * it back into the answer.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Test
    public void launcherOpensMainActivityAfterFiveSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting all three up front means no permission request interrupts the launch, so only
        // the timer decides when MainActivity opens.
        shadowOf(app).grantPermissions(permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA, permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(Splash.class.getName(), info.activityInfo.name);

        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        // The first child of the content frame is the splash layout, whose first child shows the
        // app name.
        ViewGroup splashLayout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), ((TextView) splashLayout.getChildAt(0)).getText().toString());
        // At 4900 ms nothing has started; another 100 ms reaches 5000 ms and MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageToastsAndAsksCameraThenPhoneStateThenOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Storage is asked first with request code 1; camera and phone state follow only after
        // each answer.
        assertRequested(splash, permission.WRITE_EXTERNAL_STORAGE, 1);

        deny(splash);
        // A toast naming Storage is expected after that denial only; the other denials are not
        // checked for a toast.
        assertEquals("دسترسی به Storage وجود ندارد.", ShadowToast.getTextOfLatestToast());
        assertRequested(splash, permission.CAMERA, 2);

        deny(splash);
        assertRequested(splash, permission.READ_PHONE_STATE, 3);

        deny(splash);
        // Five seconds after the last denial, the splash timer still opens MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the pending request as Android's permission screen does. */
    private static void deny(Splash splash) {
        // Robolectric records the permission request as an activity started for result; answering
        // it delivers the outcome as the system screen would.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(NAMES, request.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // RESULT_OK with a DENIED entry means the request completed and the user refused.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private static void assertRequested(Splash splash, String permissionName, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(new String[]{permissionName}, request.requestedPermissions);
    }

    @Test
    public void wifiDialogYesTurnsWifiOnAndNoLeavesItOff() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        WifiManager wifi = (WifiManager) splash.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        // The dialog is built by calling onCreateDialog directly, with the activity as its
        // context.
        AlertDialog dialog = (AlertDialog) splash.onCreateDialog(splash);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click handler run before Wi-Fi state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());

        // The same dialog is shown again after the negative button dismissed it.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void mainAndNotificationScreensAreDeclaredAndOpen() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, NotificationActivity.class)) {
            // getActivityInfo throws if the screen is missing from the manifest, failing the test
            // before it is built.
            RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
            assertTrue(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView().isShown());
        }
    }
}
