/*
 * Shows the active owner-verification buttons as a RecyclerView list, each row with a name and an
 * image, and reports taps to an OwnerButtonOnClickListener. Inactive entries are filtered out only
 * once, in the constructor. Binding looks up the image by button type and loads it with Glide.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.interfaces.OwnerButtonOnClickListener;
import eu.lanremex.mobile.entities.OwnerButton;
import eu.lanremex.mobile.utils.GetOwnerButtonImageId;

import java.util.Iterator;
import java.util.List;

public class OwnerVerificationButtonAdapter extends RecyclerView.Adapter<OwnerVerificationButtonAdapter.ViewHolder> {

    private List<OwnerButton> buttonList;
    private OwnerButtonOnClickListener listener;

    /**
     * Inactive buttons are removed in place through the iterator, which avoids
     * ConcurrentModificationException. The caller's list must support removal, and the caller's
     * list is shortened as well.
     */
    public OwnerVerificationButtonAdapter(List<OwnerButton> buttons, OwnerButtonOnClickListener listener) {

        Iterator<OwnerButton> iter = buttons.iterator();
        while (iter.hasNext()) {
            if (!iter.next().getActive())
                iter.remove();
        }
        buttonList = buttons;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.owner_verification_button, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OwnerButton ownerButton = buttonList.get(position);
        holder.buttonName.setText(ownerButton.getButtonName());
        // A new GetOwnerButtonImageId maps the button type to an image on every bind. Loading it
        // into the row also replaces any image left in a recycled holder.
        GetOwnerButtonImageId imageId = new GetOwnerButtonImageId();
        Glide.with(holder.image.getContext())
                .load(imageId.getImageByType(ownerButton.getType()))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return buttonList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView buttonName;

        public ViewHolder(View itemView) {
            super(itemView);
            buttonName = itemView.findViewById(R.id.verificationName);
            image = itemView.findViewById(R.id.verificationImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The button is looked up at the current layout position when tapped, so the listener
            // receives the element from the filtered list.
            listener.processOnClick(buttonList.get(getLayoutPosition()));
        }

    }
}
