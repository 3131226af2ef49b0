/*
 * Robolectric tests of VideoPlayer, which reads url, location, alternative and url_Advertise from
 * its intent. A local location plays from a path and an online one from a URI. An advert is played
 * first through the same VideoView, which switches to the video when the advert completes. The
 * progress bar stays visible until the view reports prepared. On a playback error, a failed local
 * file is deleted and the activity restarts online with the alternative; otherwise it simply
 * finishes. Back saves the watched share to preferences.
 */
package com.pririvio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String LOCAL = "/sdcard/lessons/one.mp4";
    private static final String ONLINE = "https://example.com/lessons/one.mp4";
    private static final String ADVERT = "https://example.com/ads/one.mp4";

    private static VideoPlayer start(Intent intent) {
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
    }

    private static Intent video(String url, String location) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra("url", url).putExtra("location", location);
    }

    private static ShadowVideoView videoView(VideoPlayer player) {
        // Both the advert and the video play in this one view, so every check reads this shadow.
        return shadowOf((VideoView) player.findViewById(R.id.videoView1));
    }

    private static int progressVisibility(VideoPlayer player) {
        return player.findViewById(R.id.progressBar1).getVisibility();
    }

    @Test
    public void localVideoPlaysFromPathOnceItIsPrepared() {
        VideoPlayer player = start(video(LOCAL, "local"));
        ShadowVideoView view = videoView(player);
        assertEquals(LOCAL, view.getVideoPath());
        assertEquals(View.VISIBLE, progressVisibility(player));

        // Calling the registered prepared listener stands in for the player being ready; it must
        // hide the progress bar and start playback.
        view.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progressVisibility(player));
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }

    @Test
    public void onlineVideoPlaysFromUri() {
        assertEquals(ONLINE, videoView(start(video(ONLINE, "online"))).getVideoURIString());
    }

    @Test
    public void advertPlaysFirstThenTheSameViewSwitchesToTheVideo() {
        // Even with a local video, the advert is set as a URI and plays first.
        VideoPlayer player = start(video(LOCAL, "local").putExtra("url_Advertise", ADVERT));
        ShadowVideoView view = videoView(player);
        assertEquals(ADVERT, view.getVideoURIString());
        view.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progressVisibility(player));

        // Completing the advert makes v2 the same view, loads the local path into it, shows the
        // progress bar again and starts playback.
        view.getOnCompletionListener().onCompletion(null);
        assertSame(player.findViewById(R.id.videoView1), player.v2);
        assertEquals(LOCAL, view.getVideoPath());
        assertEquals(View.VISIBLE, progressVisibility(player));
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }

    @Test
    public void failedLocalFileIsDeletedAndReplayedOnlineFromTheAlternative() throws Exception {
        // A real temporary file so that its deletion on error can be observed.
        File file = File.createTempFile("lesson", ".mp4");
        VideoPlayer player = start(video(file.getPath(), "local").putExtra("alternative", ONLINE));
        // An error code of 1 with extra 0 is enough to trigger the error path; the listener
        // ignores the null player here.
        videoView(player).getOnErrorListener().onError(null, 1, 0);

        assertFalse(file.exists());
        assertTrue(player.isFinishing());
        Intent restarted = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), restarted.getComponent().getClassName());
        // The restart swaps location to online and url to the alternative, so the failed local
        // file is not retried.
        assertEquals("online", restarted.getStringExtra("location"));
        assertEquals(ONLINE, restarted.getStringExtra("url"));
    }

    @Test
    public void failedVideoGoesBackWhenOfflineOrOnline() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network means the alternative cannot be tried, so both a local and an online
        // failure just finish with nothing restarted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String location : new String[]{"local", "online"}) {
            VideoPlayer player = start(video(LOCAL, location).putExtra("alternative", ONLINE));
            videoView(player).getOnErrorListener().onError(null, 1, 0);
            assertTrue(player.isFinishing());
            assertNull(shadowOf(player).getNextStartedActivity());
        }
    }

    @Test
    public void backKeySavesWatchedPercent() {
        VideoPlayer player = start(video(ONLINE, "online"));
        // With 30000 ms watched of 120000 ms, back stores 30000 / 120000 × 100 = 25.0 as the
        // string "25.0".
        videoView(player).setDuration(120000);
        player.v.seekTo(30000);
        pressBack(player);
        assertEquals("25.0", seenPercent());
    }

    @Test
    public void backKeyDuringTheAdvertSavesZero() {
        VideoPlayer player = start(video(ONLINE, "online").putExtra("url_Advertise", ADVERT));
        videoView(player).setDuration(120000);
        player.v.seekTo(30000);
        pressBack(player);
        // While the advert is playing, back stores 0.0 whatever the position, so advert time never
        // counts as watched.
        assertEquals("0.0", seenPercent());
    }

    private static void pressBack(VideoPlayer player) {
        // Only a key-down event is sent; the saving must happen on the down press.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String seenPercent() {
        // The seen percent lives in the preferences file named after the package, under
        // videoSeenPercent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.pririvio.app", Context.MODE_PRIVATE)
                .getString("videoSeenPercent", null);
    }
}
