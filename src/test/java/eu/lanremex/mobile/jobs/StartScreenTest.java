/*
 * Checks the start screen's tiles and the flags that come from the backend's version answer,
 * through the stub StartArea. Guests, owners ("wlasc") and clinics ("leczn") each see a different
 * set of tiles. A minimum version above the app's forces a non-cancelable "Update" dialog, a flag
 * hides the pedometer, and the species from the answer are stored in the local database.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import java.util.stream.Collectors;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.SpeciesEntity;
import eu.lanremex.stubs.backend.StartArea;

public class StartScreenTest extends AppTest {

    @Test
    public void theTilesFollowTheLoginTheAccountTypeAndTheRoleMenu() {
        server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");

        MainActivity main = start(); // the version answer: 67 is the minimum, the pedometer shown
        // With the minimum version met, no "Update" dialog fragment is added.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Update"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_steps_container).getVisibility());
        assertTiles(main, View.VISIBLE, R.id.navLogIn, R.id.navRegistration, R.id.navGiftshop);
        assertTiles(main, View.GONE, R.id.navLogOut, R.id.navMyAnimals, R.id.navShop, R.id.navLoyality, R.id.navPedometer);

        startLoggedIn("anna@example.com", "Tajne123");
        assertTiles(main, View.VISIBLE, R.id.navMyAnimals, R.id.navMyProfile, R.id.navGiftshop, R.id.navLoyality,
                R.id.navCardManage, R.id.navPedometer);
        // Once logged in, the login tile hides, and an owner still sees no shop tile, which only
        // the clinic role gets.
        assertTiles(main, View.GONE, R.id.navLogIn, R.id.navShop);
    }

    @Test
    public void aClinicSeesTheShopButOnlyTheResourcesOfItsRole() {
        server.store().addUser("klinika@example.com", "Tajne123", "leczn", "Jan", "Kowal");
        MainActivity main = startLoggedIn("klinika@example.com", "Tajne123");
        assertTiles(main, View.VISIBLE, R.id.navShop, R.id.navLoyality, R.id.navLogOut);
        assertTiles(main, View.GONE, R.id.navGiftshop, R.id.navCardManage, R.id.navPedometer);
    }

    @Test
    public void theVersionAnswerSetsTheFlagsAndForcesAnUpdateAndTheSpeciesAreStored() {
        StartArea startArea = server.area(StartArea.class);
        // Raising the minimum above the app's own version is enough to force the update.
        startArea.minVersion = 68;
        startArea.showPedometer = false;

        MainActivity main = start();
        DialogFragment update = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Update");
        assertNotNull(update);
        assertFalse(update.isCancelable());
        assertEquals(View.GONE, main.findViewById(R.id.main_steps_container).getVisibility());
        // List equality also compares order, so the database must keep the species in the order
        // the backend sent them.
        assertEquals(startArea.species.stream().map(s -> s.get("name")).collect(Collectors.toList()),
                AppDbHelper.getInstance(main).speciesDao().getAll().stream().map(SpeciesEntity::getName)
                        .collect(Collectors.toList()));
    }

    /**
     * Uses each tile's resource entry name as the failure message, so a failing check names the
     * tile instead of a bare id.
     */
    private static void assertTiles(MainActivity main, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(main.getResources().getResourceEntryName(id), visibility, main.findViewById(id).getVisibility());
        }
    }
}
