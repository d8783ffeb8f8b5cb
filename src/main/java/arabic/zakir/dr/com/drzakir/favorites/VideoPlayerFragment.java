/*
 * Hosts playback of one video whose ID travels under a single key. newInstance puts the ID in the
 * arguments, and onCreate reads it back, preferring saved state over the arguments. onCreate then
 * starts initialization with the developer key, registering this fragment as the listener. The
 * success callback acts on the player only when an ID is known, and the failure callback shows
 * either a dialog or a toast. onSaveInstanceState writes the ID back so a recreated fragment finds
 * it again.
 */
package arabic.zakir.dr.com.drzakir.favorites;

import android.os.Bundle;
import android.widget.Toast;

import com.drzakir.arabic.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.e;

/**
 * A fragment that plays a single YouTube video.
 */
public class VideoPlayerFragment extends e implements YouTubePlayer.OnInitializedListener {

    /**
     * The same key is used both in the arguments Bundle and in the saved-state Bundle.
     */
    private static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    private String videoId;

    /**
     * Returns a new instance of this fragment for the given video ID.
     */
    public static VideoPlayerFragment newInstance (String videoId) {
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_ID, videoId);
        videoPlayerFragment.setArguments(args);
        return videoPlayerFragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Saved state is checked before the arguments. If neither holds the key, videoId stays
        // null and onInitializationSuccess does nothing with the player.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_VIDEO_ID)) {
            videoId = savedInstanceState.getString(KEY_VIDEO_ID);
        } else if (args != null && args.containsKey(KEY_VIDEO_ID)) {
            videoId = args.getString(KEY_VIDEO_ID);
        }

        // Runs on every onCreate, including recreation after a configuration change, which is when
        // wasRestored can be true.
        initialize(getString(R.string.DEVELOPER_KEY), this);
    }

    @Override
    public void onInitializationSuccess (YouTubePlayer.Provider provider, YouTubePlayer player,
                                         boolean wasRestored) {
        if (videoId != null) {
            // A restored player gets a call without the ID, while a fresh one gets the call with
            // videoId.
            if (wasRestored) {
                player.a();
            } else {
                player.a(videoId);
            }
        }
    }

    @Override
    public void onInitializationFailure (YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // Recoverable failures show the library's dialog with request code 1; all others show
            // a long toast with the error_init_failure string.
            errorReason.getErrorDialog(getActivity(), 1).show();
        } else {
            Toast.makeText(getActivity(), R.string.error_init_failure, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when videoId is null, so the key is always present in the saved state.
        outState.putString(KEY_VIDEO_ID, videoId);
    }
}
