/*
 * Drives a user's own alerts through editing and deletion against the ClassifiedArea stub: three
 * alerts are seeded, two of them owned by the user through userId, and the list of the user's
 * alerts must show only those two. The edit walks every step of ClassifiedFormActivity, changes
 * only the description and checks that the bonus and the other fields survive the round trip. The
 * delete picks a reason in DeleteClassifiedDialog and checks both the stored flag and the reason
 * code. select finds a row by breed through BrowseAlertsTest.breeds and long-presses it so the
 * toolbar buttons act on that alert.
 */
package eu.lanremex.mobile.jobs;

import static eu.lanremex.mobile.jobs.BrowseAlertsTest.breeds;
import static eu.lanremex.mobile.jobs.BrowseAlertsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.ClassifiedFormActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MyClassifiedActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.dialogs.DeleteClassifiedDialog;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.stubs.backend.ClassifiedArea;
import eu.lanremex.stubs.backend.User;

public class ManageAlertsTest extends AppTest {

    @Test
    public void aUserEditsOneOfHerAlertsAndDeletesTheOtherWithAReason() {
        User anna = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        ClassifiedArea area = server.area(ClassifiedArea.class);
        area.add("type", "lost", "date", "2024-05-01", "country", "PL", "region", "14", "city", "Warszawa",
                "street", "Polna 5", "lat", "52.23", "lng", "21.01", "species", "PIE", "gender", "P", "breed", "jamnik",
                "description", "Czarny", "phone", "500600700", "email", "anna@example.com", "bonus", 200).userId = anna.id;
        area.add("type", "find", "date", "2024-05-02", "country", "PL", "region", "14", "city", "Warszawa",
                "street", "Długa 1", "lat", "52.24", "lng", "21.02", "species", "KOT", "gender", "S", "breed", "dachowiec",
                "description", "Szara", "phone", "500600700", "email", "anna@example.com").userId = anna.id;
        area.add("type", "lost", "date", "2024-05-03", "country", "PL", "city", "Radom", "species", "PIE",
                "breed", "owczarek"); // someone else's
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.navMyClassified).getVisibility());
        tap(main, R.id.navMyClassified);
        MyClassifiedActivity mine = follow(MyClassifiedActivity.class);
        assertEquals(2, breeds(mine).size());

        select(mine, "jamnik");
        tap(mine, R.id.toolbarEditButton);
        ClassifiedFormActivity form = follow(ClassifiedFormActivity.class);
        tap(form, R.id.next); // every step shows what the alert says
        tap(form, R.id.next);
        // The taps must follow the form's step order exactly, since the description and bonus
        // fields are looked up on whatever step is showing by then.
        tap(form, R.id.yesBtn);
        tap(form, R.id.next);
        tap(form, R.id.next);
        ((EditText) form.findViewById(R.id.description)).setText("Czarny, ma czerwoną obrożę");
        tap(form, R.id.next);
        assertEquals("200", ((EditText) form.findViewById(R.id.bonus)).getText().toString());
        tap(form, R.id.next);
        tap(form, R.id.next);
        assertEquals(form.getString(R.string.announcment_has_been_modified),
                text(follow(ResultsActivity.class), R.id.message));
        // Robolectric does not hand the form's result back on its own, so the EDIT_RESPONSE_CODE
        // result is delivered to the list activity by hand.
        shadowOf(mine).receiveResult(form.getIntent(), ClassifiedStepsForm.EDIT_RESPONSE_CODE, null);
        settle();
        // alerts.get(0) is the first alert added, the edited one; the city staying the same shows
        // the untouched fields were sent back unchanged.
        assertEquals("Czarny, ma czerwoną obrożę", area.alerts.get(0).fields.get("description"));
        assertEquals("Warszawa", area.alerts.get(0).fields.get("city"));

        select(mine, "dachowiec");
        tap(mine, R.id.toolbarDeleteButton);
        tap(dialog(mine, DeleteClassifiedDialog.class), R.id.deleteAnimal2); // found thanks to the app
        assertEquals("1", area.alerts.get(1).fields.get("deleted"));
        // The reason is stored as the decimal string of the dialog's constant, hence
        // String.valueOf.
        assertEquals(String.valueOf(DeleteClassifiedDialog.ANIMAL_FOUND_BY_APP), area.alerts.get(1).deleteChoice);
        assertEquals(java.util.List.of("jamnik"), breeds(mine));
    }

    /** Long-presses the alert of this breed in the list. */
    protected void select(MyClassifiedActivity mine, String breed) {
        ViewGroup list = mine.findViewById(R.id.list);
        // The row index is the breed's position in breeds(mine), which assumes the list's children
        // come in the same order as those breed texts.
        list.getChildAt(breeds(mine).indexOf(breed)).performLongClick();
        settle();
    }
}
