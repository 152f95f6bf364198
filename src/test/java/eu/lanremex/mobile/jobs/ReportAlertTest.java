/*
 * Robolectric tests that drive the alert form screen by screen, as a user would, and then check
 * what reached the test backend held in server. Each test reaches the form's first step through
 * openForm. It then fills the steps in the order the form shows them: date, place, map
 * confirmation, animal, photo, description, a reward only for a lost animal, and contacts. The
 * place and animal helpers fill views and press next, so a helper called on the wrong step finds
 * no such view.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.ClassifiedFormActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.SendAlertActivity;
import eu.lanremex.mobile.dialogs.AlertTypeDialog;
import eu.lanremex.stubs.backend.ClassifiedArea;
import eu.lanremex.stubs.backend.User;

import java.util.Map;

/**
 * The shadow stands in for the geocoder, so only addresses given to PlacesGeocoder.put are found;
 * any other address has no position.
 */
@Config(shadows = PlacesGeocoder.class)
public class ReportAlertTest extends AppTest {

    @Test
    public void aGuestReportsALostDogWithARewardAndAttachesItOnceLoggedIn() {
        PlacesGeocoder.put("Polna 5, Warszawa, PL", 52.2297, 21.0122);
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        ClassifiedFormActivity form = openForm(main, R.id.lostType);

        tap(form, R.id.next); // the date: today
        place(form, "mazowieckie", "Warszawa", "Polna 5");
        tap(form, R.id.yesBtn); // the place the address was found at
        animal(form, "Pies", "Samiec", "kundel");
        tap(form, R.id.next); // no photo
        type(form, R.id.description, "Brązowy, kulawy na lewą łapę");
        tap(form, R.id.next);
        type(form, R.id.bonus, "500");
        tap(form, R.id.next);
        type(form, R.id.phone, "500600700");
        type(form, R.id.email, "jan@example.com");
        tap(form, R.id.next);

        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(form.getString(R.string.alert_is_going_to_be_sent),
                ((TextView) result.findViewById(R.id.message)).getText().toString());
        assertTrue(form.isFinishing());
        // The first alert the backend got shows how the choices are sent: the lost type as "lost",
        // the latitude as the text "52.2297" from the geocoder entry, "Pies" as "PIE" and the
        // reward as the number 500.
        ClassifiedArea.Alert alert = server.area(ClassifiedArea.class).alerts.get(0);
        Map<String, Object> fields = alert.fields;
        assertEquals("lost", fields.get("type"));
        assertEquals("Warszawa", fields.get("city"));
        assertEquals("52.2297", fields.get("lat"));
        assertEquals("PIE", fields.get("species"));
        assertEquals(500, fields.get("bonus"));
        assertEquals("jan@example.com", fields.get("email"));
        // Sent as a guest, the alert has no user id until it is attached below.
        assertEquals(null, alert.userId);

        // The account is made with the e-mail typed in the form, then used to log in.
        User jan = server.store().addUser("jan@example.com", "Tajne123", "wlasc", "Jan", "Lis");
        logIn(main, "jan@example.com", "Tajne123");
        launcher.pause().resume(); // back on the start screen, the app offers to attach the alert sent as a guest
        settle();
        assertEquals(main.getString(R.string.you_have_not_connected_animals),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Accepting attaches the alert: the same Alert object read above now holds the account's
        // id, so the backend changed it in place.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.classified_connected_with_account), toast());
        assertEquals(Long.valueOf(jan.id), alert.userId);
    }

    @Test
    public void aLoggedInUserReportsAFoundCatWithAPhotoAndTheAccountsContacts() {
        User anna = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        anna.details.put("phone", "600700800");
        anna.details.put("email", "anna@example.com");
        PlacesGeocoder.put("Długa 1, Kraków, PL", 50.0647, 19.945);
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        ClassifiedFormActivity form = openForm(main, R.id.foundType);

        tap(form, R.id.next);
        place(form, "małopolskie", "Kraków", "Długa 1");
        tap(form, R.id.yesBtn);
        animal(form, "Kot", "Samica", "dachowiec");
        // The result goes back to the form for the intent it started, with an 8 by 8 bitmap in the
        // data extra; the alert below is then expected to have a photoUrl.
        tap(form, R.id.pickImageBtn); // the camera answers with a picture
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        tap(form, R.id.next);
        type(form, R.id.description, "Szara kotka z obrożą");
        tap(form, R.id.next); // a found animal has no reward step
        // The insert buttons copy phone and e-mail from the account details set at the start.
        tap(form, R.id.insertPhoneBtn);
        tap(form, R.id.insertEmailBtn);
        tap(form, R.id.next);

        follow(ResultsActivity.class);
        ClassifiedArea.Alert alert = server.area(ClassifiedArea.class).alerts.get(0);
        assertEquals(Long.valueOf(anna.id), alert.userId);
        assertEquals("find", alert.fields.get("type"));
        // Only digits are compared, so spacing or other non-digit characters in the sent phone
        // don't matter.
        assertEquals("600700800", alert.fields.get("phone").toString().replaceAll("\\D", ""));
        assertEquals("anna@example.com", alert.fields.get("email"));
        // No reward step was shown, so the bonus key is absent altogether.
        assertFalse(alert.fields.containsKey("bonus"));
        assertNotNull(alert.fields.get("photoUrl"));
    }

    @Test
    public void anAlertCannotGoOnWithoutAPlaceOnTheMap() {
        PlacesGeocoder.put("Polna 5, Warszawa, PL", 52.2297, 21.0122);
        MainActivity main = start();
        nextStarted();
        ClassifiedFormActivity form = openForm(main, R.id.lostType);
        tap(form, R.id.next);
        // "Polnaa 5" was never put in the geocoder, so the lookup finds nothing and the form stays
        // on the map step without a position.
        place(form, "mazowieckie", "Warszawa", "Polnaa 5");
        assertEquals(form.getString(R.string.cannot_find_position), toast());
        tap(form, R.id.yesBtn); // the map can't be used to mark the place here: no way on
        assertEquals(form.getString(R.string.you_have_to_set_position), toast());
        assertNotNull(form.findViewById(R.id.yesBtn));

        form.onBackPressed();
        settle();
        type(form, R.id.street, "Polna 5");
        tap(form, R.id.next);
        tap(form, R.id.yesBtn);
        assertNotNull(form.findViewById(R.id.species));

        // Two backs lead from the animal step through the map step to the place step.
        form.onBackPressed();
        form.onBackPressed();
        settle();
        type(form, R.id.street, "Polna 6");
        // The click is not followed by settle, so the delayed lookup is still pending when the
        // screen is destroyed; nothing is asserted, and the test passes if settle ends without an
        // exception.
        form.findViewById(R.id.next).performClick();
        followed.pause().stop().destroy(); // the form is left within the half second before the place is looked for
        settle();
    }

    /** From the start screen through the alert type and the info page to the form's first step. */
    protected ClassifiedFormActivity openForm(MainActivity main, int type) {
        // The type dialog's view id, lostType or foundType, decides which form follows.
        tap(main, R.id.sendAlert);
        tap(dialog(main, AlertTypeDialog.class), type);
        SendAlertActivity info = follow(SendAlertActivity.class);
        tap(info, R.id.next);
        return follow(ClassifiedFormActivity.class);
    }

    /** The place step: the address, then next (the app looks for it on the map). */
    protected void place(ClassifiedFormActivity form, String region, String city, String street) {
        choose(form.findViewById(R.id.region), region);
        type(form, R.id.city, city);
        type(form, R.id.street, street);
        // Next starts the address lookup; a test then taps yesBtn to accept the place found.
        tap(form, R.id.next);
    }

    protected void animal(ClassifiedFormActivity form, String species, String gender, String breed) {
        choose(form.findViewById(R.id.species), species);
        choose(form.findViewById(R.id.gender), gender);
        type(form, R.id.breed, breed);
        tap(form, R.id.next);
    }

    /**
     * findViewById gives null for a field not on the shown step, so calling this on the wrong step
     * throws.
     */
    protected static void type(ClassifiedFormActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
