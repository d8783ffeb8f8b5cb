/*
 * Stand-in for the YouTube player library, which no registry serves: the standalone player's
 * intent and the result that the player activity hands back. Only what the app calls.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
    /** The action that the YouTube app's player would handle. */
    public static final String ACTION_PLAY = "com.google.android.youtube.player.PLAY";
    /** The name of the YouTubeInitializationResult that the player puts in its result intent. */
    public static final String EXTRA_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(ACTION_PLAY)
                .putExtra("developer_key", developerKey)
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
        return YouTubeInitializationResult.valueOf(resultIntent.getStringExtra(EXTRA_RESULT));
    }
}
