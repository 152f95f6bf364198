/*
 * Renews an animal's expired subscription through the renew screen, reached from the owner's list
 * of animals with the helpers of AnimalJobTest. On that screen, next first checks the promo code
 * and shows the price, and a second next sends the renewal and opens payment. The second test
 * leaves the screen while the renewal is still held and checks that payment never opens.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RenewActivity;
import eu.lanremex.stubs.backend.Animal;
import eu.lanremex.stubs.backend.Order;

public class RenewTest extends AnimalJobTest {

    @Test
    public void theOwnerRenewsAnExpiredSubscriptionWithAPromoCodeAndIsSentToPay() {
        Animal animal = expired(animalOf(owner(), "616093900011111", "Reksio"));
        ((RecyclerView) myAnimals().findViewById(R.id.list)).getChildAt(0).performClick();
        RenewActivity renew = follow(RenewActivity.class);
        assertEquals("Anna Nowak", text(renew, R.id.animalOwner));

        ((RecyclerView) renew.findViewById(R.id.subscription_rv)).getChildAt(0).performClick(); // a year, 49 zł
        // An unknown code is refused with a toast.
        type(renew, R.id.promoCodeEdit, "NIEMA");
        tap(renew, R.id.next);
        assertEquals("Kod promocyjny jest nieprawidłowy", toast());
        type(renew, R.id.promoCodeEdit, "RABAT10");
        tap(renew, R.id.next);
        // The code takes 10% off the year's 49 zł: 49 × 0.9 = 44,10.
        assertEquals("Do zapłaty: 44,10 zł", text(renew, R.id.price));
        tap(renew, R.id.next);

        OrderActivity order = follow(OrderActivity.class);
        assertEquals("Do zapłaty: 44,10 zł", text(order, R.id.summaryPrice));
        // Index 1: the renewal is the second order in the store.
        Order renewal = server.store().orders.get(1);
        assertEquals(animal.id, (long) renewal.animalId);
        // The year option is stored as 12 months, and the order stays unpaid until payment.
        assertEquals(12, renewal.months);
        assertNull(renewal.paid);
    }

    @Test
    public void theOwnerWhoLeavesBeforeTheOrderComesIsNotSentToPay() {
        expired(animalOf(owner(), "616093900011111", "Reksio"));
        ((RecyclerView) myAnimals().findViewById(R.id.list)).getChildAt(0).performClick();
        RenewActivity renew = follow(RenewActivity.class);
        ((RecyclerView) renew.findViewById(R.id.subscription_rv)).getChildAt(0).performClick();
        tap(renew, R.id.next);
        // Only the renewal PUT is held, after the first next has already been answered.
        CountDownLatch order = holdAnswers("PUT animals?sub=renewSubscription");
        renew.findViewById(R.id.next).performClick();
        // The renew screen is destroyed while the renewal is held, and releasing it afterwards
        // must not start the payment screen.
        followed.pause().stop().destroy();
        order.countDown();
        settle();
        assertNull(nextStarted());
    }
}
