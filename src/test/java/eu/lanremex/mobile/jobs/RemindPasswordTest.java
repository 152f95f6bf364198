/*
 * Checks the remind-password screen reached from the login screen, which finds an account by its
 * e-mail detail and not by its login. A malformed address is refused with a toast and a field
 * error, and starts nothing. An unknown address shows account_not_found and keeps the screen open.
 * The account's own address leads to a result screen saying the e-mail was sent.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.LoginActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.PasswordActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;

public class RemindPasswordTest extends AppTest {

    @Test
    public void aUserAsksForThePasswordByTheAccountsEmail() {
        // The login is "anna", so only the "email" detail put here can match the address typed
        // below.
        server.store().addUser("anna", "Tajne123", "wlasc", "Anna", "Nowak").details.put("email", "anna@example.com");
        MainActivity main = startAsGuest();
        tap(main, R.id.navLogIn);
        LoginActivity login = follow(LoginActivity.class);
        tap(login, R.id.remindPassword);
        PasswordActivity screen = follow(PasswordActivity.class);

        // "anna@" has nothing after the at sign, so it fails the format check and no screen is
        // started.
        type(screen, R.id.email, "anna@");
        tap(screen, R.id.submit);
        assertEquals(screen.getString(R.string.correct_fields), toast());
        assertEquals(screen.getString(R.string.email_is_incorrect), ((EditText) screen.findViewById(R.id.email)).getError());
        assertNull(nextStarted());

        type(screen, R.id.email, "ktos@example.com");
        tap(screen, R.id.submit);
        assertEquals(screen.getString(R.string.account_not_found), toast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.email, "anna@example.com");
        tap(screen, R.id.submit);
        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(screen.getString(R.string.email_has_been_sent),
                ((TextView) result.findViewById(R.id.message)).getText().toString());
    }
}
