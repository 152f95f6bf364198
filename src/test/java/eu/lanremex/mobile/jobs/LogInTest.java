/*
 * Checks logging in from the start screen against the stub backend: a user is added to the
 * server's store, a wrong password must show the invalid-credentials toast and leave the app
 * logged out, and the right one must log in, finish the login screen and swap the navigation items
 * on the main screen.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.LoginActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;

public class LogInTest extends AppTest {

    @Test
    public void aUserLogsInFromTheStartScreen() {
        server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        tap(main, R.id.navLogIn);
        LoginActivity login = follow(LoginActivity.class);

        ((EditText) login.findViewById(R.id.username)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("zle");
        tap(login, R.id.loginExecuteBtn);
        assertEquals(login.getString(R.string.invalid_credentials), toast());
        assertFalse(App.getInstance().isLogged(login));

        ((EditText) login.findViewById(R.id.password)).setText("Tajne123");
        tap(login, R.id.loginExecuteBtn);
        assertTrue(App.getInstance().isLogged(login));
        assertTrue(login.isFinishing());
        // The main activity was started before the login, so these checks expect that same
        // instance to have updated its navigation after the login screen finished.
        assertEquals(View.VISIBLE, main.findViewById(R.id.navLogOut).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navLogIn).getVisibility());
    }
}
