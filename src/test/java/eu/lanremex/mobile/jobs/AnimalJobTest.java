package eu.lanremex.mobile.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MyAnimalsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.stubs.backend.Animal;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.User;

/**
 * The animal jobs' tests, on a Polish phone: an owner with a filled profile, his animal, and the user's input.
 */
@Config(qualifiers = "pl-rPL")
public abstract class AnimalJobTest extends AppTest {

    /**
     * Makes the owner every animal job logs in as. The role "wlasc" is passed as it stands, and
     * the details below fill a whole profile.
     */
    protected User owner() {
        User user = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        String[] details = {"email", "anna@example.com", "phone", "+48500600700", "street", "Polna", "buildingNumber",
                "5", "postCode", "00-950", "city", "Warszawa", "country", "PL", "region", "14"};
        // The array holds key and value pairs: keys at even indexes, values at the odd ones after
        // them. An odd length would make details[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < details.length; i += 2) {
            user.details.put(details[i], details[i + 1]);
        }
        return user;
    }

    /** A paid animal of the user, all its data filled. */
    protected Animal animalOf(User user, String chipNumber, String name) {
        Animal animal = server.store().addAnimal(user);
        // The owner fields copy the user's own first and last name, so the animal's owner data
        // matches the profile.
        String[] data = {"aChipNumber", chipNumber, "aName", name, "aSpecies", "PIE", "aGender", "P", "aBreed",
                "Kundel", "aColour", "Czarny", "aHair", "Krótka", "aBirthDate", "2020-05-01", "oFirstName", user.firstName,
                "oLastName", user.lastName, "oPhone", "+48500600700", "oStreet", "Polna", "oBuildingNumber", "5",
                "oPostCode", "00-950", "oCity", "Warszawa", "oCountryId", "PL", "oRegion", "14"};
        for (int i = 0; i < data.length; i += 2) {
            animal.data.put(data[i], data[i + 1]);
        }
        return animal;
    }

    /** Gives the animal a subscription that ran out. */
    protected Animal expired(Animal animal) {
        // The order's user is looked up by the animal's userId as a string. So the animal must
        // belong to a user already in the store.
        Order order = server.store().addOrder(server.store().byId(String.valueOf(animal.userId)), animal.id);
        order.months = 12;
        // Paid with 12 months from 2020-01-01, the subscription ended on 2021-01-01. That is in
        // the past on any run.
        order.paid = "2020-01-01 10:00:00";
        return animal;
    }

    /** Logs in as the owner of owner() and opens his animals from the start screen. */
    protected MyAnimalsActivity myAnimals() {
        // These credentials must match the ones owner() stores.
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navMyAnimals);
        return follow(MyAnimalsActivity.class);
    }

    /** Selects the animal in the list (a long press) and opens its edit with the toolbar's button. */
    protected AnimalManageActivity edit(MyAnimalsActivity list, int position) {
        ((RecyclerView) list.findViewById(R.id.list)).getChildAt(position).performLongClick();
        // The toolbar's edit button acts on the row the long press selected, so the press must
        // come first.
        tap(list, R.id.toolbarEditButton);
        return follow(AnimalManageActivity.class);
    }

    /** Waits (a few seconds at most) until the app starts an activity: after a slower call, e.g. an upload. */
    protected void awaitStarted() {
        // Stops after 10 settle() rounds or as soon as an activity is queued. Peeking does not
        // take it off the queue, so follow() still finds it.
        for (int i = 0; i < 10 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            settle();
        }
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing or its view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Chooses the option shown as label. */
    protected static void choose(Activity activity, int id, String label) {
        // Items are compared by String.valueOf, so the label must be the text shown in the test's
        // locale (Polish here).
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        // Fails loudly instead of leaving the earlier selection in place.
        throw new AssertionError("no option " + label);
    }

    /** Answers the dialog shown last with its button (DialogInterface.BUTTON_...). */
    protected void answer(int button) {
        // Null when no dialog was shown, and the next line then throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Lets whatever the button started finish before the caller asserts.
        settle();
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE;
}
