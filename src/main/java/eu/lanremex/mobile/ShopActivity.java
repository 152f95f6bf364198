/*
 * Fills AbstractShopActivity's hooks for the clinic shop: the nav title, a new
 * FragmentShopProducts, the product count from the shared Cart singleton, and ShopCartActivity as
 * checkout.
 */
package eu.lanremex.mobile;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.fragments.shop.FragmentShopProducts;
import eu.lanremex.mobile.models.Cart;

/**
 * The clinic shop: its products and the cart.
 */
public class ShopActivity extends AbstractShopActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.nav_shop);
    }

    @Override
    protected Fragment createProductsFragment() {
        return new FragmentShopProducts();
    }

    @Override
    protected long countProductsInCart() {
        // Read on each call, so it reflects what the singleton holds now.
        return Cart.getInstance().countProducts();
    }

    @Override
    protected Class<? extends AbstractCartActivity> getCartActivity() {
        return ShopCartActivity.class;
    }
}
