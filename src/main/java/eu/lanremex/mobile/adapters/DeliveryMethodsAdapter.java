/*
 * Shows delivery methods as a single-choice list, each row with its Polish name and cost. A row's
 * radio button is checked when its id matches selectedMethod. A tap records the selection and,
 * when a callback is set, stores the method's cost and runs onDeliveryClick. It then rebinds every
 * row so only one radio stays checked, shows or hides the locker box, and writes the method into
 * the Cart singleton. setInpostLockerBox must be called before any tap, because the visibility
 * update uses that view without a null check.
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

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.DeliveryMethod;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.models.Cart;

import java.util.List;

public class DeliveryMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public GrToZlHelper priceHelper;
    public DeliveryMethod selectedMethod;
    public List<DeliveryMethod> deliveryMethods;
    public LinearLayout inpostLockerBox;
    public Runnable onDeliveryClick;
    /**
     * Holds the selected method's cost from getCost(), not an index or id. It is assigned only
     * when onDeliveryClick is set.
     */
    int selectedDeliveryMethod;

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

    /**
     * Nothing is selected at first, so every radio is unchecked until a row is tapped or
     * setSelectedMethod is called.
     */
    public DeliveryMethodsAdapter(List<DeliveryMethod> deliveryMethods) {
        this.priceHelper = new GrToZlHelper();
        this.selectedMethod = null;
        this.deliveryMethods = deliveryMethods;
    }

    public DeliveryMethod getSelectedMethod() {
        return selectedMethod;
    }

    public void setSelectedMethod(DeliveryMethod selectedMethod) {
        this.selectedMethod = selectedMethod;
    }

    public Runnable getOnDeliveryClick() {
        return onDeliveryClick;
    }

    public void setOnDeliveryClick(Runnable onDeliveryClick) {
        this.onDeliveryClick = onDeliveryClick;
    }

    public int getSelectedDeliveryMethod() {
        return selectedDeliveryMethod;
    }

    public void setSelectedDeliveryMethod(int selectedDeliveryMethod) {
        this.selectedDeliveryMethod = selectedDeliveryMethod;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_delivery_method, parent, false);
        return new DeliveryMethodsAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeliveryMethod method = deliveryMethods.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.name.setText(method.getNamePL());
        viewHolder.price.setText(GrToZlHelper.change(method.getCost()) + " zł");
        // Matching is by id rather than by object, so a selected method that is a different
        // instance still checks the right row.
        if (this.getSelectedMethod() != null && this.getSelectedMethod().getId() == method.getId()) {
            viewHolder.radioBtn.setChecked(true);
        } else {
            viewHolder.radioBtn.setChecked(false);
        }
    }

    public void setInpostLockerBoxVisibility() {

        // A nonzero inpost-locker flag on the selected method shows the locker box; no selection
        // or a zero flag hides it.
        if (this.selectedMethod != null && this.selectedMethod.getInpostLocker() != 0) {
            this.inpostLockerBox.setVisibility(View.VISIBLE);
        } else {
            this.inpostLockerBox.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the methods are
        // loaded; with a count of 0 nothing is bound.
        return deliveryMethods == null ? 0 : deliveryMethods.size();
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatRadioButton radioBtn;
        TextView name;
        TextView price;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The selection is stored before the rebind below, so every row compares against the
            // new choice.
            DeliveryMethodsAdapter.this.setSelectedMethod(deliveryMethods.get(this.getLayoutPosition()));
            if (onDeliveryClick != null) {
                DeliveryMethodsAdapter.this.setSelectedDeliveryMethod(deliveryMethods.get(this.getLayoutPosition()).getCost());
                onDeliveryClick.run();
            }
            // A full rebind is needed because the previously checked row must also be unchecked.
            DeliveryMethodsAdapter.this.notifyDataSetChanged();
            DeliveryMethodsAdapter.this.setInpostLockerBoxVisibility();
            // The Cart singleton is updated whether or not a click callback is set.
            Cart.getInstance().setDeliveryMethod(deliveryMethods.get(this.getLayoutPosition()));
        }

        private void bindView(View itemView) {
            this.radioBtn = itemView.findViewById(R.id.radioBtn);
            this.name = itemView.findViewById(R.id.name);
            this.price = itemView.findViewById(R.id.price);

        }

    }
}
