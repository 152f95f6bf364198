/*
 * Shows one shop product: a toolbar titled with the product name, the subclass's product fragment,
 * a photo strip and an add-to-cart button. The subclass supplies the name, the fragment and the
 * cart action, and calls showPhotos once the photos are known. After a successful add,
 * onAddedToCart reports RESULT_OK and closes the screen.
 */
package eu.lanremex.mobile;

import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.adapters.ImageAdapter;
import eu.lanremex.mobile.helpers.ActivityHelper;

import java.util.ArrayList;

/**
 * A product page of a shop: its photos (a tap opens the gallery), the product fragment and "add to cart".
 */
public abstract class AbstractProductActivity extends AbstractToolbarActivity {

    protected ActivityHelper activityHelper;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    protected abstract String getProductName();

    protected abstract Fragment createProductFragment();

    protected abstract void addToCart();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // The product name may contain HTML, so it is converted to plain text for the toolbar
        // title.
        setupToolbar(Html.fromHtml(getProductName()).toString());
        activityHelper = new ActivityHelper(this);

        // The button calls the subclass's addToCart, which is expected to call onAddedToCart when
        // the add succeeds.
        findViewById(R.id.addToCart).setOnClickListener(v -> addToCart());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, createProductFragment())
                    .commit();
        }
    }

    protected void showPhotos(ArrayList<String> photos) {
        ImageAdapter adapter = new ImageAdapter(photos);
        // Tapping a photo opens the gallery.
        adapter.setOnImageClickListener(1);
        ((RecyclerView) findViewById(R.id.image_recycle_view)).setAdapter(adapter);
    }

    protected void onAddedToCart() {
        Toast.makeText(this, R.string.added_to_cart, Toast.LENGTH_SHORT).show();
        // RESULT_OK tells an activity that started this screen for a result that the cart changed.
        setResult(RESULT_OK);
        finish();
    }
}
