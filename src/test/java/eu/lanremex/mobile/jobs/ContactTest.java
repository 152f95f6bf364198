/*
 * A guest opens the contact screen and taps write email. The next started intent must be
 * ACTION_SENDTO to a mailto: URI built from the contact_email string.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.ContactActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;

public class ContactTest extends AppTest {

    @Test
    public void aUserWritesToTheRegistry() {
        MainActivity main = startAsGuest();
        tap(main, R.id.navContact);
        ContactActivity contact = follow(ContactActivity.class);
        tap(contact, R.id.writeEmail);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + contact.getString(R.string.contact_email), mail.getDataString());
    }
}
