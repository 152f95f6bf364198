/*
 * Shows a clinic shop product and adds it to the shared Cart. For a product sold once per animal,
 * addToCart first opens the animal selector for a result. The chosen animal then comes back
 * through onActivityResult. Otherwise the item is added at once without an animal.
 */
package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.adapters.callback.AnimalsSelectorCallback;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.entities.Product;
import eu.lanremex.mobile.fragments.FragmentAnimalsSelector;
import eu.lanremex.mobile.fragments.shop.FragmentShopProduct;
import eu.lanremex.mobile.models.Cart;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A product of the clinic shop (extra Product.class.getName()). A product sold once per animal
 * (oneProductPerAnimal "1") goes into the cart for an animal the user picks first.
 */
public class ProductActivity extends AbstractProductActivity {

    public static final int SELECT_ANIMAL_REQUEST_CODE = 5863;

    protected Product product;

    public Product getProduct() {
        return product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, because getProductName dereferences product and is a
        // hook the base class can call.
        product = (Product) getIntent().getSerializableExtra(Product.class.getName());
        super.onCreate(savedInstanceState);
        // Without a photo, showPhotos is not called; a photo that exists is wrapped in a
        // one-element list.
        if (product.getPhoto() != null) {
            showPhotos(new ArrayList<>(Collections.singletonList(product.getPhoto())));
        }
    }

    @Override
    protected String getProductName() {
        return product.getName();
    }

    @Override
    protected Fragment createProductFragment() {
        return new FragmentShopProduct();
    }

    @Override
    protected void addToCart() {
        // Only the exact string "1" requires an animal; null or any other value adds the item
        // without one.
        if ("1".equals(product.getOneProductPerAnimal())) {
            Intent intent = new Intent(this, DefaultToolbarActivity.class);
            intent.putExtra("title", getString(R.string.select_animal));
            intent.putExtra("fragment", FragmentAnimalsSelector.class.getName());
            startActivityForResult(intent, SELECT_ANIMAL_REQUEST_CODE);
        } else {
            addToCart(null);
        }
    }

    /**
     * Builds an item of quantity 1 from the product. With an animal, its id, name, chip and
     * vaccination numbers are copied too; with null they stay unset.
     */
    protected void addToCart(Animal animal) {
        OrderItem item = new OrderItem();
        item.setProductId(String.valueOf(product.getId()));
        item.setName(product.getName());
        item.setPrice(product.getPrice());
        item.setPhoto(product.getSmallPhoto());
        item.setQuantity(1);
        if (animal != null) {
            item.setAnimalId(String.valueOf(animal.getId()));
            item.setAName(animal.getAName());
            item.setAChipNumber(animal.getAChipNumber());
            item.setAVaccNumber(animal.getAVaccNumber());
        }
        Cart.getInstance().add(item);
        onAddedToCart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: this request code, the selector's RESULT_CODE and non-null data,
        // and any other outcome adds nothing. If the animal extra is missing, the item goes in
        // without an animal.
        if (requestCode == SELECT_ANIMAL_REQUEST_CODE && resultCode == AnimalsSelectorCallback.RESULT_CODE && data != null) {
            addToCart((Animal) data.getSerializableExtra(Animal.class.getName()));
        }
    }
}
