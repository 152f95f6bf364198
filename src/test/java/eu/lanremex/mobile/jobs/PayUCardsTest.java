/*
 * Checks the deletion of saved payment cards against the OrdersArea stub: two cards are added for
 * the user together with a paid autopay order, and the cards screen must list both with their
 * expiry and the number of connected subscriptions. A long press opens a confirmation AlertDialog;
 * for the card tied to the subscription it carries a warning, which the test cancels, and for the
 * other it has an empty message and is confirmed. The last delete leaves the user with no cards in
 * the stub.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.CardsManageActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.OrdersArea;
import eu.lanremex.stubs.backend.Store;
import eu.lanremex.stubs.backend.User;

public class PayUCardsTest extends AppTest {

    @Test
    public void anOwnerDeletesSavedCardsWarnedAboutThePreferredOne() {
        User anna = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        OrdersArea payu = server.area(OrdersArea.class);
        // The month 3 is expected to appear zero-padded, as "03/2029", on the first row.
        payu.addCard(anna, "**** **** **** 1111", 3, "2029");
        payu.addCard(anna, "**** **** **** 2222", 11, "2030");
        Order subscription = server.store().addOrder(anna, null);
        subscription.autopay = true;
        // A paid autopay order counts as a connected subscription; the assertions below expect the
        // first card added to show it.
        subscription.paid = Store.now();

        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navCardManage);
        CardsManageActivity cards = follow(CardsManageActivity.class);
        RecyclerView list = cards.findViewById(R.id.card_manage_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("03/2029", MyOrdersTest.text(list.getChildAt(0), R.id.dateExp));
        assertEquals("1", MyOrdersTest.text(list.getChildAt(0), R.id.connectedSubscriptions)); // the preferred card pays autopay
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.connectedSubscriptions).getVisibility());

        // the preferred card: a warning, and the user thinks again
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(cards.getString(R.string.card_delete_confirm_desc), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Cancelling the warning must leave both cards on the server.
        assertEquals(2, payu.cards.get(anna.id).size());

        list.getChildAt(1).performLongClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", shadowOf(dialog).getMessage().toString()); // no warning
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The stub keeps cards per user id, and the remaining masked numbers are read by the
        // cardNumberMasked key.
        assertEquals(List.of("**** **** **** 1111"), payu.cards.get(anna.id).stream().map(c -> c.get("cardNumberMasked")).toList());

        // With the other card gone, the one left is at position 0; its dialog is confirmed without
        // checking the message.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(payu.cards.get(anna.id).isEmpty());
    }
}
