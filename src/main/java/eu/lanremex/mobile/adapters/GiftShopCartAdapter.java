/*
 * Shows the shopping cart as an editable list in which each row has a name, a description, a
 * photo, a price and a quantity field with plus, minus and delete buttons. Every edit writes
 * straight into the shared cartProducts list, then refreshes the views and runs onChangeListener
 * so the host can react. The plus and minus buttons and the delete dialog go through updated().
 * Typing in the quantity field updates the price view and calls the listener directly. Quantities
 * are held between 1 and 9999 on every path that writes them.
 */
package eu.lanremex.mobile.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.GiftShopOrderItem;
import eu.lanremex.mobile.helpers.GrToZlHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftShopCartAdapter extends RecyclerView.Adapter<GiftShopCartAdapter.ViewHolder> {
    protected List<GiftShopOrderItem> cartProducts = new ArrayList<>();
    /**
     * Must be set through setOnChangeListener before the user can change the cart, because
     * updated() runs it without a null check.
     */
    protected Runnable onChangeListener = null;

    public GiftShopCartAdapter(List<GiftShopOrderItem> cartProducts) {
        this.cartProducts = cartProducts;
    }

    public Runnable getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(Runnable onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recyclerview_item_cart, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return  viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        GiftShopOrderItem item = cartProducts.get(position);

        holder.name.setText(item.getProduct().getName());

        String description = getDescription(item);

        // The description row is hidden when getDescription returns null or an empty string, so
        // rows without an animal or combination name take less space.
        if(description != null  && !description.equals("")) {
            holder.nameDescription.setVisibility(View.VISIBLE);
            holder.nameDescription.setText(description);
        } else
            holder.nameDescription.setVisibility(View.GONE);

        if(item.getPhoto() != null)
            Picasso.get()
                    .load(item.getPhoto())
                    .into(holder.photo);
        else {
            // A recycled holder may still have a pending load or an image from another item, so
            // the request is cancelled and the image cleared when this item has no photo.
            Picasso.get().cancelRequest(holder.photo);
            holder.photo.setImageDrawable(null);
        }

        holder.quantity.setText(String.valueOf(item.getQuantity()));
        holder.price.setText(getPrice(item) + " zł");
    }

    /**
     * A null position means the list changed shape, as after a delete, and triggers a full
     * refresh. A number rebinds only that row. Either way the change listener runs afterwards.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updated(Integer position) {
        if(position == null) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
        getOnChangeListener().run();
    }

    private String getPrice(GiftShopOrderItem item) {
        try {
            // The cast makes the product of quantity and unit value a long, so large totals do not
            // overflow int. For example, quantity 3 and value "1250" give "3750", which is then
            // passed to GrToZlHelper.change.
            return GrToZlHelper.change(String.valueOf((long) Integer.parseInt(String.valueOf(item.getQuantity()))*Integer.parseInt(item.getProduct().getLocale().getValue()) ) );
        } catch (Exception ex) {}

        // Any parse or lookup failure while computing the total gives the helper's result for "0"
        // instead of an error.
        return GrToZlHelper.change("0");
    }

    /**
     * Builds the second line of a row. With no animal it is the combination name. Otherwise it is
     * the animal name, then the chip number in brackets, or the vaccination number marked with "*"
     * when there is no chip. For example, name "Rex", chip "" and vaccination "12" give "Rex
     * (*12)". It returns null when all three animal fields are null.
     */
    private String getDescription(GiftShopOrderItem item) {
        if(item.getAnimal() == null) {
            return item.getCombinationName();
        }

        if(item.getAnimal().getAName() != null || item.getAnimal().getAChipNumber() != null || item.getAnimal().getAVaccNumber() != null) {
            String description = "";

            if(item.getAnimal().getAName() != null) {
                description += item.getAnimal().getAName() + " ";
            }

            if(item.getAnimal().getAChipNumber() != null && !item.getAnimal().getAChipNumber().equals("")) {
                description += "(" + item.getAnimal().getAChipNumber() + ")";
            } else if (item.getAnimal().getAVaccNumber() != null && !item.getAnimal().getAVaccNumber().equals("")) {
                description += "(*" + item.getAnimal().getAVaccNumber() + ")";
            }

            return description;
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return cartProducts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView photo;
        TextView price,  name, nameDescription;
        EditText quantity;
        Button decreaseQuantity, increaseQuantity, delete;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            bindView(itemView);
            delete.setOnClickListener(getDeleteOnClickListener());
            increaseQuantity.setOnClickListener(getIncreaseOnClickListener());
            decreaseQuantity.setOnClickListener(getDecreaseOnClickListener());
            quantity.setOnFocusChangeListener((view, hasFocus) -> {
                if(!hasFocus) {
                    // On focus loss, text that cannot be parsed or is at most 1 is replaced with
                    // "1", so the field never stays empty or shows zero. The watcher below has
                    // already stored 1 in the model for such text.
                    long quantityValue = 1;
                    try {
                        quantityValue = Long.parseLong(String.valueOf(quantity.getText()));
                    } catch (Exception e) {}

                    if(quantityValue <= 1) {
                        quantity.setText("1");
                    }
                }
            });
            quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Only typing by the user is handled: the setText in onBindViewHolder runs
                    // while the field has no focus, so rebinding does not write back into the
                    // model.
                    if(quantity.hasFocus()) {
                        long quantityValue = 1;
                        try {
                            quantityValue = Long.parseLong(String.valueOf(charSequence));
                        } catch (Exception e) {}
                        // The value is clamped to the range 1 to 9999. For example, "0" and "abc"
                        // both become 1, and "12000" becomes 9999. Because of the clamp, the
                        // Integer.parseInt below cannot overflow.
                        quantityValue = quantityValue >= 1 ? (quantityValue <= 9999 ? quantityValue : 9999) : 1;

                        cartProducts.get(getLayoutPosition()).setQuantity(Integer.parseInt(String.valueOf(quantityValue)));
                        try {
                            // The price view is updated in place and the adapter is not notified.
                            // Any failure here skips both the price update and the listener call.
                            price.setText(GrToZlHelper.change(String.valueOf(quantityValue * Long.parseLong(cartProducts.get(getLayoutPosition()).getProduct().getLocale().getValue()) ) ) + " zł");
                            getOnChangeListener().run();
                        } catch(Exception ex) {}
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        private void bindView(View v){
            photo = v.findViewById(R.id.photo);
            name =  v.findViewById(R.id.name);
            nameDescription =  v.findViewById(R.id.nameDesctiption);
            price= v.findViewById(R.id.price);
            quantity= v.findViewById(R.id.quantity);
            decreaseQuantity= v.findViewById(R.id.decreaseQuantity);
            increaseQuantity = v.findViewById(R.id.increaseQuantity);
            delete = v.findViewById(R.id.delete);
        }

        @SuppressLint("NotifyDataSetChanged")
        protected View.OnClickListener getDeleteOnClickListener() {
            return (view) -> {
                // The confirmation dialog uses the danger theme. Nothing is removed unless the
                // user taps yes.
                final Context context = delete.getContext();
                new AlertDialog.Builder(context, R.style.DangerAlertDialogTheme)
                        .setMessage(R.string.are_you_sure_you_want_to_delete_this_product)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                            cartProducts.remove(getLayoutPosition());
                            // While items remain, the whole list is refreshed because the
                            // positions after the removed row have shifted. Removing the last item
                            // closes the hosting Activity instead, which requires the context to
                            // be an Activity.
                            if(cartProducts.size() > 0) {
                                updated(null);
                            } else {
                                ((Activity) context).finish();
                            }
                        })
                        .show();
             };
        }

        @SuppressLint("NotifyDataSetChanged")
        protected View.OnClickListener getIncreaseOnClickListener() {
            return view -> {
                long quantity = cartProducts.get(getLayoutPosition()).getQuantity();
                // The quantity stops at 9999, the same upper limit the text watcher uses, and the
                // row is still refreshed and the listener still runs.
                if (quantity < 9999) {
                    quantity++;
                }

                cartProducts.get(getLayoutPosition()).setQuantity(Integer.parseInt(String.valueOf(quantity)));
                updated(getLayoutPosition());
            };
        }

        @SuppressLint("NotifyDataSetChanged")
        protected View.OnClickListener getDecreaseOnClickListener() {
            return view -> {
                long quantity = cartProducts.get(getLayoutPosition()).getQuantity();
                // The quantity never drops below 1. A single item is removed only through the
                // delete button.
                if(quantity > 1) {
                    quantity--;
                }

                cartProducts.get(getLayoutPosition()).setQuantity(Integer.parseInt(String.valueOf(quantity)));
                updated(getLayoutPosition());
            };
        }
    }
}
