/*
 * Shows a shop's product list under a toolbar, with a cart button whose label carries the cart's
 * product count. The subclass supplies the title, the list fragment, the count and the cart
 * activity class. The count is read again on every resume, so changes made on other screens show
 * up when the user returns.
 */
package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.helpers.ActivityHelper;

/**
 * A shop's product list with the cart button, which shows how many products the cart holds and opens
 * the checkout (the cart activity) when there is something in it.
 */
public abstract class AbstractShopActivity extends AbstractToolbarActivity {

    protected ActivityHelper activityHelper;
    protected Button cart;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    protected abstract String getTitleText();

    protected abstract Fragment createProductsFragment();

    protected abstract long countProductsInCart();

    protected abstract Class<? extends AbstractCartActivity> getCartActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        setupToolbar(getTitleText());
        activityHelper = new ActivityHelper(this);

        cart = findViewById(R.id.cart);
        // The button opens whichever cart activity class the subclass returns.
        cart.setOnClickListener(v -> startActivity(new Intent(this, getCartActivity())));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, createProductsFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label and enabled state are recomputed on each resume, after a product or the cart
        // screen may have changed the cart.
        refreshIndicator();
    }

    public void refreshIndicator() {
        long count = countProductsInCart();
        cart.setText(getString(R.string.cart_with_count, count));
        // With a count of 0 the button is disabled, so an empty cart cannot be opened.
        cart.setEnabled(count > 0);
    }
}
