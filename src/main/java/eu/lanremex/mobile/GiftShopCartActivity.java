/*
 * Picks the fragment for each checkout step of the gift shop.
 */
package eu.lanremex.mobile;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.fragments.shop.FragmentGiftShopCart;
import eu.lanremex.mobile.fragments.shop.FragmentGiftShopShipping;

/**
 * Checkout of the gift shop.
 */
public class GiftShopCartActivity extends AbstractCartActivity {

    @Override
    protected Fragment createStepFragment() {
        // Step 1 is the cart, and every other step value gives the shipping form.
        return currentStep == 1 ? new FragmentGiftShopCart() : new FragmentGiftShopShipping();
    }
}
