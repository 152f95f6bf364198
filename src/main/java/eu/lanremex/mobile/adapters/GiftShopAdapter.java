/*
 * Shows gift shop products as a scrolling list and opens a product screen when a row is tapped.
 * onBindViewHolder fills each row from the product's locale data: its name, its price with the
 * currency, and an optional small photo loaded with Picasso. The ViewHolder's click handler looks
 * the product up again in the same productArrayList by its layout position, then starts
 * GiftShopProductActivity for a result.
 */
package eu.lanremex.mobile.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import eu.lanremex.mobile.GiftShopProductActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.helpers.GrToZlHelper;

import java.util.ArrayList;

public class GiftShopAdapter extends RecyclerView.Adapter<GiftShopAdapter.ViewHolder> {

    public ArrayList<GiftshopProduct> productArrayList;
    public GrToZlHelper priceHelper = new GrToZlHelper();
    public GiftShopAdapter(ArrayList<GiftshopProduct> productArrayList) {
        this.productArrayList = productArrayList;
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycle_item_product, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        final GiftshopProduct product = productArrayList.get(position);

        holder.productName.setText(product.getLocale().getName());
        holder.productPrice.setText(GrToZlHelper.change(product.getLocale().getValue()) + " " + product.getLocale().getCurrency());

        if(product.getLocale().getSmallPhoto() != null) {
            // The view is made visible again because a recycled holder may still be GONE from an
            // earlier product that had no small photo.
            holder.productImage.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(product.getLocale().getSmallPhoto())
                    .into(holder.productImage);
        } else
            holder.productImage.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView productName, productDescription, productPrice;
        ImageView productImage;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            bindView(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindView(View v){
            productName =  v.findViewById(R.id.product_name);
            productDescription = v.findViewById(R.id.product_description);
            productPrice= v.findViewById(R.id.product_price);
            productImage = v.findViewById(R.id.product_img);
        }

        @Override
        public void onClick(View view){
            // The product is fetched by layout position when the click happens, not captured at
            // bind time, so it matches the row as it is laid out now.
            GiftshopProduct product = productArrayList.get(getLayoutPosition());
            // The cast requires the list to be inflated in an Activity context, because
            // startActivityForResult exists only on Activity.
            Activity context = (Activity) view.getContext();
            Intent intent = new Intent( context, GiftShopProductActivity.class);
            // The product is passed as an extra keyed by the GiftshopProduct class name, so
            // GiftShopProductActivity must read it with that same key.
            intent.putExtra(GiftshopProduct.class.getName(), product);
            // 5216 is the request code that the hosting Activity receives back in
            // onActivityResult.
            context.startActivityForResult(intent, 5216);
        }
    }
}
