/*
 * Checks that the share tile opens a system chooser that wraps a plain-text ACTION_SEND, carrying
 * the install message, a newline and the app's link.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;

public class ShareTest extends AppTest {

    @Test
    public void aUserSharesTheAppsLink() {
        MainActivity main = startAsGuest();
        tap(main, R.id.navShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overload reads the wrapped send intent out of the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.install_lanremex_app) + "\nhttps://www.petapp.example/mobile",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
