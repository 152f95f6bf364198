/*
 * Checks the owner's list of animals built with AnimalJobTest's helpers owner, animalOf, expired
 * and myAnimals: one paid, one with an unpaid order and one expired. The rows are expected in the
 * order the animals were added, and each must lead somewhere different on a tap: payment for the
 * unpaid one, renewal for the expired one and editable details for the paid one. Long presses on
 * the unpaid and expired rows must refuse editing with a toast. tapRow clicks a row's child view
 * and settles.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RenewActivity;
import eu.lanremex.mobile.confirmators.ConfirmAnimalRegistration;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.User;

public class MyAnimalsTest extends AnimalJobTest {

    @Test
    public void theOwnerOpensHisPaidUnpaidAndExpiredAnimals() {
        User anna = owner();
        animalOf(anna, "616093900011111", "Burek");
        eu.lanremex.stubs.backend.Animal azor = animalOf(anna, "616093900022222", "Azor");
        // Assigning the new order to azor.order links it to that animal, and the row for it is
        // then expected to show paidRequired.
        Order unpaid = azor.order = server.store().addOrder(anna, azor.id);
        expired(animalOf(anna, "616093900033333", "Reksio"));
        RecyclerView rows = myAnimals().findViewById(R.id.list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.paidRequired).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.redSubContainer).getVisibility());

        rows.getChildAt(1).performLongClick(); // no edit of an unpaid or expired registration
        assertEquals(rows.getContext().getString(R.string.cant_edit_unpaid), toast());
        rows.getChildAt(2).performLongClick();
        assertEquals(rows.getContext().getString(R.string.cant_edit_unpaid_subscription), toast());
        // The edit button is still hidden after both refusals, so neither long press left the
        // screen in selection mode.
        assertEquals(View.GONE, ((Activity) rows.getContext()).findViewById(R.id.toolbarEditButton).getVisibility());

        tapRow(rows, 1);
        Intent pay = nextStarted();
        assertEquals(OrderActivity.class.getName(), pay.getComponent().getClassName());
        // The order id travels as a string extra, hence String.valueOf on the numeric id.
        assertEquals(String.valueOf(unpaid.id), pay.getStringExtra("orderId"));
        assertEquals(ConfirmAnimalRegistration.class.getName(), pay.getStringExtra("confirmationClass"));

        tapRow(rows, 2);
        assertEquals("Reksio", ((Animal) follow(RenewActivity.class).getIntent()
                .getSerializableExtra(Animal.class.getName())).getAName());

        tapRow(rows, 0);
        AnimalDetailsActivity details = follow(AnimalDetailsActivity.class);
        assertEquals("616093900011111", text(details, R.id.aChipNumber));
        assertTrue(details.getIntent().getBooleanExtra("allowEdit", false));
    }

    void tapRow(RecyclerView rows, int position) {
        rows.getChildAt(position).performClick();
        settle();
    }
}
