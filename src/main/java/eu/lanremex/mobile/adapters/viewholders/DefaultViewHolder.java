/*
 * Plain holder that stores the item view and caches none of its child views.
 */
package eu.lanremex.mobile.adapters.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DefaultViewHolder extends RecyclerView.ViewHolder {

    public DefaultViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
