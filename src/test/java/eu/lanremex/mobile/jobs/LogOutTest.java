/*
 * Covers two ways of logging out on the stub backend: the user confirms logout from the
 * navigation, or the backend ends the user's sessions so the next authenticated screen is refused.
 * Both start from startLoggedIn and then check that the login state, the "loyality" resource, the
 * logged-out toast and the visibility of the navigation items all return to the logged-out form.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MyProfileActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.stubs.backend.User;

public class LogOutTest extends AppTest {

    @Test
    public void aUserLogsOutFromTheStartScreen() {
        server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navLogOut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the logout work queued by the dialog's positive button before the state is
        // checked.
        settle();

        assertFalse(App.getInstance().isLogged(main));
        assertFalse(App.getInstance().hasResource(main, "loyality"));
        assertEquals(main.getString(R.string.succesfully_logged_out), toast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navLogIn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navLogOut).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navLoyality).getVisibility());
    }

    @Test
    public void anUnknownTokenIsAnsweredAccessDeniedAndLogsTheUserOut() {
        User anna = server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        // Ending the sessions on the server leaves the app holding a token the backend no longer
        // knows, so its next request is refused.
        server.store().endSessions(anna);

        tap(main, R.id.navMyProfile);
        MyProfileActivity profile = follow(MyProfileActivity.class);
        // The profile screen finishes on the refusal and a new MainActivity is launched; the
        // checks below read that new instance, not the one returned by startLoggedIn.
        assertTrue(profile.isFinishing());
        MainActivity restarted = follow(MainActivity.class);

        assertFalse(App.getInstance().isLogged(restarted));
        assertEquals(restarted.getString(R.string.succesfully_logged_out), toast());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.navLogIn).getVisibility());
        assertEquals(View.GONE, restarted.findViewById(R.id.navMyProfile).getVisibility());
    }
}
