/*
 * Draws Video rows from a caller-owned list and sends play, share and favourite taps to one
 * VideoActionListener. The favourite box is set from SavedVideos each time a row binds. That store
 * is made in onAttachedToRecyclerView, so binding relies on the adapter being attached first,
 * which RecyclerView does before it asks for any view. addVideo, removeVideo and updateVideo
 * notify only the one position they touch.
 */
package arabic.zakir.dr.com.drzakir.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import arabic.zakir.dr.com.drzakir.model.Video;
import arabic.zakir.dr.com.drzakir.util.SavedVideos;

import com.drzakir.arabic.R;

import java.util.List;

/**
 * Shows the list it is given, one row per video: the title (getId()), duration and views as
 * stored, with play, share and favourite controls that report to the listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    public interface VideoActionListener {
        void onVideoPlay(Video video);
        void onVideoShare(Video video);
        void onVideoFavorited(Video video);
        void onVideoUnfavorited(Video video);
    }

    private List<Video> videos;
    private VideoActionListener listener;
    /**
     * Set on attach, not in the constructor, because the constructor gets no context.
     */
    private SavedVideos savedVideos;

    public VideoAdapter(List<Video> videos) {
        this.videos = videos;
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    public void addVideo(Video video) {
        videos.add(video);
        notifyItemInserted(videos.size() - 1);
    }

    public void removeVideo(Video video) {
        int position = videos.indexOf(video);
        if (position >= 0) {
            videos.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void updateVideo(Video video) {
        // updateVideo changes nothing itself: the Video is assumed to be already changed in place,
        // and notifyItemChanged rebinds that row so the new fields are shown. A video not in the
        // list is ignored.
        int position = videos.indexOf(video);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        savedVideos = new SavedVideos(recyclerView.getContext());
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        final Video video = videos.get(position);
        holder.title.setText(video.getId());
        holder.duration.setText(video.getDuration());
        holder.views.setText(video.getViewers());
        // Read from storage at each bind, so a row that scrolls back in shows the current saved
        // state.
        holder.favorite.setChecked(savedVideos.exists(video.getThumbnail()));
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoPlay(video);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoShare(video);
            }
        });
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so checked means the user has
                // just favourited it.
                if (holder.favorite.isChecked()) {
                    listener.onVideoFavorited(video);
                } else {
                    listener.onVideoUnfavorited(video);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        TextView title, duration, views;
        View play, share;
        CheckBox favorite;

        VideoHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            views = itemView.findViewById(R.id.views);
            play = itemView.findViewById(R.id.play);
            share = itemView.findViewById(R.id.share);
            favorite = itemView.findViewById(R.id.favorite);
        }
    }
}
