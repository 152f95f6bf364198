/*
 * Shows the lines of one order in a RecyclerView, one row per OrderItem, with a name prefixed by
 * the quantity, a line total and an optional description built from getAName, getAChipNumber and
 * getAVaccNumber. The adapter holds the caller's list by reference, and setData only swaps the
 * field, so the caller must notify the adapter itself. Each bind reads the item at the given
 * position and fills the three TextViews that the holder looked up once.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.helpers.GrToZlHelper;

import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<OrderItem> data;

    public ArrayList<OrderItem> getData() {
        return data;
    }

    public void setData(final ArrayList<OrderItem> data) {
        this.data = data;
    }

    public OrderItemsAdapter(ArrayList<OrderItem> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_order, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // The price is stored as a string and parsed on every bind, so a non-numeric value throws
        // NumberFormatException. For example, price "1250" with quantity 3 gives 3750, which
        // GrToZlHelper.change turns into the shown text.
        long totalPrice = Long.parseLong(data.get(position).getPrice()) * data.get(position).getQuantity();
        String itemName = data.get(position).getName();
        // A quantity of 1 or less shows the bare name, while quantity 3 gives "3 x " before the
        // name.
        String name = data.get(position).getQuantity() > 1 ? data.get(position).getQuantity() + " x "
                + itemName : itemName;

        holder.name.setText(name);
        holder.price.setText(GrToZlHelper.change(totalPrice) + " z\u0142");

        String description = getDescription(data.get(position));
        // Both branches set visibility so that a recycled holder does not keep the previous row's
        // state; a null result collapses the row with GONE.
        if (description != null) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(description);
        } else {
            holder.description.setVisibility(View.GONE);
        }
    }

    private String getDescription(OrderItem data) {
        String text = "";

        // Any non-null value enters this branch, even an empty string, so the result can be "" and
        // the description then stays visible. getAChipNumber wins over getAVaccNumber: name "Rex"
        // with chip "123" gives "Rex (123)", and no name or chip with vacc "55" gives "(*55)".
        if (data.getAName() != null || data.getAChipNumber() != null || data.getAVaccNumber() != null) {
            if (data.getAName() != null) {
                text += data.getAName() + " ";
            }

            if (data.getAChipNumber() != null && ! data.getAChipNumber().equals("")) {
                text += "(" + data.getAChipNumber() + ")";
            } else if (data.getAVaccNumber() != null && ! data.getAVaccNumber().equals("")) {
                text += "(*" + data.getAVaccNumber() + ")";
            }

            return text;
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        TextView price;

        public ItemViewHolder(View itemView) {
            super(itemView);

            bindView(itemView);
        }

        private void bindView(View view) {
            name = view.findViewById(R.id.name);
            description = view.findViewById(R.id.description);
            price = view.findViewById(R.id.price);
        }
    }
}
