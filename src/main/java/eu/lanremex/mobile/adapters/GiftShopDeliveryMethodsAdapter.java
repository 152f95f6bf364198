/*
 * Shows delivery methods as a single-choice list of radio buttons with each method's name and
 * price. Tapping a row makes that method selectedMethod and redraws every row so that only the
 * matching radio button is checked. It also shows or hides the host's locker box view and stores
 * the choice in the GiftShopCart singleton. When an onDeliveryClick callback is set, the click
 * also stores selectedDeliveryMethod and runs the callback before the redraw.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.DeliveryMethod;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.models.GiftShopCart;

import java.util.List;

public class GiftShopDeliveryMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DeliveryMethod> deliveryMethods;
    public GrToZlHelper priceHelper = new GrToZlHelper();
    /**
     * Drives which radio button is checked and whether the locker box is visible. The host can set
     * it beforehand to preselect a method.
     */
    public DeliveryMethod selectedMethod = null;
    public Runnable onDeliveryClick;
    /**
     * Kept separately from selectedMethod and set only on clicks made while onDeliveryClick is
     * non-null.
     */
    DeliveryMethod selectedDeliveryMethod;
    public LinearLayout inpostLockerBox;

    public LinearLayout getInpostLockerBox() {
        return inpostLockerBox;
    }

    public void setInpostLockerBox(LinearLayout inpostLockerBox) {
        this.inpostLockerBox = inpostLockerBox;
    }

    public List<DeliveryMethod> getDeliveryMethods() {
        return deliveryMethods;
    }

    public void setDeliveryMethods(List<DeliveryMethod> deliveryMethods) {
        this.deliveryMethods = deliveryMethods;
    }

    public GiftShopDeliveryMethodsAdapter(List<DeliveryMethod> deliveryMethods) {
        this.deliveryMethods = deliveryMethods;
    }

    public DeliveryMethod getSelectedMethod() {
        return selectedMethod;
    }

    public void setSelectedMethod(DeliveryMethod selected) {
        this.selectedMethod = selected;
    }

    public Runnable getOnDeliveryClick() {
        return onDeliveryClick;
    }

    public void setOnDeliveryClick(final Runnable onDeliveryClick) {
        this.onDeliveryClick = onDeliveryClick;
    }

    public DeliveryMethod getSelectedDeliveryMethod() {
        return selectedDeliveryMethod;
    }

    public void setSelectedDeliveryMethod(final DeliveryMethod selectedDeliveryMethod) {
        this.selectedDeliveryMethod = selectedDeliveryMethod;
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recyclerview_item_delivery_method, parent,false);

        return new GiftShopDeliveryMethodsAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        DeliveryMethod deliveryMethod = deliveryMethods.get(position);
        GiftShopDeliveryMethodsAdapter.ItemViewHolder itemViewHolder = (GiftShopDeliveryMethodsAdapter.ItemViewHolder) holder;
        itemViewHolder.name.setText(deliveryMethod.getNamePL());
        itemViewHolder.price.setText(GrToZlHelper.change(deliveryMethod.getCost()) + " zł");

        // Rows are matched to the selection by id, so a preselected method still shows as checked
        // even if it is not the same object as the one in the list.
        if(getSelectedMethod() != null &&getSelectedMethod().getId() == deliveryMethod.getId()) {
            itemViewHolder.radioBtn.setChecked(true);
        } else {
            itemViewHolder.radioBtn.setChecked(false);
        }


    }
    public void setInpostLockerBoxVisibility() {
        // The locker box is shown only when a method is selected and its getInpostLocker() value
        // is not 0. Otherwise it is hidden, including when nothing is selected. inpostLockerBox
        // must be set before this runs.
        if(selectedMethod != null && selectedMethod.getInpostLocker() != 0) {
            inpostLockerBox.setVisibility(View.VISIBLE);
        } else {
            inpostLockerBox.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before the methods are
        // loaded and filled later through setDeliveryMethods.
        return deliveryMethods == null ? 0 : deliveryMethods.size();
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatRadioButton radioBtn;
        TextView name, price;

        public ItemViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindView(View v) {
            radioBtn = v.findViewById(R.id.radioBtn);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);

        }

        @Override
        public void onClick(View view) {
            // The selection is taken from the tapped row's current layout position.
            setSelectedMethod(deliveryMethods.get(getLayoutPosition()));
            if(getOnDeliveryClick() != null) {
                setSelectedDeliveryMethod(deliveryMethods.get(getLayoutPosition()));
                getOnDeliveryClick().run();
            }
            // A full refresh is needed because the previously checked row can be anywhere in the
            // list and must be unchecked.
            notifyDataSetChanged();
            setInpostLockerBoxVisibility();
            // The choice is also written to the cart singleton, so code elsewhere can read it
            // without access to this adapter.
            GiftShopCart.getInstance().setDeliveryMethod(deliveryMethods.get(getLayoutPosition()));
        }
    }

}
