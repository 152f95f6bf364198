/*
 * Follows the registration as a new user of each account kind takes it, using
 * RegistrationJobTest's step helpers against the stub server's store and registration area. An
 * owner who registers an animal ends with an unpaid registration order and an inactive account,
 * and becomes active and logged in only after paying on the PayU page. A clinic waits for
 * activation and stays logged out. A breeder with nothing to pay is logged in once the start
 * screen comes back. The verification codes the stub mails are read from
 * RegistrationArea.verificationCodes.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.android.front.sdk.payment_library_webview_module.web.authorization.WebPaymentStatus;
import com.payu.android.front.sdk.payment_library_webview_module.web.event.PaymentDetails;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MyAnimalsActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.confirmators.ConfirmUserRegistration;
import eu.lanremex.mobile.dialogs.PwzDialog;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.stubs.backend.Animal;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.RegistrationArea;
import eu.lanremex.stubs.backend.User;

public class RegisterTest extends RegistrationJobTest {

    /**
     * The chip number the owner's animal is registered with, and the number it is later looked up
     * by in the store.
     */
    private static final String CHIP = "616093900012345";

    @Test
    public void anOwnerRegistersWithAnAnimalPaysLaterAndIsLoggedIn() throws IOException {
        MainActivity main = startAsGuest();
        // A null code means the registration uses no promo or referral code.
        registerOwnerWithAnimal(main, "ewa@example.com", CHIP, null);

        User ewa = server.store().byLogin("ewa@example.com");
        Animal burek = server.store().animalByNumber(CHIP);
        assertEquals(ewa.id, burek.userId);
        assertEquals("Burek", burek.get("aName"));
        // The registration order exists but is unpaid, so the account is not active yet.
        assertNull(ewa.registrationOrder.paid);
        assertFalse(ewa.isActive());
        // The save starts the payment screen for that order; assertOrder checks which order it is
        // and which class confirms it.
        assertOrder(nextStarted(), ewa.registrationOrder);

        // back later: the registration offers to finish the payment
        RegistrationActivity registration = open(main);
        // Opening the registration again offers to finish the payment; the positive button closes
        // the registration and opens the payment screen with the same order's extras.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(registration.isFinishing());
        OrderActivity pay = follow(OrderActivity.class);
        assertOrder(pay.getIntent(), ewa.registrationOrder);

        // the user picks a bank and pays on the PayU page; the registration is confirmed and the user logged in
        ((ViewGroup) pay.findViewById(R.id.paymentChooserWidget)).getChildAt(0).performClick();
        tap(pay, R.id.pay);
        Intent payuPage = nextStarted();
        try (InputStream page = new URL(payuPage.getDataString()).openStream()) {
            page.readAllBytes();
        }
        shadowOf(pay).receiveResult(payuPage, Activity.RESULT_OK,
                new Intent().putExtra(PaymentDetails.class.getName(), new PaymentDetails(WebPaymentStatus.SUCCESS)));
        settle();
        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(result.getString(R.string.your_account_is_active),
                ((TextView) result.findViewById(R.id.resultMessage)).getText().toString());
        // Paying confirms the registration, so the stored account is now active.
        assertTrue(ewa.isActive());
        // Pausing and resuming the launcher brings the start screen back, where the app logs the
        // new user in and stores the login under App.USERNAME.
        launcher.pause().resume();
        settle();
        assertEquals("ewa@example.com", App.getInstance().getPreferences(main).getString(App.USERNAME, null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.navMyAnimals).getVisibility());
        // Opening the first animal shows the species and breed that were typed during the
        // registration.
        tap(main, R.id.navMyAnimals); // the animal has what the registration sent
        ((RecyclerView) follow(MyAnimalsActivity.class).findViewById(R.id.list)).getChildAt(0).performClick();
        settle();
        AnimalDetailsActivity details = follow(AnimalDetailsActivity.class);
        assertEquals("Pies", ((TextView) details.findViewById(R.id.aSpecies)).getText().toString());
        assertEquals("mieszaniec", ((TextView) details.findViewById(R.id.aBreed)).getText().toString());
    }

    @Test
    public void theAccountStepRefusesATakenLoginAndAWrongCodeAndSendsANewCode() {
        // An existing account already holds the login the new user tries, so the account step
        // refuses it.
        server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        MainActivity main = startAsGuest();
        RegistrationActivity registration = begin(main, R.id.typeOwner);
        type(registration, R.id.login, "anna@example.com");
        type(registration, R.id.password, "Tajne123!");
        type(registration, R.id.rePassword, "Tajne123!");
        tap(registration, R.id.next);
        assertEquals(registration.getString(R.string.login_exists), toast());
        // The refusal shows both as a toast and as the error on the login field.
        assertEquals(registration.getString(R.string.login_exists), ((EditText) registration.findViewById(R.id.login)).getError());

        type(registration, R.id.login, "ewa@example.com");
        tap(registration, R.id.next);
        Map<String, String> mailbox = server.area(RegistrationArea.class).verificationCodes;
        // Reads the code the stub mailed for this address, then types one sure to differ: "000001"
        // if the mailed code is "000000", otherwise "000000".
        String first = mailbox.get("ewa@example.com");
        type(registration, R.id.verificationCode, first.equals("000000") ? "000001" : "000000");
        tap(registration, R.id.next);
        assertEquals(registration.getString(R.string.verification_code_is_incorrect),
                ((EditText) registration.findViewById(R.id.verificationCode)).getError());

        tap(registration, R.id.send_again); // through the Retrofit repository (GET verificationcodes/)
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(registration.getString(R.string.send_successfully), toast());
        // After a new code is sent, the map is read again for the current code under the same
        // address.
        type(registration, R.id.verificationCode, mailbox.get("ewa@example.com"));
        tap(registration, R.id.next);
        // A right code moves the registration on to the profile step.
        assertEquals("FragmentRegistrationProfileDetails", registration.getStepTag());
    }

    @Test
    public void aClinicRegistersWithItsPwzNumberAndWaitsForActivation() {
        MainActivity main = startAsGuest();
        RegistrationActivity registration = begin(main, R.id.typeClinic);
        // Choosing the clinic type opens the dialog for the pwz number; "1123456" is refused with
        // an error on the field and "3123456" is accepted.
        View pwz = dialog(registration, PwzDialog.class);
        ((EditText) pwz.findViewById(R.id.pwz)).setText("1123456");
        tap(pwz, R.id.okBtn);
        assertEquals(registration.getString(R.string.pwz_number_incorrect), ((EditText) pwz.findViewById(R.id.pwz)).getError());
        ((EditText) pwz.findViewById(R.id.pwz)).setText("3123456");
        tap(pwz, R.id.okBtn);
        account(registration, "klinika@example.com");

        // The first next passes the donation step, and the second tries to save with the terms
        // unchecked.
        tap(registration, R.id.next); // no donation; a clinic has no profile and animal steps
        tap(registration, R.id.next);
        // Without the terms, the save shows the checkbox error and stores no user.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.termsCheckboxerror).getVisibility());
        assertNull(server.store().byLogin("klinika@example.com"));
        ((CheckBox) registration.findViewById(R.id.acceptTermsChecbox)).setChecked(true);
        tap(registration, R.id.next);

        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(result.getString(R.string.saved_successfully_wait_for_activation),
                ((TextView) result.findViewById(R.id.message)).getText().toString());
        User clinic = server.store().byLogin("klinika@example.com");
        // The clinic is stored with account type "leczn", its pwz number among its details and an
        // inactive account, so the start screen does not log it in.
        assertEquals("leczn", clinic.accountType);
        assertEquals("3123456", clinic.details.get("pwz"));
        assertFalse(clinic.isActive());
        launcher.pause().resume();
        settle();
        assertFalse(App.getInstance().isLogged(main));
    }

    @Test
    public void aBreederRegisteredWithNothingToPayIsLoggedInOnTheStartScreen() {
        MainActivity main = startAsGuest();
        RegistrationActivity registration = begin(main, R.id.typeBreeder);
        account(registration, "hodowla@example.com");
        profile(registration);
        tap(registration, R.id.next); // no donation
        // With nothing to pay, the final button reads save, whereas the owner's flow checks for
        // save_and_pay.
        assertEquals(registration.getString(R.string.save), ((Button) registration.findViewById(R.id.next)).getText().toString());
        ((CheckBox) registration.findViewById(R.id.acceptTermsChecbox)).setChecked(true);
        tap(registration, R.id.next);
        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(result.getString(R.string.saved_successfully_you_can_log_in),
                ((TextView) result.findViewById(R.id.message)).getText().toString());

        launcher.pause().resume(); // back on the start screen
        settle();
        // Once the start screen is back, the breeder is logged in as "hodow", a toast says so, and
        // the log-out and pedometer entries are visible.
        assertTrue(App.getInstance().isLogged(main));
        assertEquals("hodow", App.getInstance().getAccountType(main));
        assertEquals(main.getString(R.string.successfuly_logged_in), toast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navLogOut).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navPedometer).getVisibility());
    }

    private static void assertOrder(Intent order, Order registrationOrder) {
        // Checks that the intent opens OrderActivity for this order: the orderId extra is the
        // order id as text, the signature is the order's sig, and the confirmation class is
        // ConfirmUserRegistration.
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(String.valueOf(registrationOrder.id), order.getStringExtra("orderId"));
        assertEquals(registrationOrder.sig, order.getStringExtra("signature"));
        assertEquals(ConfirmUserRegistration.class.getName(), order.getStringExtra("confirmationClass"));
    }
}
