/*
 * Drives the main screen's pedometer panel for a logged-in account that adds a fundraising target,
 * and checks what the backend's fundraising area holds afterwards. The area starts with three
 * targets, so a new one is the fourth, and refused attempts leave the count at three. leaveAtOnce
 * covers a screen left before its answer comes: it holds the answers, taps, destroys the launcher,
 * then releases them, after which the test starts the app again.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.stubs.backend.FundraisingArea;
import eu.lanremex.stubs.backend.User;

public class PedometerPanelTest extends AppTest {

    @Test
    public void aShelterAddsItsFundraisingTarget() {
        User shelter = server.store().addUser("azyl@example.com", "Tajne123", "hodow", "Jan", "Kos");
        shelter.details.put("name", "Schronisko „Azyl”");
        shelter.details.put("city", "Lublin");
        shelter.details.put("street", "ul. Polna");
        shelter.details.put("buildingNumber", "5");
        MainActivity main = startLoggedIn("azyl@example.com", "Tajne123");
        tap(main, R.id.navPedometer); // no target yet
        // On a panel without a target this opens the form, which fills the subject's name from the
        // account's details and its address from street and building number joined by a space.
        tap(main, R.id.add_new_target);
        assertEquals("Schronisko „Azyl”", text(main, R.id.fundraising_subject_name));
        assertEquals("ul. Polna 5", text(main, R.id.fundraising_subject_address));

        tap(main, R.id.add_new_target); // the terms are not accepted
        CheckBox terms = main.findViewById(R.id.fundraising_target_terms);
        // Without the terms accepted, the error is set on the checkbox itself.
        assertEquals(main.getString(R.string.you_have_to_accept_terms), terms.getError().toString());
        // The terms are opened, closed with the understand button and then accepted before the
        // form is sent again.
        tap(main, R.id.fundraising_target_terms_terms);
        tap(main, R.id.understand);
        tap(main, R.id.fundraising_target_terms_accept);
        tap(main, R.id.add_new_target);

        // Index 3 is the fourth target, the one added here after the area's first three.
        FundraisingArea.Target added = server.area(FundraisingArea.class).targets.get(3);
        assertEquals(shelter.id, added.ownerId);
        assertEquals("Schronisko „Azyl”", added.subject.name);
        assertEquals(main.getString(R.string.wait_to_accept), text(main, R.id.status)); // the panel again
        // Once a target is added, the panel no longer offers to add one.
        assertEquals(View.GONE, main.findViewById(R.id.add_new_target).getVisibility());
    }

    @Test
    public void aTargetIsAddedOnlyWhenTheRegistryAllowsItAndTheProfileHasTheCompanyName() {
        server.store().addUser("azyl@example.com", "Tajne123", "hodow", "Jan", "Kos");
        MainActivity main = startLoggedIn("azyl@example.com", "Tajne123");
        leaveAtOnce(main, R.id.navPedometer); // the panel and the new target's screen are left before their answers come
        // start() builds a new launcher activity, since leaveAtOnce has destroyed the previous
        // one.
        main = start();
        tap(main, R.id.navPedometer);
        leaveAtOnce(main, R.id.add_new_target);
        main = start();
        tap(main, R.id.navPedometer);
        tap(main, R.id.add_new_target);
        // The account has no company name in its details, so the form is not opened and a toast
        // asks for the name.
        assertEquals(main.getString(R.string.fill_company_name_to_continue), toast());
        assertTrue(main.findViewById(R.id.add_new_target).isShown()); // back on the panel

        // With adding turned off in the area, the panel shows a notice instead of the form.
        server.area(FundraisingArea.class).addingAvailable = false;
        tap(main, R.id.add_new_target);
        assertTrue(main.findViewById(R.id.understand).isShown()); // "adding is not available now"
        assertNull(main.findViewById(R.id.fundraising_target_terms));
        // Neither attempt added a target, so the area still holds its first three.
        assertEquals(3, server.area(FundraisingArea.class).targets.size());
    }

    /** Taps the view, then closes the app before the backend answers the screen that it opened. */
    private void leaveAtOnce(MainActivity main, int id) {
        // Only the pedometer's GET answers are held; other routes still answer at once.
        CountDownLatch answer = holdAnswers("GET pedometer");
        main.findViewById(id).performClick();
        // Runs the fragment transaction the click queued, so the screen it opens exists before the
        // activity goes.
        main.getSupportFragmentManager().executePendingTransactions();
        launcher.pause().stop().destroy();
        // The answer is let go only after the activity is destroyed, so the app receives it with
        // no screen left, and settle() must then finish without error.
        answer.countDown();
        settle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
