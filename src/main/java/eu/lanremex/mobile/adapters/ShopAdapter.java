/*
 * Binds products to rows that show a name, a price and an optional thumbnail, and opens
 * ProductActivity for the tapped product. The holder is an inner class so that its click listener
 * reads the adapter's current products list.
 */
package eu.lanremex.mobile.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.ProductActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Product;
import eu.lanremex.mobile.helpers.GrToZlHelper;

import java.util.List;

/**
 * The clinic shop's products (layout recycle_item_product); a tap opens the product.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    protected List<Product> products;

    public ShopAdapter(List<Product> products) {
        this.products = products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.name.setText(product.getName());
        // The price goes through GrToZlHelper.change and gets the zł suffix.
        holder.price.setText(GrToZlHelper.change(product.getPrice()) + " zł");
        // Visibility is set in both branches because holders are recycled. Otherwise a photo-less
        // row could keep the previous row's image shown.
        if (product.getSmallPhoto() != null) {
            holder.photo.setVisibility(View.VISIBLE);
            // Picasso loads the image asynchronously into the view.
            Picasso.get().load(product.getSmallPhoto()).into(holder.photo);
        } else {
            holder.photo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        ImageView photo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.product_price);
            photo = itemView.findViewById(R.id.product_img);
            // Set once per holder. The position is read at click time, so a recycled holder opens
            // the product it currently shows.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ProductActivity.class);
                // The product is passed under its class name as the extra key.
                intent.putExtra(Product.class.getName(), products.get(getLayoutPosition()));
                v.getContext().startActivity(intent);
            });
        }
    }
}
