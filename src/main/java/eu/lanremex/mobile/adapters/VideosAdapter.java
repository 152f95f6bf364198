/*
 * Shows a list of videos, each with a title and an optional thumbnail, and opens PlayVideoActivity
 * for the tapped one. The list may be null, in which case the adapter shows no rows. A tap passes
 * the whole Video object to the player as an intent extra and starts it after a 300 ms delay.
 */
package eu.lanremex.mobile.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.PlayVideoActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Video;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Only replaces the list; the caller must notify the adapter before the change shows.
     */
    public void setVideos(final List<Video> videos) {
        this.videos = videos;
    }

    public VideosAdapter(List<Video> products) {
        this.videos = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.recycler_view_video_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Video video = videos.get(position);
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.title.setText(video.getTitle());
        if (video.getThumb() != null) {
            itemViewHolder.thumb.setVisibility(View.VISIBLE);
            Picasso.get().load(video.getThumb()).into(itemViewHolder.thumb);
        } else {
            // GONE removes the thumbnail's space, so the title fills the row.
            itemViewHolder.thumb.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumb;
        TextView title;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindView(View view) {
            thumb = view.findViewById(R.id.thumb);
            title = view.findViewById(R.id.title);
        }

        @Override
        public void onClick(View v) {
            Video video = videos.get(getLayoutPosition());
            Activity activity = (Activity) v.getContext();
            Intent intent = new Intent(activity, PlayVideoActivity.class);
            // The key is the class name, so the player must read the extra with that same key.
            intent.putExtra(Video.class.getName(), video);
            // The Handler is bound to the looper of the thread running onClick, so the activity
            // starts on that thread 300 ms after the tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            }, 300);
        }
    }
}
