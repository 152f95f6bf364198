/*
 * The owner edits her profile three times. An emptied required field blocks the save, a cut-off
 * backend yields an error toast with the screen released, and a retry with the backend restored
 * saves. After each attempt, the stub user's data and the stored full name preference show what
 * reached the server.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MyProfileActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.stubs.backend.User;

public class EditProfileTest extends AppTest {

    @Test
    public void aUserCorrectsTheProfile() throws IOException {
        User anna = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        // Map.of allows at most ten pairs, and exactly ten are passed here.
        anna.details.putAll(Map.of("email", "anna@example.com", "gender", "K", "birthDate", "1990-05-12",
                "phone", "+48601234567", "street", "Polna", "buildingNumber", "5", "city", "Kraków",
                "postCode", "30-001", "country", "PL", "region", "12"));
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navMyProfile);
        MyProfileActivity profile = follow(MyProfileActivity.class);
        assertEquals("Nowak", ((EditText) profile.findViewById(R.id.lastName)).getText().toString());
        assertEquals("Polna", ((EditText) profile.findViewById(R.id.street)).getText().toString());

        type(profile, R.id.lastName, "Kowalska");
        type(profile, R.id.city, "");
        tap(profile, R.id.next);
        assertEquals(profile.getString(R.string.correct_fields), toast());
        // Validation runs before any request: the city field gets the is_required error, the
        // screen stays open, and the stored last name is still "Nowak".
        assertEquals(profile.getString(R.string.is_required), ((EditText) profile.findViewById(R.id.city)).getError());
        assertFalse(profile.isFinishing());
        assertEquals("Nowak", anna.lastName);

        type(profile, R.id.city, "Warszawa");
        cutOffBackend(); // the screen is not left blocked
        tap(profile, R.id.next);
        assertEquals(profile.getString(R.string.cant_connect_to_server), toast());
        // After the failed request, the screen is no longer marked in progress, so next can be
        // tapped again.
        assertFalse(new ActivityHelper(profile).isInProgress());

        // Pointing Backend back at the stub server makes the same tap succeed with the edits still
        // in the form.
        Backend.setAddress(server.getAddress());
        tap(profile, R.id.next);
        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(profile.getString(R.string.saved_successfully),
                ((TextView) result.findViewById(R.id.message)).getText().toString());
        assertEquals("Kowalska", anna.lastName);
        assertEquals("Warszawa", anna.details.get("city"));
        // The untouched phone survives the save, and the full name preference is rebuilt from the
        // new last name.
        assertEquals("+48601234567", anna.details.get("phone"));
        assertEquals("Anna Kowalska", App.getInstance().getPreferences(profile).getString(App.USER_FULLNAME, null));
    }
}
