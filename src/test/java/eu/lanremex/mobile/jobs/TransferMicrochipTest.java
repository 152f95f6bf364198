/*
 * Robolectric tests of taking over a chip that another user registered. transferRequest does the
 * shared part: it registers the chip to a second account, logs the given user in, types the chip
 * in the add-animal form, accepts the take-over, and fills the phone and the ownership document.
 * The tests then finish in one of two ways. One takes a paid subscription that leaves an unpaid
 * order; the other is free of charge when the user's freeTransfer is set, and leaves no order.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.TransferMicrochipActivity;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.stubs.backend.AnimalsArea;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.User;

public class TransferMicrochipTest extends AnimalJobTest {

    @Test
    public void aChipRegisteredToSomeoneElseIsTakenOverWithAPaidSubscription() throws IOException {
        TransferMicrochipActivity transfer = transferRequest(owner());
        type(transfer, R.id.chipNumber, "616093900099999");
        tap(transfer, R.id.next);
        assertEquals("Ten numer chipa nie jest zarejestrowany", toast()); // the backend's refusal
        type(transfer, R.id.chipNumber, "616093900011111");
        tap(transfer, R.id.next);
        ((RecyclerView) transfer.findViewById(R.id.subscription_rv)).getChildAt(1).performClick(); // 3 years, 129 zł
        tap(transfer, R.id.next);
        assertEquals("Do zapłaty: 129,00 zł", text(transfer, R.id.price));
        tap(transfer, R.id.next);
        awaitStarted(); // the document is uploaded, then the take-over ordered

        OrderActivity order = follow(OrderActivity.class);
        assertEquals("Do zapłaty: 129,00 zł", text(order, R.id.summaryPrice));
        // The backend got the typed phone with the country prefix added.
        Map<String, Object> request = server.area(AnimalsArea.class).transfers.get(0);
        assertEquals("616093900011111", request.get("chipNumber"));
        assertEquals("+48500600700", request.get("phone"));
        // The order named in the request is not paid yet; 36 months is the three-year subscription
        // chosen, 3 × 12.
        Order payment = server.store().order(String.valueOf(request.get("orderId")));
        assertNull(payment.paid);
        assertEquals(36, payment.months);
    }

    @Test
    public void aChipIsTakenOverFreeOfChargeWithTheOwnershipDocument() throws IOException {
        User anna = owner();
        anna.freeTransfer = true;
        TransferMicrochipActivity transfer = transferRequest(anna);
        // With a free transfer the first button already reads send, since there is no subscription
        // step.
        assertEquals(transfer.getString(R.string.send), text(transfer, R.id.next));
        cutOffBackend(); // the screen is not left blocked
        tap(transfer, R.id.next);
        assertEquals(transfer.getString(R.string.cant_connect_to_server), toast());
        // After the failed call the screen is no longer marked in progress, so next works again.
        assertFalse(new ActivityHelper(transfer).isInProgress());

        // With the test server's address back, the same press now succeeds.
        Backend.setAddress(server.getAddress());
        tap(transfer, R.id.next);
        awaitStarted(); // the document is uploaded

        assertEquals(transfer.getString(R.string.sent_successfuly_wait_for_contact),
                text(follow(ResultsActivity.class), R.id.message));
        Map<String, Object> request = server.area(AnimalsArea.class).transfers.get(0);
        assertEquals("umowa.pdf", request.get("file"));
        // A free take-over sends no order id and creates no order.
        assertNull(request.get("orderId"));
        assertEquals(0, server.store().orders.size());
    }

    /**
     * Adding an animal with a chip someone else registered leads to its take-over: the form with
     * the chip, the user's phone and the document that shows the animal is his.
     */
    TransferMicrochipActivity transferRequest(User user) throws IOException {
        // The chip is registered to another account first, so adding it as the given user leads to
        // a take-over.
        animalOf(server.store().addUser("jan@example.com", "Tajne123", "wlasc", "Jan", "Kowalski"), "616093900011111", "Azor");
        MainActivity main = startLoggedIn(user.login, "Tajne123");
        tap(main, R.id.navAddAnimal);
        AnimalManageActivity manage = follow(AnimalManageActivity.class);
        type(manage, R.id.aChipNumber, "616093900011111");
        settle();
        answer(YES); // "do you want to transfer this microchip?"
        // The free-transfer answer is held while a transfer screen built from the started intent
        // is destroyed, then released. settle then shows that a late answer to a destroyed screen
        // does no harm.
        CountDownLatch isFree = holdAnswers("GET users?sub=isFreeTransfer");
        Robolectric.buildActivity(TransferMicrochipActivity.class, nextStarted()).setup().pause().stop().destroy();
        isFree.countDown();
        settle(); // the user left at once, before the backend said whether the transfer is free, and asks again
        // Typing the chip again asks the take-over question once more; this time the screen is
        // followed and kept.
        type(manage, R.id.aChipNumber, "616093900011111");
        settle();
        answer(YES);
        TransferMicrochipActivity transfer = follow(TransferMicrochipActivity.class);
        assertEquals("616093900011111", text(transfer, R.id.chipNumber));

        type(transfer, R.id.phoneEdit, "500600700");
        tap(transfer, R.id.file);
        // The document is a small file in the cache dir; its Uri returns as the picker's result,
        // and the form shows its name.
        File document = new File(transfer.getCacheDir(), "umowa.pdf");
        Files.write(document.toPath(), "%PDF-1.4".getBytes());
        shadowOf(transfer).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        assertEquals("umowa.pdf", text(transfer, R.id.fileName));
        return transfer;
    }
}
