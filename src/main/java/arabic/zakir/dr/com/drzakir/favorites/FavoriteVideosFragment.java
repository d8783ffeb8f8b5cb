/*
 * Lists the saved favorite videos and lets the user play, share or unfavorite them. Each onResume
 * creates a SavedVideos store and starts an AsyncTask that fills the videos field, then builds a
 * VideoAdapter over that same list and shows it. Playback is launched through a YouTube standalone
 * player Intent with request code 1, and its failures come back through onActivityResult.
 * Unfavoriting deletes the entry from the store and then removes the row from the adapter.
 */
package arabic.zakir.dr.com.drzakir.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import arabic.zakir.dr.com.drzakir.adapter.VideoAdapter;
import arabic.zakir.dr.com.drzakir.model.TitleProvider;
import arabic.zakir.dr.com.drzakir.model.Video;
import arabic.zakir.dr.com.drzakir.util.SavedVideos;

import com.drzakir.arabic.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.List;

public class FavoriteVideosFragment extends Fragment implements VideoAdapter.VideoActionListener, TitleProvider {

    /**
     * Created in onPostExecute, so it is null before the first load completes; onVideoUnfavorited
     * relies on it being set.
     */
    VideoAdapter adapter;
    /**
     * Loaded from storage only while it is null, so later resumes of the same instance reuse the
     * list in memory instead of reading storage again.
     */
    List<Video> videos;
    SavedVideos videoStore;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_vids, container, false);
    }

    @Override
    public void onResume () {
        super.onResume();
        // The store must exist before loadVideos, because doInBackground calls loadAll on it and
        // onVideoUnfavorited deletes through it.
        videoStore = new SavedVideos(getContext());
        loadVideos();
    }

    private void loadVideos () {
        AsyncTask<Void, Void, List<Video>> getSavedVideos = new AsyncTask<Void, Void, List<Video>>() {
            @Override
            protected List<Video> doInBackground (Void... params) {
                if (videos == null) {
                    videos = videoStore.loadAll();
                }
                // A null from loadAll becomes an empty list, so the empty-state text is shown
                // instead of an empty RecyclerView.
                if (videos == null) {
                    videos = new ArrayList<>();
                }
                return videos;
            }

            @Override
            protected void onPostExecute (List<Video> objects) {
                // The view is only updated while the fragment still has one. This covers a task
                // that completes after the view is destroyed or the fragment is detached.
                if (getView() != null) {
                    // The adapter is given the videos field itself, not a copy made for this load.
                    adapter = new VideoAdapter(videos);
                    adapter.setListener(FavoriteVideosFragment.this);

                    RecyclerView rv = getView().findViewById(R.id.rv);
                    rv.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv.setItemAnimator(new DefaultItemAnimator());
                    rv.setAdapter(adapter);
                    getView().findViewById(R.id.progress).setVisibility(View.GONE);
                    if (videos.isEmpty()) {
                        getView().findViewById(R.id.no_vids_tv).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.no_vids_tv).setVisibility(View.GONE);
                    }
                }
            }
        };


        getSavedVideos.execute();
    }

    @Override
    public String getTitle (Context context) {
        return context.getResources().getText(R.string.fav_vids).toString();
    }

    @Override
    public void onVideoPlay (Video video) {
        playVideo(video);
    }

    @Override
    public void onVideoShare (Video video) {
        share(this, video);
    }

    /**
     * Offers the video's watch URL to the apps that share text. The videos page shares the same way.
     */
    public static void share (Fragment fragment, Video video) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // getId() fills the subject line, and getThumbnail() supplies the value appended as the
        // watch URL's v parameter, the same value playVideo passes as the video ID.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch \"" + video.getId() + "\" on YouTube");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v=" + video.getThumbnail());
        sendIntent.setType("text/plain");
        // The chooser lists every app that accepts text/plain and uses the share string resource
        // as its title.
        fragment.startActivity(Intent.createChooser(sendIntent, fragment.getString(R.string.share)));
    }

    @Override
    public void onVideoFavorited (Video video) {

    }

    @Override
    public void onVideoUnfavorited (Video video) {
        // The entry is deleted by its getThumbnail() value first, and only then is the displayed
        // row removed.
        videoStore.delete(video.getThumbnail());
        adapter.removeVideo(video);
    }

    private void playVideo (Video video) {
        Toast.makeText(getContext(), getString(R.string.preparing), Toast.LENGTH_SHORT).show();

        // These preferences are scoped to the host activity. When "PlayerMode" was never saved it
        // reads false, so lightbox mode is off by default.
        SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean playbackInLightboxMode = settings.getBoolean("PlayerMode", false);
        // The arguments are the developer key, getThumbnail() as the video ID, a start time of 0
        // ms, autoplay on, and the lightbox flag.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getString(R.string.DEVELOPER_KEY), video.getThumbnail(), 0, true, playbackInLightboxMode);

        // When no Intent comes back, nothing is shown, not even the toast that was already
        // displayed.
        if (intent != null) {
            // If no installed activity can handle the player Intent, the SERVICE_MISSING error
            // dialog is shown with request code 2 instead of starting it.
            if (isIntentResolvable(intent)) {
                startActivityForResult(intent, 1);
            } else {
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 2).show();
            }
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a non-OK result for request code 1, the player launch, is handled; results with any
        // other request code fall through untouched.
        if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            YouTubeInitializationResult errorReason;
            try {
                // If the reason cannot be read from the returned Intent, the exception message is
                // put into the error_player format, shown as a toast, and the method stops.
                errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(intent);
            } catch (Exception e) {
                String errorMessage = String.format(getString(R.string.error_player), e.getMessage());
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            // A user-recoverable reason gets the library's error dialog with request code 0; any
            // other reason is shown as a long toast built from its toString().
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean isIntentResolvable (Intent intent) {
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
        // True only when at least one activity matches the Intent; a null or empty query result
        // both count as not resolvable.
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
