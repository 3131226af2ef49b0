/*
 * Plays one video, with an optional advertisement clip before it, from either a local file path or
 * a network URI. The "location" extra decides which. Without a non-empty "url_Advertise" extra,
 * playVideo plays "url" directly. Otherwise playVideo_Queue plays the ad and, when it completes,
 * loads the main video into the same VideoView. If a local file fails to play, it is deleted and
 * the activity restarts itself online with the "alternative" URL when a network is available. On
 * Back, the watched share of the main video is saved as a percent under "videoSeenPercent".
 */
package com.pririvio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;


public class VideoPlayer extends Activity
{
    public VideoView v;
    String url;
    String url_Advertise = "";
    String alternative;
    ProgressBar progressBar;
    /**
     * Set only after the ad completes. It refers to the same R.id.videoView1 view as v.
     */
    public VideoView v2;
    /**
     * False when an ad plays first. onKeyDown then reads progress from v2 instead of v.
     */
    boolean isSingleMode = true;
    String loadLocation = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        if (getIntent().hasExtra("url_Advertise")){
            url_Advertise = getIntent().getExtras().getString("url_Advertise");// خواندن تبلیغ
            }
        // url and location are read without checks, so the starting intent must carry extras.
        url = getIntent().getExtras().getString("url");
        loadLocation=getIntent().getExtras().getString("location");
        if (getIntent().hasExtra("alternative")){
            alternative = getIntent().getExtras().getString("alternative");
        }
        // An ad extra that is present but empty also takes the single-video path.
        if (url_Advertise.equals(""))
        {
            playVideo();
        }else{
            isSingleMode = false;
            playVideo_Queue();
        }
    }
    private void playVideo(){
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        v = (VideoView) findViewById(R.id.videoView1);

        // "local" is matched exactly. Any other value, such as "online", has url parsed as a URI.
        if (loadLocation.equals("local")){
            v.setVideoPath(url);
        }else{
            Uri vidUri = Uri.parse(url);
            v.setVideoURI(vidUri);
            Log.d("url2",url);
        }

        try {
            MediaController vidControl = new MediaController(this);
            vidControl.setAnchorView(v);
            v.setMediaController(vidControl);
            v.requestFocus();
        }catch (Exception e) {
            e.printStackTrace();
            showDialog("Error", "" + e.getMessage());
        }
        // Playback starts only once the video is prepared, and the spinner is hidden at that
        // point.
        v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                try {
                    v.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    showDialog("Error", "" + e.getMessage());
                }


            }

        });

        v.setOnErrorListener(new MediaPlayer.OnErrorListener() {


            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Only playVideo sets this listener, so it applies only in single mode. The failed
                // local file is deleted before retrying.
                if (loadLocation.equals("local")){
                    File file = new File(url);
                    file.delete();

                    if (isConnectedToInternet()){
                        // The copy keeps the original extras and swaps in alternative as both url
                        // and alternative. If playback online then fails too, the player simply
                        // goes back.
                        Intent i = new Intent(getIntent());
                        i.putExtra("location", "online");
                        i.putExtra("url",alternative);
                        i.putExtra("alternative",alternative);
                        // Calling finish() before startActivity replaces this instance with the
                        // restarted one.
                        finish();
                        startActivity(i);
                    }else{
                        VideoPlayer.this.onBackPressed();
                    }

                }else{
                    VideoPlayer.this.onBackPressed();
                }

                // Returning false leaves the error unhandled, so the player's default error
                // handling still runs.
                return false;
            }

        });

    }
    private void playVideo_Queue() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        v = (VideoView) findViewById(R.id.videoView1);
        Uri vidUri = Uri.parse(url_Advertise);
        v.setVideoURI(vidUri);

        // Called before preparation; VideoView holds the start request and begins once it is
        // prepared.
        v.start();
        MediaController vidControl = new MediaController(this);
        vidControl.setAnchorView(v);
        v.setMediaController(vidControl);


        v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }

        });

        // When the ad ends, the same view is stopped and reloaded with the main video. The earlier
        // prepared listener on that view hides the spinner again once the video is ready. This
        // listener stays attached, so the main video's own completion runs it again and restarts
        // the main video.
        v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                v.stopPlayback();
                v2 = (VideoView) findViewById(R.id.videoView1);
                progressBar.setVisibility(View.VISIBLE);

                if (loadLocation.equals("local")){
                    v2.setVideoPath(url);
                }else{
                    Uri vidUri = Uri.parse(url);
                    v2.setVideoURI(vidUri);
                }


                v2.start();
                MediaController vidControl = new MediaController(VideoPlayer.this);
                vidControl.setAnchorView(v2);
                v2.setMediaController(vidControl);

            }
        });
        v.requestFocus();
    }


    @SuppressLint("ShowToast")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            float percent = 0;
            // Takes the text after the last "/" in url, or the whole url if it has none. The value
            // is only logged.
            String fileName = (String) url.subSequence(url.lastIndexOf("/") + 1, url.length());

                // Percent is position divided by duration, times 100; for example, 30000 ms out of
                // 120000 ms gives 25.0. In ad mode it stays 0 until v2 exists, which means until
                // the ad has finished.
                if (isSingleMode){
                    int currentPosition  = v.getCurrentPosition();
                    int duration  = v.getDuration();
                    double f = ((double)currentPosition/(double)duration)*100;
                    percent = (float) f;
                }else{
                    if (v2 != null){
                        int currentPosition  = v2.getCurrentPosition();
                        int duration  = v2.getDuration();
                        double f = ((double)currentPosition/(double)duration)*100;
                        percent = (float) f;
                    }
                }

            // Every Back press overwrites this one key, whichever video was playing.
            setSharePreferences("videoSeenPercent",String.valueOf(percent));
            Log.d("fileName",String.valueOf(fileName));
            Log.d("percent",String.valueOf(percent));
        }
        // Returning the super result lets Back still close the activity after the percent is
        // saved.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the same preferences file name as ApplicationBase, so both classes share one store.
     */
    public void setSharePreferences(String key, String value) {
        SharedPreferences sharedpreferences = getSharedPreferences("com.pririvio.app",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public Boolean isConnectedToInternet() {

        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Any exception while building or showing the dialog is caught and only printed.
     */
    public void showDialog(String title, String text) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoPlayer.this);

            alertDialogBuilder.setTitle(title);
            // set dialog message
            alertDialogBuilder.setMessage(text).setCancelable(true);

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
