/*
 * Shows a list of videos fed by VideoSearch. Each search swaps in a new empty VideoAdapter;
 * results then arrive one by one through onVideo, and onComplete or onError ends a load. Scrolling
 * near the end asks VideoSearch for its next page, if it has one. Row actions come back through
 * VideoActionListener: play opens a player fragment, share goes to FavoriteVideosFragment.share,
 * and the favourite box saves or deletes through SavedVideos, keyed by the thumbnail.
 */
package arabic.zakir.dr.com.drzakir;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import arabic.zakir.dr.com.drzakir.adapter.VideoAdapter;
import arabic.zakir.dr.com.drzakir.api.VideoDetails;
import arabic.zakir.dr.com.drzakir.api.VideoSearch;
import arabic.zakir.dr.com.drzakir.favorites.FavoriteVideosFragment;
import arabic.zakir.dr.com.drzakir.favorites.VideoPlayerFragment;
import arabic.zakir.dr.com.drzakir.model.TitleProvider;
import arabic.zakir.dr.com.drzakir.model.Video;
import arabic.zakir.dr.com.drzakir.pagination.EndlessScrollListener;
import arabic.zakir.dr.com.drzakir.util.RateLimiter;
import arabic.zakir.dr.com.drzakir.util.SavedVideos;

import com.drzakir.arabic.R;

import java.util.ArrayList;

/**
 * The channel's videos, newest first and a page at a time, or those that match the search field.
 * Each video gets its details fetched; rows play in the app, share, and save to favourites.
 */
public class VideosFragment extends Fragment implements VideoSearch.Callback, VideoAdapter.VideoActionListener, TitleProvider {

    /**
     * Built with this fragment as its callback, so results go to whichever adapter is current.
     */
    VideoSearch videoSearch = new VideoSearch(this);
    /**
     * Gates only the search button; scroll paging does not pass through it.
     */
    RateLimiter rateLimiter = new RateLimiter();
    VideoAdapter adapter;
    RecyclerView rv;
    View progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        progress = view.findViewById(R.id.progress);
        rv = view.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        rv.addOnScrollListener(new EndlessScrollListener(layoutManager, 5) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Paging runs only when VideoSearch reports more; otherwise the spinner stays
                // hidden.
                if (videoSearch.hasNextPage()) {
                    progress.setVisibility(View.VISIBLE);
                    videoSearch.loadNextPage();
                }
            }
        });
        final EditText searchField = view.findViewById(R.id.search_field);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While rate limited, a press is dropped rather than queued.
                if (!rateLimiter.isRateLimited()) {
                    // Trimmed, so a field of spaces searches with the same empty query as the
                    // first load.
                    search(searchField.getText().toString().trim());
                }
            }
        });
        // The first load runs with an empty query as soon as the view exists, which needs rv and
        // progress set above.
        search("");
        return view;
    }

    private void search(String query) {
        // A new list and adapter for every search, so rows from an earlier query are dropped.
        adapter = new VideoAdapter(new ArrayList<Video>());
        adapter.setListener(this);
        rv.setAdapter(adapter);
        progress.setVisibility(View.VISIBLE);
        videoSearch.search(query);
    }

    @Override
    public void onVideo(Video video) {
        adapter.addVideo(video);
        // The row is added first and filled in later; the adapter is passed along so the fetched
        // details can reach it.
        VideoDetails.fetchDetails(video, adapter);
    }

    @Override
    public void onComplete() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error) {
        progress.setVisibility(View.GONE);
        // The toast takes its context from the progress view, which exists once onCreateView has
        // run.
        Toast.makeText(progress.getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVideoPlay(Video video) {
        // Added over main_container and put on the back stack, so Back returns to the list. It is
        // keyed by the video's thumbnail value.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, VideoPlayerFragment.newInstance(video.getThumbnail()))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onVideoShare(Video video) {
        FavoriteVideosFragment.share(this, video);
    }

    @Override
    public void onVideoFavorited(Video video) {
        new SavedVideos(getContext()).save(video);
    }

    @Override
    public void onVideoUnfavorited(Video video) {
        // Deletes by thumbnail, the same key the adapter's exists check uses when it draws the
        // box.
        new SavedVideos(getContext()).delete(video.getThumbnail());
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getText(R.string.videos).toString();
    }
}
