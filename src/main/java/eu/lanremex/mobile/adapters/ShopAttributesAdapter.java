/*
 * Shows a row of shop attribute cards (sizes or colours) and tracks which one the user tapped.
 * Binding fills each card with the attribute's background colour, prints a label only for the size
 * codes S, M, L and XL, and outlines the selected card in the accent colour. A tap stores the
 * position and id in adapter state and passes the id to the hosting GiftShopProductActivity: as a
 * colour id when a click callback is set, otherwise as a size id. It then rebinds every row so the
 * outline moves.
 */
package eu.lanremex.mobile.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import eu.lanremex.mobile.GiftShopProductActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.ShopAttributes;

import java.util.ArrayList;

public class ShopAttributesAdapter extends RecyclerView.Adapter<ShopAttributesAdapter.ViewHolder> {

    /**
     * Adapter position of the tapped card. It stays -1 until the first tap, and during that time
     * the first card is drawn as selected.
     */
    private int selected = -1;

    private ArrayList<ShopAttributes> shopAttributesArrayList;

    /**
     * Id of the tapped attribute; 0 until a tap or a call to the setter.
     */
    private long shopAttributeId = 0;

    /**
     * Also acts as a mode switch: when set, taps are reported as colour choices and this runs
     * afterwards.
     */
    private Runnable onClickListener;


    public ShopAttributesAdapter(ArrayList<ShopAttributes> shopAttributesArrayList) {
        this.shopAttributesArrayList = shopAttributesArrayList;
    }

    public long getShopAttributeId() {
        return shopAttributeId;
    }

    public void setShopAttributeId(final long shopAttributeId) {
        this.shopAttributeId = shopAttributeId;
    }

    /**
     * Returns the adapter's own list, so changes made through it change what gets bound.
     */
    public ArrayList<ShopAttributes> getShopAttributesArrayList() {
        return shopAttributesArrayList;
    }


    public Runnable getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(final Runnable onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ShopAttributesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycle_item_shop_attributes_sizes, parent, false);
        return new ShopAttributesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ShopAttributes shopAttributes = shopAttributesArrayList.get(position);
        final Activity context = (Activity) holder.itemView.getContext();

        // Any other value, such as a colour attribute, leaves the card without text and shows only
        // its fill.
        if (shopAttributes.getValue().equals("S") || shopAttributes.getValue().equals("M") || shopAttributes.getValue().equals("L") || shopAttributes.getValue().equals("XL")) {
            holder.attributeText.setText(shopAttributes.getValue());
        } else {
            holder.attributeText.setText("");
        }

        // Before any tap, only position 0 gets a stroke here, as the default selection.
        if (selected == -1) {
            if (position == 0) {
                holder.attributeCardView.setStrokeColor(context.getResources().getColor(R.color.colorAccent));
            }
        } else {
            if (position == selected) {
                if (position == selected) {
                    holder.attributeCardView.setStrokeColor(context.getResources().getColor(R.color.colorAccent));
                }
            } else {
                // Unselected cards get a stroke equal to their fill, so the outline blends in.
                // Color.parseColor throws IllegalArgumentException if the stored string is not a
                // colour it can read.
                holder.attributeCardView.setStrokeColor(Color.parseColor(shopAttributes.getBackgroundColor()));
            }
        }

        holder.attributeCardView.setCardBackgroundColor(Color.parseColor(shopAttributes.getBackgroundColor()));
    }

    @Override
    public int getItemCount() {
        return this.shopAttributesArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        MaterialCardView attributeCardView;

        TextView attributeText;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }


        private void bindView(View view) {
            attributeText = view.findViewById(R.id.attribute_text);
            attributeCardView = view.findViewById(R.id.attribute_card_view);

        }

        @Override
        public void onClick(final View v) {
            selected = getLayoutPosition();
            shopAttributeId = shopAttributesArrayList.get(getLayoutPosition()).getId();

            // The host context is cast to GiftShopProductActivity, so any other host throws
            // ClassCastException.
            if (onClickListener != null) {
                ((GiftShopProductActivity) v.getContext()).setShopAttributeColorId(shopAttributeId);
                onClickListener.run();
            } else {
                ((GiftShopProductActivity) v.getContext()).setShopAttributeSizeId(shopAttributeId);
            }

            // Both the old and the new selected card change stroke, so all rows are rebound.
            notifyDataSetChanged();
        }


    }

}
