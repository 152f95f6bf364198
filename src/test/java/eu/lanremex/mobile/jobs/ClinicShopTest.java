/*
 * Exercises the shop as a user of account type "leczn". shopOfAClinic seeds that user with a
 * profile, a NIP and one animal, logs in and opens the shop. cartOfAClinic adds the first product,
 * and checkout resumes the shop so its cart label updates before opening the cart. The tests step
 * through the cart with the next button and check the orders the stub store records: cash on
 * delivery, PayU with a new address, a missing NIP, and a product bought per animal.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.DefaultToolbarActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.ProductActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.ShopActivity;
import eu.lanremex.mobile.ShopCartActivity;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.ShopArea;
import eu.lanremex.stubs.backend.User;

public class ClinicShopTest extends AppTest {

    /**
     * @return the shop, opened by a clinic with that tax number (NIP)
     */
    protected ShopActivity shopOfAClinic(String nip) {
        User clinic = server.store().addUser("klinika@example.com", "Tajne123", "leczn", "Jan", "Kowalski");
        // Map.of takes at most ten pairs; this call passes nine. The nip may be empty, which the
        // missing-tax-number test relies on.
        clinic.details.putAll(Map.of("email", "klinika@example.com", "phone", "+48600100200", "street", "Leśna",
                "buildingNumber", "5", "postCode", "00-950", "city", "Warszawa", "nip", nip));
        // Burek is the clinic's only animal and becomes the one chosen for the per-animal product.
        server.store().addAnimal(clinic).data.putAll(Map.of("aName", "Burek", "aChipNumber", "616093900012345"));
        MainActivity main = startLoggedIn("klinika@example.com", "Tajne123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.navShop).getVisibility());
        tap(main, R.id.navShop);
        return follow(ShopActivity.class);
    }

    /**
     * @return the checkout, once the product the user opened went into the cart
     */
    protected ShopCartActivity checkout(ShopActivity shop) {
        // The shop is resumed by hand after the product screen finishes. The label check then
        // expects cart_with_count formatted with the long 1L.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shop);
        assertEquals(shop.getString(R.string.cart_with_count, 1L), ((TextView) shop.findViewById(R.id.cart)).getText().toString());
        tap(shop, R.id.cart);
        return follow(ShopCartActivity.class);
    }

    /**
     * @return the checkout of a clinic (with that NIP) that put the first product of the shop into its cart
     */
    protected ShopCartActivity cartOfAClinic(String nip) {
        ShopActivity shop = shopOfAClinic(nip);
        tapItem(shop.findViewById(R.id.list), 0);
        ProductActivity product = follow(ProductActivity.class);
        assertEquals("Mikrochip ISO (10 szt.)", ((TextView) product.findViewById(R.id.name)).getText().toString());
        // Adding to the cart closes the product screen, which the next assertion confirms.
        tap(product, R.id.addToCart);
        assertTrue(product.isFinishing());
        return checkout(shop);
    }

    @Test
    public void aClinicBuysCashOnDelivery() {
        ShopCartActivity cart = cartOfAClinic("5260250274");
        ((RecyclerView) cart.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.increaseQuantity).performClick();
        // Raising the quantity to 2 gives 240,00 zł, so one chip pack costs 120,00 zł.
        assertEquals("240,00 zł", ((TextView) cart.findViewById(R.id.totalPrice)).getText().toString());
        tap(cart, R.id.next);
        // The invoice step fills the full name from the first and last name and the NIP from the
        // profile.
        assertEquals("Jan Kowalski", ((TextView) cart.findViewById(R.id.fullname)).getText().toString());
        assertEquals("5260250274", ((TextView) cart.findViewById(R.id.nipFv)).getText().toString());

        tapItem(cart.findViewById(R.id.paymentMethodList), 1); // Za pobraniem
        // Choosing cash on delivery opens a confirmation dialog. Its positive button accepts, and
        // settle lets the shipping cost of 15,00 zł appear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("15,00 zł", ((TextView) cart.findViewById(R.id.shippingCost)).getText().toString());
        tap(cart, R.id.next);
        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(result.getString(R.string.cod_order_completed), ((TextView) result.findViewById(R.id.message)).getText().toString());
        Order order = server.store().orders.get(0);
        assertEquals("2", order.paymentType);
        // Prices are in grosze: 2 × 12000 for the products plus 1500 shipping makes 25500.
        assertEquals(24000 + 1500, order.price());
    }

    @Test
    public void aClinicPayingOnlyWithPayUChoosesTheDeliveryToANewAddress() {
        // Only the PayU payment type is kept, so the cart hides its payment-method box and offers
        // the three delivery methods directly.
        server.area(ShopArea.class).paymentTypes.removeIf(type -> !"payu".equals(type.get("type")));
        ShopCartActivity cart = cartOfAClinic("5260250274");
        tap(cart, R.id.next);
        assertEquals(View.GONE, cart.findViewById(R.id.paymentMethodBox).getVisibility());
        assertEquals(3, ((RecyclerView) cart.findViewById(R.id.deliveryMethods)).getAdapter().getItemCount());

        tap(cart, R.id.editAddress);
        // The address dialog is a child fragment of the cart's first fragment, found under the tag
        // "addressDialog".
        DialogFragment dialog = (DialogFragment) cart.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("addressDialog");
        ((EditText) dialog.requireView().findViewById(R.id.postCode)).setText("31-128");
        ((EditText) dialog.requireView().findViewById(R.id.city)).setText("Kraków");
        dialog.requireView().findViewById(R.id.okBtn).performClick();
        settle();
        assertEquals("31-128 Kraków", ((TextView) cart.findViewById(R.id.address2)).getText().toString());

        tapItem(cart.findViewById(R.id.deliveryMethods), 0); // Kurier
        // The products cost 120,00 zł, so the courier adds 18,00 zł to reach 138,00 zł.
        assertEquals("138,00 zł", ((TextView) cart.findViewById(R.id.totalPrice)).getText().toString());
        assertEquals(cart.getString(R.string.pay), ((TextView) cart.findViewById(R.id.next)).getText().toString());
        tap(cart, R.id.next);
        OrderActivity order = follow(OrderActivity.class);
        assertEquals(order.getString(R.string.to_pay) + " 138,00 zł", ((TextView) order.findViewById(R.id.summaryPrice)).getText().toString());
        Order placed = server.store().orders.get(0);
        assertEquals(Order.PAYU, placed.paymentType);
        // A PayU order is stored with paid still null. The new post code appears in its
        // addressParams, and the shop area keeps the address under the user's id.
        assertNull(placed.paid);
        assertTrue(placed.addressParams.contains("31-128"));
        assertEquals("Kraków", server.area(ShopArea.class).addresses.get(placed.userId).get("city"));
    }

    @Test
    public void aClinicWithoutATaxNumberCannotOrder() {
        ShopCartActivity cart = cartOfAClinic("");
        tap(cart, R.id.next);
        // With an empty NIP, the invoice field shows fillNipToProceed and a fill-data button
        // appears.
        assertEquals(cart.getString(R.string.fillNipToProceed), ((TextView) cart.findViewById(R.id.nipFv)).getText().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.fillDataButton).getVisibility());
        tap(cart, R.id.next);
        // A second tap only toasts fillNip, and no order reaches the store.
        assertEquals(cart.getString(R.string.fillNip), toast());
        assertTrue(server.store().orders.isEmpty());
    }

    @Test
    public void aProductSoldPerAnimalIsBoughtForTheAnimalChosen() {
        ShopActivity shop = shopOfAClinic("5260250274");
        tapItem(shop.findViewById(R.id.list), 2); // the QR tag, one per animal
        ProductActivity product = follow(ProductActivity.class);
        tap(product, R.id.addToCart);
        // Adding this product opens an animal picker rather than finishing the product screen.
        DefaultToolbarActivity animals = follow(DefaultToolbarActivity.class);
        tapItem(animals.findViewById(R.id.list), 0); // Burek
        assertTrue(animals.isFinishing());
        // The picker's result code and intent are handed to the product screen by hand. The
        // product screen then finishes with the animal chosen.
        shadowOf(product).receiveResult(animals.getIntent(), shadowOf(animals).getResultCode(), shadowOf(animals).getResultIntent());
        settle();
        assertTrue(product.isFinishing());

        ShopCartActivity cart = checkout(shop);
        // The cart line names the animal by its name and chip number.
        assertEquals("Burek (616093900012345)", ((TextView) cart.findViewById(R.id.nameDesctiption)).getText().toString());
        tap(cart, R.id.next);
        tap(cart, R.id.next); // PayU, the first payment type
        follow(OrderActivity.class);
        // The order's product line carries Burek's id as a string under animalId.
        assertEquals(String.valueOf(server.store().animals.get(0).id), server.store().orders.get(0).products.get(0).get("animalId"));
    }
}
