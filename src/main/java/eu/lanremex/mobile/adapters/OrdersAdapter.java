/*
 * Lists orders in a RecyclerView, where a null element stands for a loading row instead of an
 * order. getItemViewType picks the row kind from that null check, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder dispatches on the holder's class. Order rows show the
 * number, paid state, creation time and total, and a tap opens OrderDetailsActivity with the
 * tapped Order. The list is held by reference, so adding or removing null placeholders and
 * notifying the adapter is up to the caller.
 */
package eu.lanremex.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.OrderDetailsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.helpers.DateHelper;
import eu.lanremex.mobile.helpers.GrToZlHelper;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This list is shared with the caller and may contain null entries, each of which is rendered
     * as a loading row.
     */
    List<Order> orders;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public OrdersAdapter(List<Order> orders) {
        this.orders = orders;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(final List<Order> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_order_list, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_progress_bar, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewExtended, int position) {

        if (viewExtended instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) viewExtended, position);
        } else if (viewExtended instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) viewExtended, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the only signal for a loading row, and any other value is shown as an
        // order.
        return orders.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Nothing is bound for loading rows, so the inflated progress-bar layout is shown as it is.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
    }

    private void populateItemRows(ItemViewHolder viewHolder, int position) {

        Order order = orders.get(position);

        Context context = viewHolder.orderNumber.getContext();

        viewHolder.orderNumber.setText(context.getResources().getString(R.string.order_number) + " " + order.getId());
        // Any non-null paid value counts as paid. The same null check picks both the label and the
        // red or green background, so the text and the colour stay in step.
        viewHolder.isPaid.setText(context.getResources().getString(order.paid == null ? R.string.order_unpaid : R.string.order_paid));
        viewHolder.isPaid.setBackground(ContextCompat.getDrawable(context,
                order.paid == null ? R.drawable.rounded_red_button : R.drawable.rounded_green_button));
        // The creation time is formatted as day/month/year followed by a 24-hour hour and minute.
        viewHolder.orderDate.setText(DateHelper.format(order.getCreated(), "dd/MM/yyyy HH:mm", null));

        // When there is no price, the row shows "-" in place of an amount.
        if(order.getPrice() != null) {
            viewHolder.totalPrice.setText(GrToZlHelper.change(order.getPrice().longValue()) + " z\u0142");
        } else {
            viewHolder.totalPrice.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView orderNumber;
        TextView isPaid;
        TextView orderDate;
        TextView totalPrice;

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindView(View view) {
            orderNumber = view.findViewById(R.id.orderNumber);
            isPaid = view.findViewById(R.id.isPaid);
            orderDate = view.findViewById(R.id.orderDate);
            totalPrice = view.findViewById(R.id.totalPrice);
        }

        @Override
        public void onClick(View view) {
            // The layout position is read at tap time rather than captured at bind time, so the
            // order matches the row as it is currently laid out.
            Order order = orders.get(getLayoutPosition());

            // The cast assumes the RecyclerView was inflated with an Activity context, and any
            // other Context throws ClassCastException.
            Activity activity = (Activity) view.getContext();
            Intent myIntent = new Intent(activity, OrderDetailsActivity.class);
            // The extra's key is the fully qualified name of Order, so the details screen must
            // read it with that same key.
            myIntent.putExtra(Order.class.getName(), order);
            activity.startActivity(myIntent);
        }
    }
}
