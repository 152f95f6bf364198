/*
 * Drives a user through paying for an order end to end: from the orders list to the order details,
 * then to the payment screen, where a bank must be chosen before the PayU page opens. The stub
 * server's store holds the order itself, so the test reads order.paid directly to see whether a
 * payment took effect. The outcome of the PayU page is fed back to the payment screen as an
 * activity result: first a cancel, then a success carrying payment details.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.payu.android.front.sdk.payment_library_webview_module.web.authorization.WebPaymentStatus;
import com.payu.android.front.sdk.payment_library_webview_module.web.event.PaymentDetails;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.OrderDetailsActivity;
import eu.lanremex.mobile.OrdersActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.OrdersArea;
import eu.lanremex.stubs.backend.User;

public class PayWithPayUTest extends AppTest {

    @Test
    public void anOrderIsPaidOnlyOnThePayUPage() throws IOException {
        User anna = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        Order order = server.store().addOrder(anna, null);
        // One line of 4900 at quantity 1 in PLN is what the summary shows as 49,00 zł, that is
        // 4900 minor units divided by 100.
        order.products.add(Order.line("product", "Abonament roczny", 4900, 1, "PLN"));
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navOrders);
        OrdersActivity orders = follow(OrdersActivity.class);
        tapItem(orders.findViewById(R.id.list), 0);
        tap(follow(OrderDetailsActivity.class), R.id.payBtn);
        OrderActivity pay = follow(OrderActivity.class);
        assertEquals(pay.getString(R.string.to_pay) + " 49,00 zł", ((TextView) pay.findViewById(R.id.summaryPrice)).getText().toString());

        tap(pay, R.id.pay);
        // Paying before any bank is chosen is refused with a toast.
        assertEquals(pay.getString(R.string.payment_method_is_required), toast());
        // the chooser lists the banks' pay-by-links; the user picks mBank
        ViewGroup banks = pay.findViewById(R.id.paymentChooserWidget);
        // The chooser has one child for each pay-by-link the stub's orders area offers, and
        // mBank's is the first.
        assertEquals(server.area(OrdersArea.class).payByLinks.size(), banks.getChildCount());
        assertEquals("mTransfer - mBank", ((TextView) banks.getChildAt(0)).getText().toString());
        banks.getChildAt(0).performClick();

        // the user leaves the PayU page without paying
        tap(pay, R.id.pay);
        Intent payuPage = nextStarted();
        assertEquals(Intent.ACTION_VIEW, payuPage.getAction());
        // A cancelled result with no data stands for the user leaving the PayU page, so the app
        // reports an error and the order stays unpaid.
        shadowOf(pay).receiveResult(payuPage, Activity.RESULT_CANCELED, null);
        settle();
        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(pay.getString(R.string.error_during_payment_process), ((TextView) result.findViewById(R.id.message)).getText().toString());
        assertNull(order.paid);

        // and pays on it the second time
        tap(pay, R.id.pay);
        payuPage = nextStarted();
        // Fetches the page the intent points at from the stub server, as a browser visit would,
        // before the success result is delivered.
        try (InputStream page = new URL(payuPage.getDataString()).openStream()) {
            page.readAllBytes();
        }
        // The success is an extra keyed by the PaymentDetails class name, holding a SUCCESS
        // status.
        shadowOf(pay).receiveResult(payuPage, Activity.RESULT_OK,
                new Intent().putExtra(PaymentDetails.class.getName(), new PaymentDetails(WebPaymentStatus.SUCCESS)));
        settle();
        result = follow(ResultsActivity.class);
        assertEquals(pay.getString(R.string.payment_completed), ((TextView) result.findViewById(R.id.message)).getText().toString());
        // After a success the payment screen closes itself, and the stub's order now has a paid
        // value.
        assertTrue(pay.isFinishing());
        assertNotNull(order.paid);

        tap(main, R.id.navOrders);
        orders = follow(OrdersActivity.class);
        // Back on the orders list, the first row's paid marker shows the order as paid.
        assertEquals(pay.getString(R.string.order_paid), MyOrdersTest.text(orders.findViewById(R.id.list), R.id.isPaid));
    }
}
