/*
 * Buys from the gift shop, once as a guest and once as a logged-in user, going from the product
 * page through the cart to the payment screen, then checks the order the backend stored. buy()
 * walks the shared part of the path: shop list, product page, cart, then the cart's next step,
 * after which each test supplies what is still missing (an address, a delivery method, an amount).
 * The screen shows amounts in złoty with a decimal comma, while the stored order keeps them in
 * grosze, so 89,00 on screen is 8900 in the order. A third test checks that a colour and size pair
 * that isn't sold stays out of the cart.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.GiftShopActivity;
import eu.lanremex.mobile.GiftShopCartActivity;
import eu.lanremex.mobile.GiftShopProductActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.models.GiftShopCart;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.User;

public class GiftShopTest extends AppTest {

    /**
     * Puts the gift shop's product at that position into the cart (in the size at sizePosition when it has
     * sizes) and opens the checkout.
     */
    protected GiftShopCartActivity buy(MainActivity main, int product, int sizePosition) {
        tap(main, R.id.navGiftshop);
        GiftShopActivity shop = follow(GiftShopActivity.class);
        tapItem(shop.findViewById(R.id.list), product);
        GiftShopProductActivity page = follow(GiftShopProductActivity.class);
        // A negative sizePosition skips the size choice, for a product bought without one.
        if (sizePosition >= 0) {
            tapItem(page.findViewById(R.id.size_radio_group), sizePosition);
        }
        String name = ((TextView) page.findViewById(R.id.name)).getText().toString();
        tap(page, R.id.addToCart);
        // A successful add closes the product page.
        assertTrue(page.isFinishing());
        // Each activity here is built on its own, so the shop is not resumed when the page
        // finishes; its onResume is called by hand, as the system would do when the page on top of
        // it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shop);
        tap(shop, R.id.cart);
        GiftShopCartActivity cart = follow(GiftShopCartActivity.class);
        View line = ((RecyclerView) cart.findViewById(R.id.list)).getChildAt(0);
        assertEquals(name, ((TextView) line.findViewById(R.id.name)).getText().toString()); // the cart reads the name
        // This first next on the cart leads to the checkout step that the tests go on with.
        tap(cart, R.id.next);
        return cart;
    }

    @Test
    public void aGuestBuysAShirtAndRoundsUpByTwoZloty() {
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        GiftShopCartActivity cart = buy(main, 0, 1); // the shirt, black (the first colour), size L

        // A guest has no address yet, so the checkout shows the address dialog, found by its tag
        // among the child fragments of the cart's first fragment.
        DialogFragment dialog = (DialogFragment) cart.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("addressDialog");
        // requireView throws when the dialog has no view, failing the test here; the phone's
        // country is set on the picker, and the number is typed into phoneEdit without a prefix.
        View form = dialog.requireView();
        ((CountryCodePicker) form.findViewById(R.id.phone)).setCountryForNameCode("PL");
        for (Map.Entry<Integer, String> field : Map.of(R.id.firstName, "Ewa", R.id.lastName, "Lis", R.id.street, "Długa",
                R.id.buildingNumber, "3", R.id.city, "Gdańsk", R.id.postCode, "80-100", R.id.phoneEdit, "600100200",
                R.id.email, "ewa@example.com").entrySet()) {
            ((EditText) form.findViewById(field.getKey())).setText(field.getValue());
        }
        // After OK the cart shows the post code and the city together in its second address line.
        form.findViewById(R.id.okBtn).performClick();
        settle();
        assertEquals("80-100 Gdańsk", ((TextView) cart.findViewById(R.id.address2)).getText().toString());

        tap(cart, R.id.next);
        // Without a delivery method the next step is refused with a toast.
        assertEquals(cart.getString(R.string.select_delivery_method), toast());
        tapItem(cart.findViewById(R.id.deliveryMethods), 0); // Kurier, 18 zł
        // 87,00 is the shirt plus the 18 zł courier, so the shirt alone costs 69 zł.
        assertEquals("87,00", ((TextView) cart.findViewById(R.id.totalPriceEditView)).getText().toString());
        // Each step adds one złoty, so two taps take the total from 87,00 to 89,00.
        tap(cart, R.id.increasePrice);
        tap(cart, R.id.increasePrice);
        tap(cart, R.id.next);

        OrderActivity pay = follow(OrderActivity.class);
        assertTrue(pay.getIntent().getBooleanExtra("isGiftShop", false));
        Order order = server.store().orders.get(0);
        // A guest's order carries user id 0.
        assertEquals(0, order.userId);
        // The order lists the product, then what is paid above products and delivery as a donation
        // line, then the delivery.
        assertEquals(List.of("tshirt", "donate", "shippingCost"), order.products.stream().map(l -> l.get("nameId")).toList());
        assertEquals("Czarny, L", order.products.get(0).get("combinationName"));
        // The donation line holds the two steps, 2 zł as 200 grosze, and the total is 69 + 2 + 18
        // = 89 zł, stored as 8900.
        assertEquals("200", order.products.get(1).get("price"));
        assertEquals(8900, order.price());
    }

    @Test
    public void aLoggedInOwnerCannotPayLessThanTheProductsAndTheDelivery() {
        // The account's details give the checkout an address, so the cart shows one without any
        // form being filled in.
        User anna = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        anna.details.putAll(Map.of("email", "anna@example.com", "phone", "+48600100200", "street", "Polna",
                "buildingNumber", "7", "postCode", "30-001", "city", "Kraków"));
        GiftShopCartActivity cart = buy(startLoggedIn("anna@example.com", "Tajne123"), 2, -1); // the mug, 29 zł
        assertEquals("30-001 Kraków", ((TextView) cart.findViewById(R.id.address2)).getText().toString());
        assertEquals(View.GONE, cart.findViewById(R.id.paymentMethodBox).getVisibility()); // PayU only

        // With the mug at 29 zł and this delivery at 10 zł, the least the user may pay is 39,00.
        tapItem(cart.findViewById(R.id.deliveryMethods), 2); // Poczta Polska, 10 zł
        ((EditText) cart.findViewById(R.id.totalPriceEditView)).setText(""); // the amount cleared, then a step
        tap(cart, R.id.decreasePrice);
        tap(cart, R.id.increasePrice);
        // The decimal separator follows the locale, so a comma is turned into a point before the
        // comparison.
        assertEquals("1.00", ((TextView) cart.findViewById(R.id.totalPriceEditView)).getText().toString().replace(',', '.'));
        ((EditText) cart.findViewById(R.id.totalPriceEditView)).setText("30,00");
        // 30,00 is below the 39,00 minimum, so the next step is refused with a toast and the
        // backend stores no order.
        tap(cart, R.id.next);
        assertEquals(cart.getString(R.string.price_is_lower_than_minimum_donate), toast());
        assertTrue(server.store().orders.isEmpty());

        ((EditText) cart.findViewById(R.id.totalPriceEditView)).setText("45,50");
        // 45,50 is above the minimum, so the order is made and the payment screen opens.
        tap(cart, R.id.next);
        follow(OrderActivity.class);
        Order order = server.store().orders.get(0);
        assertEquals(anna.id, order.userId);
        // The donation is what is paid above the minimum: 45,50 − 39,00 = 6,50, stored as 650,
        // with the total stored as 4550.
        assertEquals("650", order.products.get(1).get("price"));
        assertEquals(4550, order.price());
    }

    @Test
    public void aVariantNotSoldDoesNotGoIntoTheCart() throws IOException {
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        tap(main, R.id.navGiftshop);
        GiftShopActivity shop = follow(GiftShopActivity.class);
        tapItem(shop.findViewById(R.id.list), 0);
        GiftShopProductActivity page = follow(GiftShopProductActivity.class);
        tapItem(page.findViewById(R.id.color_radio_group), 1); // white
        tapItem(page.findViewById(R.id.size_radio_group), 1); // L: not sold in white
        tap(page, R.id.addToCart);
        assertEquals(page.getString(R.string.product_unavailable), toast());
        // The page stays open, unlike after the successful add in buy().
        assertFalse(page.isFinishing());
        assertEquals(0, GiftShopCart.getInstance().countProducts());

        cutOffBackend(); // the photos of another colour can't come: the page is not left blocked
        tapItem(page.findViewById(R.id.color_radio_group), 0);
        // With the backend cut off, choosing another colour must still end the page's in-progress
        // state.
        assertFalse(page.getActivityHelper().isInProgress());
    }
}
