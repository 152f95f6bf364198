/*
 * Lists payment methods and marks the one stored in a cart singleton, GiftShopCart or Cart
 * depending on isGiftShop. Each bind reads the stored type from that cart, so the cart, not the
 * adapter, holds the selection. Tapping a different method asks for confirmation in a dialog. On
 * "yes", the cart is updated, all rows are rebound and the optional onChangeListener runs.
 */
package eu.lanremex.mobile.adapters;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.models.Cart;
import eu.lanremex.mobile.models.GiftShopCart;

import java.util.List;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<PaymentType> paymentTypes;
    protected Runnable onChangeListener;
    /**
     * This flag is set once in the constructor and selects GiftShopCart instead of Cart, both for
     * reading and for writing the selected type.
     */
    boolean isGiftShop;

    public List<PaymentType> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(final List<PaymentType> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public Runnable getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(final Runnable onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public PaymentMethodsAdapter(List<PaymentType> savedPaymentTypes, boolean isGiftShop) {
        paymentTypes = savedPaymentTypes;
        this.isGiftShop = isGiftShop;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_payment_method, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The selected type is read from the cart on every bind, so after notifyDataSetChanged the
        // rows reflect the cart without a separate field.
        String savedPaymentType = isGiftShop ?
                GiftShopCart.getInstance().getPaymentType() :
                Cart.getInstance().getPaymentType();
        PaymentType paymentType = paymentTypes.get(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        holder.name.setText(paymentType.getName());
        setIcon(holder.icon, paymentType.getType());

        // The stored type is the receiver of equals, so it must be non-null whenever any row is
        // bound.
        if (savedPaymentType.equals(paymentType.getType())) {
            // On the selected row, the check mark and the icon are fully opaque. Other rows hide
            // the check mark at alpha 0 and dim the icon to 70 of 255, about 27% opacity.
            holder.selectedIcon.setImageAlpha(255);
            holder.icon.setImageAlpha(255);
        } else {
            holder.selectedIcon.setImageAlpha(0);
            holder.icon.setImageAlpha(70);
        }
    }

    protected void setIcon(ImageView icon, String type) {
        // Only "proforma" and "cod" have their own icons, and any other type string falls through
        // to the online-payment icon.
        switch (type) {
            case "proforma":
                icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), R.drawable.ic_documento));
                break;

            case "cod":
                icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), R.drawable.ic_pagar));
                break;

            default:
                icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), R.drawable.ic_online_payment));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any payment types are set.
        return paymentTypes == null ? 0 : paymentTypes.size();
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        ImageView selectedIcon;
        TextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindView(View view) {
            icon = view.findViewById(R.id.icon);
            selectedIcon = view.findViewById(R.id.selectedIcon);
            name = view.findViewById(R.id.name);
        }

        @Override
        public void onClick(View view) {
            PaymentType paymentType = paymentTypes.get(getLayoutPosition());
            String savedPaymentType = isGiftShop ?
                    GiftShopCart.getInstance().getPaymentType() :
                    Cart.getInstance().getPaymentType();

            // Tapping the method that is already selected does nothing and opens no dialog.
            if (paymentType.getType().equals(savedPaymentType))
                return;

            AlertDialog.Builder adb = new AlertDialog.Builder(view.getContext());
            adb.setCancelable(true);
            adb.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                if (isGiftShop) {
                    GiftShopCart.getInstance().setPaymentType(paymentType.getType());
                } else {
                    Cart.getInstance().setPaymentType(paymentType.getType());
                }
                // The whole set is redrawn because both the old and the new selected rows change
                // their alpha.
                notifyDataSetChanged();

                // The listener runs only after the cart has been updated, so it sees the new type.
                if (getOnChangeListener() != null)
                    getOnChangeListener().run();
            });
            adb.setNegativeButton(R.string.no, null);
            adb.setMessage(view.getContext().getString(R.string.are_you_sure_you_want_to_change_payment_method) + " \"" + paymentType.getName() + "\"?");
            adb.show();
        }
    }
}
