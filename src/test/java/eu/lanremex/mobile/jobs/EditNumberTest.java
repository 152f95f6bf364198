/*
 * The owner's animal has an empty chip number but a vaccination number, while a second animal
 * already holds 616093900022222. In the number editor, that duplicate is rejected with a toast and
 * a free number is saved after a summary step. The edit screen then receives the code 50081 and
 * finishes with that same code.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.EditAnimalNumberActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.stubs.backend.Animal;

public class EditNumberTest extends AnimalJobTest {

    @Test
    public void theOwnerAddsAMicrochipToAnAnimalRegisteredByItsVaccinationNumber() {
        Animal animal = animalOf(owner(), "", "Burek");
        animal.data.put("aVaccNumber", "1234567890123");
        animal.data.put("vaccDate", "2024-04-10");
        // users.get(0) is the owner created by owner(), the only user in the store, so Azor is his
        // too and its chip is the duplicate tried later.
        animalOf(server.store().users.get(0), "616093900022222", "Azor");
        AnimalManageActivity manage = edit(myAnimals(), 0);
        assertEquals("1234567890123", text(manage, R.id.aVaccNumberText));

        tap(manage, R.id.editChipNumberBtn);
        EditAnimalNumberActivity number = follow(EditAnimalNumberActivity.class);
        type(number, R.id.aChipNumber, "616093900022222");
        // A chip number already used by Azor only triggers the chip_number_is_registered toast and
        // keeps the screen open.
        tap(number, R.id.next);
        assertEquals(number.getString(R.string.chip_number_is_registered), toast());
        type(number, R.id.aChipNumber, "616093900011111");
        tap(number, R.id.next);
        tap(number, R.id.next); // the summary: save

        assertEquals(number.getString(R.string.saved_successfully), text(follow(ResultsActivity.class), R.id.message));
        assertEquals("616093900011111", animal.get("aChipNumber"));
        // The number screen's result is handed to the edit screen with 50081. The edit screen
        // finishes and passes the same code on to the list.
        shadowOf(manage).receiveResult(number.getIntent(), 50081, null);
        assertTrue(manage.isFinishing()); // back to the list, which reloads
        assertEquals(50081, shadowOf(manage).getResultCode());
    }
}
