/*
 * Robolectric tests of finding an animal by chip number, typed or read from a scanned QR tag,
 * against the test backend. Each test first stores an animal with animalOf. It then opens the
 * search screen, through search() or through the start screen's QR entry. What the search shows
 * depends on the stored data: the owner's visibility flags, an expired subscription, or an alert
 * for the same number.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.Intents;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.SearchActivity;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.stubs.backend.Animal;
import eu.lanremex.stubs.backend.ClassifiedArea;

import java.util.Map;

public class SearchAnimalTest extends AnimalJobTest {

    @Test
    public void aFinderSearchesByChipNumberAndSeesTheAnimalAndTheOwnerDataMadeVisible() {
        Animal animal = animalOf(owner(), "616093900012345", "burek");
        // The owner's flags decide what a finder sees: "1" shows the first name, and "0" leaves
        // the phone field empty, as checked below.
        animal.data.put("vFirstName", "1");
        animal.data.put("vPhone", "0");
        SearchActivity search = search();
        type(search, R.id.animalNumberInput, "616093900012345");
        tap(search, R.id.searchBtn);
        assertEquals("Burek", text(search, R.id.animalName));

        tap(search, R.id.detailsBtn);
        AnimalDetailsActivity details = follow(AnimalDetailsActivity.class);
        assertEquals("616093900012345", text(details, R.id.aChipNumber));
        assertEquals("Kundel", text(details, R.id.aBreed));
        assertEquals("Anna", text(details, R.id.oFirstName));
        assertEquals("", text(details, R.id.oPhone));
        assertEquals(View.GONE, details.findViewById(R.id.verify_owner_button).getVisibility()); // only for the owner
    }

    @Test
    public void aScannedQrTagLeadsToTheAnimalOfItsChip() {
        animalOf(owner(), "616093900012345", "burek"); // the chip of the tag q7f3k9x2m4 (qr.tsv)
        MainActivity main = start();
        nextStarted();
        tap(main, R.id.navSearchByQr);
        SearchActivity search = follow(SearchActivity.class);

        // The scanner's result is handed back with the tag's address as if scanned, and the search
        // shows the animal of the chip the tag points to.
        Intent scanner = nextStarted(); // the scanner opens at once
        assertEquals(Intents.Scan.ACTION, scanner.getAction());
        shadowOf(search).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "https://www.registry-service.example/qr/q7f3k9x2m4"));
        settle();
        assertEquals("Burek", text(search, R.id.animalName));

        search.findViewById(R.id.animalPhoto).performClick(); // the photo opens the details in a moment...
        followed.pause().stop().destroy(); // ...but the screen is left before
        settle();
        // No screen was started: the pending details are dropped once the search screen is gone.
        assertNull(nextStarted());
    }

    @Test
    public void wrongUnknownAndExpiredNumbersShowNoAnimal() {
        expired(animalOf(owner(), "616093900012345", "burek"));
        SearchActivity search = search();

        // A five-digit number is refused as invalid; a well-formed but unknown number then gets
        // the not-found toast.
        type(search, R.id.animalNumberInput, "12345");
        tap(search, R.id.searchBtn);
        assertEquals(search.getString(R.string.invalid_chip_or_vacc_number), ShadowToast.getTextOfLatestToast());
        type(search, R.id.animalNumberInput, "616093900099999");
        tap(search, R.id.searchBtn);
        assertEquals(search.getString(R.string.animal_not_found), toast());

        type(search, R.id.animalNumberInput, "616093900012345");
        tap(search, R.id.searchBtn);
        // The animal's subscription expired, so the name view is absent and only the number is
        // shown.
        assertNull(search.findViewById(R.id.animalName));
        assertEquals("616093900012345", text(search, R.id.animalNumber)); // only the number: the subscription expired
    }

    @Test
    public void aLostAlertForTheNumberIsShownFirstAndOpened() {
        animalOf(owner(), "616093900012345", "burek");
        ClassifiedArea.Alert lost = new ClassifiedArea.Alert();
        // An accepted, not deleted lost alert with id 7 for the same chip, which the search shows
        // before the animal.
        lost.fields.putAll(Map.of("id", 7, "type", "lost", "chipNumber", "616093900012345", "city", "Kraków", "country", "PL",
                "species", "PIE", "date", "2025-03-01", "accepted", "1", "deleted", "0"));
        server.area(ClassifiedArea.class).alerts.add(lost);
        SearchActivity search = search();
        type(search, R.id.animalNumberInput, "616093900012345");
        tap(search, R.id.searchBtn);

        // The dialog is in the child fragment manager of the screen's first fragment, under the
        // tag classifiedDialog.
        DialogFragment dialog = (DialogFragment) search.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("classifiedDialog");
        assertEquals(search.getString(R.string.animal_is_lost), text(dialog.getDialog().getWindow().getDecorView(), R.id.dialogTitle));
        dialog.getDialog().findViewById(R.id.watchBtn).performClick();
        settle();
        // The alert reaches the details screen as a Serializable extra keyed by the class's
        // toString; its id 7 is the one set in its fields.
        Classified shown = (Classified) follow(LostAndFoundDetailsActivity.class).getIntent()
                .getSerializableExtra(Classified.class.toString());
        assertEquals(7, shown.getId());
    }

    /**
     * Start, pass the introduction shown on the first start, and open the search from the
     * navigation.
     */
    SearchActivity search() {
        MainActivity main = start();
        nextStarted(); // the introduction
        tap(main, R.id.navSearchAnimal);
        return follow(SearchActivity.class);
    }
}
