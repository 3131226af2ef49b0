/*
 * Shows a splash screen while asking for storage, camera and phone-state permissions one at a
 * time, then opens MainActivity after a five-second delay. onCreate requests the first of these
 * that is not yet granted, using request codes 1, 2 and 3. Each result in
 * onRequestPermissionsResult checks the remaining permissions in the same order and requests the
 * next missing one. A refusal only shows a long toast and the chain carries on, so MainActivity
 * opens whether or not any permission is granted.
 */
package com.pririvio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

public class Splash extends Activity {
    /**
     * Delay in milliseconds before showApp moves on to MainActivity.
     */
    private static int SPLASH_TIME_OUT = 5000;
    final Handler handler = new Handler();
    Boolean allPermissionsChecked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);


        //  اجازه دسترسی به storage
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    showApp();

                } else {
                    // A code 3 request ends the chain, because its result always leads to showApp.
                    ActivityCompat.requestPermissions(Splash.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 3);

                }
            } else {
                ActivityCompat.requestPermissions(Splash.this, new String[]{android.Manifest.permission.CAMERA}, 2);
            }
        } else {

            ActivityCompat.requestPermissions(Splash.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The codes match the requests: 1 is storage, 2 is camera, 3 is phone state.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "دسترسی به Storage وجود ندارد.", Toast.LENGTH_LONG).show();
                }

                // Camera and phone state are checked again here, since either one may already be
                // granted, and then its request is skipped.
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        showApp();
                    } else {
                        ActivityCompat.requestPermissions(Splash.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 3);
                    }
                } else {
                    ActivityCompat.requestPermissions(Splash.this, new String[]{android.Manifest.permission.CAMERA}, 2);
                }
                break;
            }

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "دسترسی به Camera وجود ندارد.", Toast.LENGTH_LONG).show();
                }

                // After the camera result only phone state is left to check; if it is already
                // granted, the app moves on without a code 3 request.
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    showApp();
                } else {
                    ActivityCompat.requestPermissions(Splash.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 3);
                }

                break;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "دسترسی به اطلاعات گوشی وجود ندارد.", Toast.LENGTH_LONG).show();
                }

                break;
            }

            default:
                break;


        }

        // Code 3 reaches showApp whether the phone-state request was granted, refused, or
        // cancelled with empty result arrays.
        if (requestCode==3){
            showApp();
        }
    }


    /**
     * Each call posts its own delayed task on a new Handler bound to the main thread. When the
     * task runs, it starts MainActivity and finishes the splash so that Back does not return to
     * it.
     */
    public void showApp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (isConnected()) {
                    Intent i = new Intent(Splash.this, MainActivity.class);
                    startActivity(i);
                    finish();

                } else {
                    Intent i = new Intent(Splash.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network counts as offline.
     */
    private boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    GPSTracker gps;
    WifiManager mainWifi;

    /**
     * The dialog is built on this activity rather than on the context passed in. Pressing No only
     * dismisses it.
     */
    protected Dialog onCreateDialog(Context context) {
        return new AlertDialog.Builder(this).setMessage("آیا مایلید به شبکه متصل شوید، اتصال شبکه برقرار نیست ").setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("ShowToast")
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Pressing Yes turns Wi-Fi on only when it is currently off.
                    mainWifi = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                if (!mainWifi.isWifiEnabled()) {
                    mainWifi.setWifiEnabled(true);
                    isConnected();
                }
            }

        }).create();
    }


}
