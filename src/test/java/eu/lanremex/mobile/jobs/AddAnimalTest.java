/*
 * End-to-end scenarios for adding an animal, run through the app's activities against a stub
 * backend whose data sits in server.store(). Each test logs in, opens the add-animal screen and
 * walks AnimalManageActivity's steps with next, then checks both the screen reached and what the
 * store holds. tap, type, choose, follow, settle, answer and the login helpers are inherited from
 * AnimalJobTest.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.stubs.backend.Animal;
import eu.lanremex.stubs.backend.Order;

public class AddAnimalTest extends AnimalJobTest {

    @Test
    public void anOwnerAddsAnAnimalAndIsSentToPayTheSubscriptionOrder() {
        owner();
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navAddAnimal);
        AnimalManageActivity manage = follow(AnimalManageActivity.class);

        fillDetails(manage, "616093900055555");
        tap(manage, R.id.next);
        tap(manage, R.id.btnYes); // I am the owner
        assertEquals("Anna", text(manage, R.id.oFirstName)); // from the profile
        tap(manage, R.id.next); // owner details
        tap(manage, R.id.pickImageBtn); // a photo from the camera
        // Answers the intent the photo button started with a 40 by 30 bitmap in the data extra, as
        // a camera result.
        shadowOf(manage).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        tap(manage, R.id.next);
        type(manage, R.id.notes, "Boi się burzy");
        tap(manage, R.id.next);
        RecyclerView subscriptions = manage.findViewById(R.id.subscription_rv);
        subscriptions.getChildAt(0).performClick(); // Abonament roczny, 49 zł
        tap(manage, R.id.next);
        // The order price of 4900 hundredths is shown as 49,00 with a decimal comma.
        assertEquals("Do zapłaty: 49,00 zł", text(manage, R.id.price));
        tap(manage, R.id.next);

        OrderActivity order = follow(OrderActivity.class);
        assertEquals("Do zapłaty: 49,00 zł", text(order, R.id.summaryPrice));
        Animal animal = server.store().animalByNumber("616093900055555");
        assertEquals("Burek", animal.get("aName"));
        assertEquals("Boi się burzy", animal.get("notes"));
        assertEquals("Anna", animal.get("oFirstName"));
        assertNotNull(animal.photo);
        // The animal is stored with its photo and an unpaid order of 4900, the amount shown on
        // both screens.
        assertNull(animal.order.paid);
        assertEquals(4900, animal.order.price());
    }

    @Test
    public void aClinicAddsAnAnimalFreeOfCharge() {
        // An account of type leczn, with its login also copied into the details email.
        server.store().addUser("klinika@example.com", "Tajne123", "leczn", "Jan", "Weterynarz").details.put("email", "klinika@example.com");
        MainActivity main = startLoggedIn("klinika@example.com", "Tajne123");
        tap(main, R.id.navAddAnimal);
        AnimalManageActivity manage = follow(AnimalManageActivity.class);

        fillDetails(manage, "616093900055555");
        tap(manage, R.id.next);
        tap(manage, R.id.btnNo); // not the owner: the animal's owner is a client
        type(manage, R.id.oFirstName, "Ewa");
        type(manage, R.id.oLastName, "Lis");
        type(manage, R.id.phoneEdit, "500600700");
        type(manage, R.id.oStreet, "Leśna");
        type(manage, R.id.oBuildingNumber, "2");
        type(manage, R.id.oPostCode, "30-001");
        type(manage, R.id.oCity, "Kraków");
        choose(manage, R.id.oRegion, "małopolskie");
        tap(manage, R.id.next);
        tap(manage, R.id.next);
        tap(manage, R.id.next); // notes; the subscription step goes on by itself
        // For this account the final button reads save instead of leading to payment.
        assertEquals(manage.getString(R.string.save), text(manage, R.id.next));
        tap(manage, R.id.next);

        assertEquals(manage.getString(R.string.saved_successfully), text(follow(ResultsActivity.class), R.id.message));
        Animal animal = server.store().animalByNumber("616093900055555");
        assertEquals("Ewa", animal.get("oFirstName"));
        // No order is created: the animal has none and the store's order list is empty.
        assertNull(animal.order);
        assertEquals(0, server.store().orders.size());
    }

    @Test
    public void theDetailsRefuseAnAnimalWithoutNumberAVaccinationWithoutDateAndAChipUnderRegistration() {
        owner();
        // Another account's animal carrying the chip used later, with an order attached.
        Animal other = animalOf(server.store().addUser("jan@example.com", "Tajne123", "wlasc", "Jan", "Kowalski"),
                "616093900011111", "Azor");
        other.order = server.store().addOrder(server.store().byLogin("jan@example.com"), other.id);
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navAddAnimal);
        AnimalManageActivity manage = follow(AnimalManageActivity.class);
        fillDetails(manage, "");
        // An empty chip is refused with the chip error.
        tap(manage, R.id.next);
        assertEquals(manage.getString(R.string.invalid_chip_number), error(manage, R.id.aChipNumber)); // a number needed
        type(manage, R.id.aVaccNumber, "1234567890123");
        // A vaccination number without a date makes the date required.
        tap(manage, R.id.next);
        assertEquals(manage.getString(R.string.field_is_required), error(manage, R.id.vaccDate));

        type(manage, R.id.aVaccNumber, "");
        type(manage, R.id.aChipNumber, "616093900011111");
        // Entering the chip of the other account's animal brings up an alert once pending work
        // settles, and nothing new is stored: the store still holds one animal.
        settle();
        assertEquals(manage.getString(R.string.chip_number_during_registration),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.store().animals.size());
    }

    static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into the text null, so the comparison fails with a
        // readable value.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    /** Fills the animal's details. */
    void fillDetails(Activity manage, String chipNumber) {
        type(manage, R.id.aChipNumber, chipNumber);
        type(manage, R.id.aName, "Burek");
        choose(manage, R.id.aSpecies, "Pies");
        choose(manage, R.id.aGender, "Samiec");
        type(manage, R.id.aBreed, "Kundel");
        type(manage, R.id.aColour, "Czarny");
        type(manage, R.id.aHair, "Krótka");
        // Opens the birth-date question that answer(YES) accepts.
        manage.findViewById(R.id.aBirthDate).performClick();
        answer(YES); // this month
    }
}
