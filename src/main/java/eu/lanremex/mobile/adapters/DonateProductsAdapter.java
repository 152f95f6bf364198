/*
 * Lists the products of an order by name, quantity in "szt." and an optional combination name.
 * Shipping-cost and donation lines are filtered out once, in the constructor. The adapter keeps
 * its own filtered list, so later changes to the caller's list do not show up here. Rows have no
 * click handling.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.OrderItem;

import java.text.MessageFormat;
import java.util.ArrayList;

public class DonateProductsAdapter extends RecyclerView.Adapter<DonateProductsAdapter.ViewHolder> {

    private ArrayList<OrderItem> products;

    public DonateProductsAdapter(ArrayList<OrderItem> products) {
        this.products = removeDelvieryAndDonation(products);
    }

    /**
     * Keeps every item whose nameId is neither "shippingCost" nor "donate", so [product,
     * shippingCost, donate] becomes [product]. Each item needs a non-null nameId, because equals
     * is called on it.
     */
    private ArrayList<OrderItem> removeDelvieryAndDonation(ArrayList<OrderItem> products) {
        ArrayList<OrderItem> tmpArray = new ArrayList<>();

        for (OrderItem item : products) {
            if (!item.getNameId().equals("shippingCost") && !item.getNameId().equals("donate")) {
                tmpArray.add(item);
            }
        }
        return tmpArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycleview_item_giftshop_order, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderItem orderItem = products.get(position);

        holder.donateProductName.setText(orderItem.getName());
        // MessageFormat formats a numeric quantity with the default locale's grouping, so 1500 may
        // show as "1,500 szt.".
        holder.donateProductQuantity.setText(MessageFormat.format("{0} szt.", orderItem.getQuantity()));

        // The description is shown only for a non-empty combination name. It is hidden otherwise,
        // because recycled rows would keep the previous item's text.
        if (orderItem.getCombinationName() != null && !orderItem.getCombinationName().equals("")) {
            holder.donateProductDescription.setText(orderItem.getCombinationName());
            holder.donateProductDescription.setVisibility(View.VISIBLE);
        } else {
            holder.donateProductDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView donateProductName;
        TextView donateProductQuantity;
        TextView donateProductDescription;

        public ViewHolder(View itemView) {
            super(itemView);

            bindView(itemView);
        }

        private void bindView(View itemView) {
            donateProductName = itemView.findViewById(R.id.donate_product_name);
            donateProductQuantity = itemView.findViewById(R.id.donate_product_quantity);
            donateProductDescription = itemView.findViewById(R.id.donate_product_description);
        }
    }
}
