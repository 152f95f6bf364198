/*
 * Picks the checkout fragment by the inherited currentStep: step 1 gets a new FragmentShopCart and
 * any other value gets a new FragmentShopShipping.
 */
package eu.lanremex.mobile;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.fragments.shop.FragmentShopCart;
import eu.lanremex.mobile.fragments.shop.FragmentShopShipping;

/**
 * Checkout of the clinic shop.
 */
public class ShopCartActivity extends AbstractCartActivity {

    @Override
    protected Fragment createStepFragment() {
        return currentStep == 1 ? new FragmentShopCart() : new FragmentShopShipping();
    }
}
