/*
 * Shows the cart's order items and lets the user edit them in place by changing the shared
 * OrderItem objects directly. The plus and minus buttons keep a quantity between 1 and 9999. Typed
 * quantities are parsed and clamped to the same range while the field has focus. Delete asks for
 * confirmation first and finishes the hosting activity once the cart is empty. After each change
 * the adapter runs onChangeListener so the host can recompute totals. That listener must be set
 * before any row is used: updated() calls it without a null check.
 */
package eu.lanremex.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.helpers.GrToZlHelper;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<OrderItem> cartProducts = new ArrayList<>();

    public Runnable getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(Runnable onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * This stays null until setOnChangeListener is called. The typed-quantity path catches the
     * resulting exception, but updated() does not.
     */
    protected Runnable  onChangeListener = null;

    public CartAdapter(List<OrderItem> cartProducts) {
        this.cartProducts = cartProducts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_cart, parent, false);
        return new CartAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderItem item = cartProducts.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.name.setText(item.getName());
        // A null description means the item has no name, chip or vaccination field, so the line is
        // hidden. Both branches set visibility because recycled rows keep their old state.
        String desc = this.getDescription(item);
        if (desc != null) {
            viewHolder.nameDescription.setVisibility(View.VISIBLE);
            viewHolder.nameDescription.setText(desc);
        } else {
            viewHolder.nameDescription.setVisibility(View.GONE);
        }

        if (null != item.getPhoto()) {
            Picasso.get().load(item.getPhoto()).into(viewHolder.photo);
        } else {
            // Cancels any pending Picasso load into this reused ImageView, so an earlier item's
            // photo cannot arrive later, then clears the image.
            Picasso.get().cancelRequest(viewHolder.photo);
            viewHolder.photo.setImageDrawable(null);
        }
        Log.d("TAG245", "onBindViewHolder: " + item.getName());
        viewHolder.quantity.setText(String.valueOf(item.getQuantity()));

        // Shows the line total (quantity times unit price), not the unit price.
        viewHolder.price.setText(getPrice(item) + " zł");


    }

    /**
     * Pass null after removing an item, because the positions of later rows shift. Otherwise pass
     * the row to rebind only that row. In both cases the change listener runs afterwards.
     */
    public void updated(@Nullable Integer position) {
        if (position == null) {
            this.notifyDataSetChanged();
        } else {
            this.notifyItemChanged(position);
        }
        this.getOnChangeListener().run();
    }

    private  String getPrice(OrderItem item) {
        try {
            // The (long) cast applies to the first operand, so quantity times price is multiplied
            // in long and 9999 times a large price does not overflow int. For example, quantity 3
            // and price "1250" pass "3750" to change. A price that does not parse falls back to
            // "0".
            return GrToZlHelper.change(String.valueOf((long) Integer.parseInt(String.valueOf(item.getQuantity())) * Integer.parseInt(item.getPrice())));
        } catch (Exception e) {
            return GrToZlHelper.change("0");
        }
    }

    /**
     * Builds "name (chip)" or "name (*vaccination)". The chip number wins over the vaccination
     * number, and empty numbers are skipped. "Rex" with chip "123" gives "Rex (123)", and no name
     * with vaccination "77" gives "(*77)". Null is returned only when all three fields are null. A
     * name with no numbers keeps its trailing space, as in "Rex ".
     */
    private String getDescription(OrderItem item) {
        if (item.getAName() == null && item.getAChipNumber() == null && item.getAVaccNumber() == null) {
            return null;
        }

        String input = "";
        if (item.getAName() != null) {
            input += item.getAName() + " ";
        }

        if (item.getAChipNumber() != null && !item.getAChipNumber().equals("")) {
            input += "(" + item.getAChipNumber() + ")";
        } else if (item.getAVaccNumber() != null && !item.getAVaccNumber().equals("")) {
            input += "(*" + item.getAVaccNumber()  + ")";
        }

        return input;
    }


    @Override
    public int getItemCount() {
        return cartProducts.size();
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private TextView name;
        private TextView nameDescription;
        private TextView price;
        private EditText quantity;
        private Button decreaseQuantity;
        private Button increaseQuantity;
        private Button delete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.bindView(itemView);

            delete.setOnClickListener(this.getDeleteOnClickListener());
            increaseQuantity.setOnClickListener(this.getIncreaseOnClickListener());
            decreaseQuantity.setOnClickListener(this.getDecreaseOnClickListener());
            // When the field loses focus, empty, unparseable or too-small text is reset to "1" (v
            // starts at 1 for that reason). That setText reaches the watcher below while the field
            // has no focus, so the watcher ignores it.
            quantity.setOnFocusChangeListener((view, hasFocus) -> {
                if (!hasFocus) {
                    long v = 1;
                    try {
                        v = Long.parseLong(String.valueOf(quantity.getText()));
                    } catch (Exception e) {
                        // ignore
                    }
                    if (v <= 1) {
                        quantity.setText("1");
                    }
                }
            });
            quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher only reacts while the field has focus. The setText in
                    // onBindViewHolder also fires it, and this check stops that text from being
                    // written back into the model.
                    if (quantity.hasFocus()) {
                        long v = 1;
                        try {
                            v = Long.parseLong(String.valueOf(s));
                        } catch (Exception e) {
                            // ignore
                        }

                        // The value is clamped to 1..9999: typing "0" stores 1 and "12345" stores
                        // 9999. The field itself still shows what was typed until it loses focus.
                        if (v < 1) {
                            v = 1;
                        } else if (v > 9999) {
                            v = 9999;
                        }

                        // This parse cannot fail, because v is already within 1..9999.
                        cartProducts.get(getLayoutPosition()).setQuantity(Integer.parseInt(String.valueOf(v)));
                        try {
                            // Only the price view and the change listener are updated here; the
                            // adapter is not notified, so the field being edited is not rebound. A
                            // price that does not parse is swallowed, which leaves the old total
                            // shown and skips the listener.
                            price.setText(GrToZlHelper.change(String.valueOf(v * Long.parseLong(cartProducts.get(getLayoutPosition()).getPrice()))) + " zł");
                            getOnChangeListener().run();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        private void bindView(View itemView) {
            this.photo = itemView.findViewById(R.id.photo);
            this.name = itemView.findViewById(R.id.name);
            this.nameDescription = itemView.findViewById(R.id.nameDesctiption);
            this.price = itemView.findViewById(R.id.price);
            this.quantity = itemView.findViewById(R.id.quantity);
            this.decreaseQuantity = itemView.findViewById(R.id.decreaseQuantity);
            this.increaseQuantity = itemView.findViewById(R.id.increaseQuantity);
            this.delete = itemView.findViewById(R.id.delete);
        }

        /**
         * Shows a confirmation dialog. On "yes" it removes the item and either refreshes the whole
         * list or, when nothing is left, finishes the hosting screen. That last step requires the
         * row's context to be an Activity, otherwise the cast fails.
         */
        protected View.OnClickListener getDeleteOnClickListener() {
            return (v) -> {
                Context context = this.delete.getContext();
                new AlertDialog.Builder(context, R.style.DangerAlertDialogTheme)
                        .setMessage(R.string.are_you_sure_you_want_to_delete_this_product)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            // The position is read when the user confirms, not when the delete
                            // button was tapped.
                            cartProducts.remove(this.getLayoutPosition());
                            if (cartProducts.size() > 0) {
                                updated(null);
                            } else {
                                ((Activity) context).finish();
                            }
                        })
                        .show();

            };
        }

        protected View.OnClickListener getIncreaseOnClickListener() {
            return (v) -> {
                long quantity = cartProducts.get(this.getLayoutPosition()).getQuantity();
                // The 9999 upper limit matches the limit on typed quantities.
                if (quantity < 9999) {
                    quantity++;
                }
                cartProducts.get(this.getLayoutPosition()).setQuantity(Integer.parseInt(String.valueOf(quantity)));
                updated(this.getLayoutPosition());

            };
        }

        protected View.OnClickListener getDecreaseOnClickListener() {
            return (v) -> {
                long quantity = cartProducts.get(this.getLayoutPosition()).getQuantity();
                // The floor is 1, so a quantity never reaches zero here; items leave the cart only
                // through delete.
                if (quantity > 1) {
                    quantity--;
                }
                cartProducts.get(this.getLayoutPosition()).setQuantity(Integer.parseInt(String.valueOf(quantity)));
                updated(this.getLayoutPosition());

            };
        }

    }
}
