package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.SearchActivity;
import eu.lanremex.stubs.backend.Animal;
import eu.lanremex.stubs.backend.Order;
import eu.lanremex.stubs.backend.User;

public class SearchAnimalTest extends AppTest {

    @Test
    public void aFinderSearchesByChipNumberAndSeesTheAnimalAndItsVisibleOwnerData() {
        User owner = server.store().addUser("jan@example.com", "Tajne123", "wlasc", "Jan", "Kowalski");
        Animal animal = server.store().addAnimal(owner);
        animal.data.put("aChipNumber", "616093900012345");
        animal.data.put("aName", "burek");
        animal.data.put("aBreed", "Kundel");
        animal.data.put("oFirstName", "jan");
        animal.data.put("vFirstName", "1");
        animal.data.put("oPhone", "500600700");
        animal.data.put("vPhone", "0");
        MainActivity main = start();
        nextStarted(); // the introduction
        tap(main, R.id.navSearchAnimal);
        SearchActivity search = follow(SearchActivity.class);

        ((EditText) search.findViewById(R.id.animalNumberInput)).setText("616093900012345");
        tap(search, R.id.searchBtn);
        assertEquals("Burek", text(search, R.id.animalName));

        tap(search, R.id.detailsBtn);
        AnimalDetailsActivity details = follow(AnimalDetailsActivity.class);
        assertEquals("616093900012345", text(details, R.id.aChipNumber));
        assertEquals("Kundel", text(details, R.id.aBreed));
        assertEquals("Jan", text(details, R.id.oFirstName));
        assertEquals("", text(details, R.id.oPhone));
    }

    @Test
    public void aScannedQrTagLeadsToTheAnimalOfItsChip() {
        Animal animal = server.store().addAnimal(server.store().addUser("jan@example.com", "Tajne123", "wlasc", "Jan", "Kowalski"));
        animal.data.put("aChipNumber", "616093900012345"); // the chip of the tag q7f3k9x2m4 (qr.tsv)
        animal.data.put("aName", "burek");
        MainActivity main = start();
        nextStarted();
        tap(main, R.id.navSearchByQr);
        SearchActivity search = follow(SearchActivity.class);

        Intent scanner = nextStarted(); // the scanner opens at once
        assertEquals(Intents.Scan.ACTION, scanner.getAction());
        shadowOf(search).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "https://www.registry-service.example/qr/q7f3k9x2m4"));
        settle();
        assertEquals("Burek", text(search, R.id.animalName));
    }

    @Test
    public void wrongUnknownAndExpiredNumbersShowNoAnimal() {
        User owner = server.store().addUser("jan@example.com", "Tajne123", "wlasc", "Jan", "Kowalski");
        Animal animal = server.store().addAnimal(owner);
        animal.data.put("aChipNumber", "616093900012345");
        animal.data.put("aName", "burek");
        Order old = server.store().addOrder(owner, (long) animal.id);
        old.months = 12;
        old.paid = "2020-01-01 10:00:00";
        MainActivity main = start();
        nextStarted();
        tap(main, R.id.navSearchAnimal);
        SearchActivity search = follow(SearchActivity.class);
        EditText number = search.findViewById(R.id.animalNumberInput);

        number.setText("12345");
        tap(search, R.id.searchBtn);
        assertEquals(search.getString(R.string.invalid_chip_or_vacc_number), ShadowToast.getTextOfLatestToast());
        number.setText("616093900099999");
        tap(search, R.id.searchBtn);
        assertEquals(search.getString(R.string.animal_not_found), toast());

        number.setText("616093900012345");
        tap(search, R.id.searchBtn);
        assertNull(search.findViewById(R.id.animalName));
        assertEquals("616093900012345", text(search, R.id.animalNumber)); // only the number: the subscription expired
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
