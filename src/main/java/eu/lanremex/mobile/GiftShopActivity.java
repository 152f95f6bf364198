/*
 * Fills in the hooks of AbstractShopActivity for the gift shop: its title, its product list
 * fragment, the cart count and the checkout screen to open.
 */
package eu.lanremex.mobile;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.fragments.shop.FragmentGiftShopProducts;
import eu.lanremex.mobile.models.GiftShopCart;

/**
 * The gift (charity) shop: its products and the cart.
 */
public class GiftShopActivity extends AbstractShopActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.nav_giftshop);
    }

    @Override
    protected Fragment createProductsFragment() {
        return new FragmentGiftShopProducts();
    }

    @Override
    protected long countProductsInCart() {
        // The count comes from the shared GiftShopCart instance, not from state held by this
        // activity.
        return GiftShopCart.getInstance().countProducts();
    }

    @Override
    protected Class<? extends AbstractCartActivity> getCartActivity() {
        return GiftShopCartActivity.class;
    }
}
