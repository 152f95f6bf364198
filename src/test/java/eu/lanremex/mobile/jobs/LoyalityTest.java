/*
 * Follows the referral flow from both sides: a logged-in user gets a code and shares it, logs out
 * so a second user can register with it through RegistrationJobTest's registerOwnerWithAnimal,
 * then logs back in to see the referral on each tab of the loyalty screen. The LoyalityCode object
 * taken from the store is later changed directly to stand for the chip being handed over, so the
 * following tab reads reflect that change. tab, row and text are small view helpers: tab switches
 * a tab and settles, row reads a view in the list's first row, text reads a TextView.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import eu.lanremex.mobile.DefaultToolbarActivity;
import eu.lanremex.mobile.HowItWorksActivity;
import eu.lanremex.mobile.LoyalityActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.stubs.backend.LoyalityCode;

public class LoyalityTest extends RegistrationJobTest {

    @Test
    public void aUserSharesACodeAndEarnsAChip() {
        server.store().addUser("anna@example.com", "Tajne123", "wlasc", "Anna", "Nowak");
        MainActivity main = startLoggedIn("anna@example.com", "Tajne123");
        tap(main, R.id.navLoyality);
        LoyalityActivity loyality = follow(LoyalityActivity.class);
        tap(follow(HowItWorksActivity.class), R.id.understand); // on the first visit
        assertEquals("0", text(loyality, R.id.totalToGet));

        tap(loyality, R.id.getCode);
        DefaultToolbarActivity codeScreen = follow(DefaultToolbarActivity.class);
        String code = text(codeScreen, R.id.code);
        LoyalityCode stored = server.store().loyalityCodes.get(code);
        assertEquals("anna@example.com", stored.owner.login);
        tap(codeScreen, R.id.share);
        // The started intent carries the share intent under EXTRA_INTENT, as a chooser intent
        // does, so the shared text is read from that inner intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        tap(main, R.id.navLogOut); // Ewa registers on this phone with the code
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        registerOwnerWithAnimal(main, "ewa@example.com", "616093900012345", code);
        nextStarted(); // the payment, left for later
        logIn(main, "anna@example.com", "Tajne123");
        tap(main, R.id.navLoyality);
        loyality = follow(LoyalityActivity.class);
        assertEquals("1", text(loyality, R.id.totalToGet));
        tab(loyality, 3);
        assertEquals(loyality.getString(R.string.used), row(loyality, R.id.label));
        tab(loyality, 1);
        assertEquals("Ewa L.", row(loyality, R.id.fullname));
        assertEquals("616093900012345", row(loyality, R.id.city));

        // Setting received on the same object the store holds means the next read from the server
        // reports the chip as received, with no further call needed.
        stored.received = true; // the registry hands the chip over
        tab(loyality, 2);
        assertEquals(loyality.getString(R.string.received), row(loyality, R.id.chipstotake));
        assertEquals("1", text(loyality, R.id.headInfoTxt2));

        tap(main, R.id.navLoyality); // the introduction is not shown again
        follow(LoyalityActivity.class);
        assertNull(nextStarted());
    }

    /**
     * Selects a tab by position and settles so that its list is filled before row reads it.
     */
    private void tab(LoyalityActivity loyality, int position) {
        ((TabLayout) loyality.findViewById(R.id.tabs)).getTabAt(position).select();
        settle();
    }

    private static String row(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Only adapter position 0 is read, so each tab's checks rely on the referral being the
        // first row; findViewHolderForAdapterPosition returns null when that row is not laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
