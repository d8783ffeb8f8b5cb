/*
 * Stand-in for the YouTube player library's support player fragment, which no registry serves,
 * under the name the app calls. The YouTube app counts as present when something handles the
 * standalone player's intent; then the player shows the id of the video it is given in a plain
 * view, else initialization fails with SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends Fragment implements YouTubePlayer.Provider {
    private TextView screen;
    private String videoId;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (getActivity().getPackageManager().queryIntentActivities(
                YouTubeStandalonePlayer.createVideoIntent(getActivity(), developerKey, null, 0, true, false), 0).isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        // Calls back at once, with wasRestored always false. The library initializes
        // asynchronously through the YouTube service and reports true after a restored state.
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void a() {
                show();
            }

            @Override
            public void a(String id) {
                videoId = id;
                show();
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setClickable(true);
        show();
        return screen;
    }

    private void show() {
        if (screen != null) {
            screen.setText(videoId);
        }
    }
}
