/*
 * Checks the orders list and the order details for a clinic account: three orders are seeded, one
 * on cash on delivery, one unpaid and one paid, and the list must show them newest first with
 * formatted totals. The details of the cash-on-delivery order hide the pay button, while the
 * unpaid one leads to OrderActivity with its id and signature. text reads a TextView under any
 * parent view and is reused by PayUCardsTest.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.OrderDetailsActivity;
import eu.lanremex.mobile.OrdersActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.Store;
import eu.lanremex.stubs.backend.User;

public class MyOrdersTest extends AppTest {

    @Test
    public void aClinicSeesItsOrdersAndPaysAnUnpaidPayUOne() {
        User clinic = server.store().addUser("klinika@example.com", "Tajne123", "leczn", "Jan", "Kowalski");
        Order cod = server.store().addOrder(clinic, null);
        cod.products.add(Order.line("product", "Czytnik mikrochipów", 24900, 1, "PLN"));
        // paymentType "2" marks this order as the cash-on-delivery one, the case checked at
        // tapItem(list, 2).
        cod.paymentType = "2";
        Order payu = server.store().addOrder(clinic, null);
        // Prices are in minor units: 12000 times a quantity of 2 gives 24000, shown below as
        // "240,00 zł".
        payu.products.add(Order.line("product", "Mikrochip ISO (10 szt.)", 12000, 2, "PLN"));
        Order paid = server.store().addOrder(clinic, null);
        paid.products.add(Order.line("product", "Zawieszka z kodem QR", 1500, 1, "PLN"));
        paid.paid = Store.now();

        MainActivity main = startLoggedIn("klinika@example.com", "Tajne123");
        tap(main, R.id.navOrders);
        OrdersActivity orders = follow(OrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first puts the paid order, added last, at index 0, the unpaid order at 1 and the
        // cash-on-delivery order at 2.
        assertEquals(orders.getString(R.string.order_paid), text(list.getChildAt(0), R.id.isPaid)); // newest first
        assertEquals(orders.getString(R.string.order_unpaid), text(list.getChildAt(1), R.id.isPaid));
        assertEquals("240,00 zł", text(list.getChildAt(1), R.id.totalPrice));

        tapItem(list, 2); // cash on delivery: paid on delivery, not here
        OrderDetailsActivity details = follow(OrderDetailsActivity.class);
        assertEquals(orders.getString(R.string.order_unpaid), text(details.getWindow().getDecorView(), R.id.paymentStatus));
        assertEquals(View.GONE, details.findViewById(R.id.payBtn).getVisibility());

        tapItem(list, 1);
        details = follow(OrderDetailsActivity.class);
        assertEquals(orders.getString(R.string.sum) + " 240,00 zł", text(details.getWindow().getDecorView(), R.id.summaryPrice));
        tap(details, R.id.payBtn);
        Intent pay = nextStarted();
        assertEquals(OrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(String.valueOf(payu.id), pay.getStringExtra("orderId"));
        // The signature is read from payu.sig in the store, so the pay intent must carry the exact
        // value the stub issued for this order.
        assertEquals(payu.sig, pay.getStringExtra("signature"));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
