package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.stubs.backend.RegistrationArea;

/**
 * The tests of jobs that go through the registration: its steps as a new user takes them.
 */
public abstract class RegistrationJobTest extends AppTest {

    @Before
    public void newProcess() {
        // Each test starts from an empty form; otherwise one test's answers would carry into the
        // next.
        RegistrationForm.destroy(); // the form the registration keeps in memory
    }

    /** Opens the registration and chooses the account type. */
    protected RegistrationActivity begin(MainActivity main, int type) {
        RegistrationActivity registration = open(main);
        // The first next passes the opening step; the type is chosen on the one after it.
        tap(registration, R.id.next);
        tap(registration, type);
        return registration;
    }

    protected RegistrationActivity open(MainActivity main) {
        tap(main, R.id.navRegistration);
        return follow(RegistrationActivity.class);
    }

    /** The account step and the e-mail's verification code. */
    protected void account(RegistrationActivity registration, String email) {
        type(registration, R.id.login, email);
        type(registration, R.id.password, "Tajne123!");
        type(registration, R.id.rePassword, "Tajne123!");
        tap(registration, R.id.next);
        // The code is read after the first next, whose tap sends it to the stub's mailbox under
        // this e-mail.
        type(registration, R.id.verificationCode, server.area(RegistrationArea.class).verificationCodes.get(email));
        tap(registration, R.id.next);
    }

    /** The profile step: a private person's details. */
    protected void profile(RegistrationActivity registration) {
        type(registration, R.id.firstName, "Ewa");
        type(registration, R.id.lastName, "Lis");
        choose(registration.findViewById(R.id.gender), registration.getString(R.string.human_female));
        tap(registration, R.id.birthDate);
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based: 4 is May, so the date is 12 May 1990.
        birth.updateDate(1990, 4, 12);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(registration, R.id.phoneEdit, "601234567");
        type(registration, R.id.street, "Polna");
        type(registration, R.id.buildingNumber, "5");
        type(registration, R.id.postCode, "30-001");
        type(registration, R.id.city, "Kraków");
        choose(registration.findViewById(R.id.region), "małopolskie");
        tap(registration, R.id.next);
    }

    /**
     * Registers Ewa, an owner, with a dog of this chip (no photo), the first subscription with this promo or
     * referral code (null: none) and no donation, up to the save, which sends her to pay.
     */
    protected void registerOwnerWithAnimal(MainActivity main, String email, String chip, String code) {
        RegistrationActivity registration = begin(main, R.id.typeOwner);
        account(registration, email);
        profile(registration);

        type(registration, R.id.aChipNr, chip);
        // Runs what typing the chip number queued before the other animal fields are filled.
        settle();
        type(registration, R.id.aName, "Burek");
        choose(registration.findViewById(R.id.aSpecies), "Pies");
        choose(registration.findViewById(R.id.aGender), registration.getString(R.string.animal_male));
        type(registration, R.id.aBreed, "mieszaniec");
        type(registration, R.id.aColour, "rudy");
        type(registration, R.id.aHair, "krótka");
        tap(registration, R.id.aBirthDate);
        // The date picker's own date is accepted as the animal's birth date.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        tap(registration, R.id.next);
        tap(registration, R.id.next); // no photo

        // The first subscription the list offers.
        tapItem(registration.findViewById(R.id.subscription_rv), 0);
        if (code != null) {
            type(registration, R.id.promoCodeEdit, code);
            settle();
            // A valid code leaves no error on the field.
            assertNull(((EditText) registration.findViewById(R.id.promoCodeEdit)).getError());
        }
        tap(registration, R.id.next);
        tap(registration, R.id.next); // no donation
        tap(registration, R.id.next);
        // An owner with a subscription has something to pay, so the last button reads "save and
        // pay".
        assertEquals(registration.getString(R.string.save_and_pay), ((Button) registration.findViewById(R.id.next)).getText().toString());
        ((CheckBox) registration.findViewById(R.id.acceptTermsChecbox)).setChecked(true);
        tap(registration, R.id.next);
    }
}
