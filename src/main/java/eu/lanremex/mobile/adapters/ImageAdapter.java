/*
 * Shows a list of image URLs loaded with Picasso, with a paw drawable as the fallback when a load
 * fails. Clicks open GalleryActivity only when the int mode flag onImageClickListener has been set
 * to 1. The activity then receives the tapped URL, the whole URL list and the tapped position.
 */
package eu.lanremex.mobile.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import eu.lanremex.mobile.GalleryActivity;
import eu.lanremex.mobile.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private ArrayList<String> imageUrlArray;

    /**
     * Despite its name, this is an int mode flag, not a listener. It defaults to 0, so clicks do
     * nothing until the host sets it to 1.
     */
    private int onImageClickListener = 0;
    public ImageAdapter(ArrayList<String> imageUrlArray) {
        this.imageUrlArray = imageUrlArray;
    }

    public int getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(int onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycle_view_item_image, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        String imageUrl = imageUrlArray.get(position);
        Picasso.get()
                .load(imageUrl)
                .error(R.drawable.paw_horizontal)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return imageUrlArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindView(View v){
            image = v.findViewById(R.id.recycle_view_image_item);
        }

        @Override
        public void onClick(View v) {
            // Only the value 1 opens the gallery; any other value leaves the tap without effect.
            if(onImageClickListener == 1) {
                Intent intent = new Intent(v.getContext(), GalleryActivity.class);
                intent.putExtra("photoUrl", imageUrlArray.get(getLayoutPosition()));
                intent.putExtra("ProductGallery", 0);
                // The full URL list and the tapped layout position are passed along, so the
                // gallery can start at the tapped image and page through the rest.
                intent.putExtra("ProductGalleryData" ,imageUrlArray);
                intent.putExtra("ProductImagePos", getLayoutPosition());
                v.getContext().startActivity(intent);
            }

        }
    }

}
