/*
 * Lists gift shop subscription products as cards showing the name, converted price and currency
 * symbol, and highlights one card as selected. The selected position can come from the
 * constructor, from selectByObject matching a product id, or from a tap. Each tap also reports the
 * product and its position to the listener. Any change of selection rebinds every row, so the
 * chosen card is outlined in the accent colour at full opacity and the rest are dimmed.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.interfaces.SubscriptionOnClickListener;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.utils.ConvertCurrencyToSymbol;

import java.text.MessageFormat;
import java.util.List;

public class SubscriptionAdapter  extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder>{


    SubscriptionOnClickListener subscriptionOnClickListener;

    List<GiftshopProduct> giftshopProductList;

    /**
     * Null means nothing is highlighted, and cards keep the look they have from the layout.
     */
    Integer selectedPosition;

    public SubscriptionAdapter(List<GiftshopProduct> giftshopProductList, SubscriptionOnClickListener subscriptionOnClickListener, Integer selectedPosition) {
        this.giftshopProductList = giftshopProductList;
        this.subscriptionOnClickListener = subscriptionOnClickListener;
        if (selectedPosition != null) {
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * Selects the first product with the same id. A null argument or no match leaves the selection
     * unchanged.
     */
    public void selectByObject(GiftshopProduct selectedObject) {
        if (selectedObject == null) return;

        for (int i = 0; i < giftshopProductList.size() ; i++) {
            if (giftshopProductList.get(i).getId() == selectedObject.getId()) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameOfSubscription;
        private TextView priceOfSubscription;
        private TextView currencyOfSubscription;
        private MaterialCardView cardView;
        private TextView slashView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameOfSubscription = itemView.findViewById(R.id.nameOfSubscription);
            priceOfSubscription = itemView.findViewById(R.id.priceOfSubscription);
            currencyOfSubscription = itemView.findViewById(R.id.currencyOfSubscription);
            cardView = itemView.findViewById(R.id.subscription_card_view);
            slashView = itemView.findViewById(R.id.slashView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row as currently laid out, and that position is used for
            // both the lookup and the callback.
            selectedPosition = getLayoutPosition();

            subscriptionOnClickListener.processOnClick(giftshopProductList.get(selectedPosition), selectedPosition);

            // The previous and the new selection both change appearance, so every row is rebound.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SubscriptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.subscription_row_item, parent, false);
        return new SubscriptionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionAdapter.ViewHolder holder, int position) {
        GiftshopProduct giftshopProduct = giftshopProductList.get(position);

        holder.nameOfSubscription.setText(giftshopProduct.getLocale().getName());
        holder.priceOfSubscription.setText(GrToZlHelper.change(giftshopProduct.getLocale().getValue()));
        // MessageFormat adds a leading space so the symbol sits apart from the price.
        holder.currencyOfSubscription.setText(MessageFormat.format(" {0}", ConvertCurrencyToSymbol.getSymbol(giftshopProduct.getLocale().getCurrency())));


        // Unselected cards get a light grey stroke and 30% opacity.
        if (selectedPosition != null) {
            if (position == selectedPosition) {
                holder.cardView.setStrokeColor(ContextCompat.getColor(holder.cardView.getContext(), R.color.colorAccent));
                holder.cardView.setAlpha(1f);
            } else {
                holder.cardView.setStrokeColor(ContextCompat.getColor(holder.cardView.getContext(), R.color.veryLightGrey));
                holder.cardView.setAlpha(0.3f);
            }
        }


    }

    @Override
    public int getItemCount() {
        return giftshopProductList.size();
    }
}
