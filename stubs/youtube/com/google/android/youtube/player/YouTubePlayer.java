/*
 * Stand-in for the YouTube player library, which no registry serves: the player and its
 * callbacks, under the names the app calls. a(String) takes a video to play, a() plays on.
 */
package com.google.android.youtube.player;

/**
 * Declares only two player methods; the library's interface has many more.
 */
public interface YouTubePlayer {
    void a();

    void a(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
