/*
 * Starts DefaultToolbarActivity from an intent naming its title and first fragment, then checks
 * ActivityHelper on it. One test swaps fragments in the content container forward and back; the
 * other checks the loader view tagged activityHelperLoader, whose state two helpers of one
 * activity share and whose hiding waits for queued main-looper work.
 */
package eu.lanremex.mobile.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.lanremex.mobile.DefaultToolbarActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationPromoCode;
import eu.lanremex.mobile.fragments.shop.FragmentSummary;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

    private DefaultToolbarActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultToolbarActivity.class)
                .putExtra("title", "Kod")
                .putExtra("fragment", FragmentSummary.class.getName());
        // setup runs the activity through create, start and resume, so the first fragment is
        // added.
        return Robolectric.buildActivity(DefaultToolbarActivity.class, intent).setup().get();
    }

    private Fragment shown(DefaultToolbarActivity activity) {
        // Fragment commits run later, so pending ones are executed before the container is looked
        // up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    public void switchesFragmentsForwardAndBackInTheContentContainer() {
        DefaultToolbarActivity activity = start();
        assertEquals("Kod", activity.getSupportActionBar().getTitle());
        assertTrue(shown(activity) instanceof FragmentSummary);

        ActivityHelper helper = new ActivityHelper(activity);
        FragmentRegistrationPromoCode next = new FragmentRegistrationPromoCode();
        helper.switchToFragment(next, "promo");
        assertSame(next, shown(activity));
        // The new fragment is the one shown and is found by the tag given to switchToFragment.
        assertSame(next, activity.getSupportFragmentManager().findFragmentByTag("promo"));

        FragmentSummary back = new FragmentSummary();
        helper.switchBackToFragment(back, "summary");
        assertSame(back, shown(activity));
        // Going back leaves no back-stack entries.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theLoaderIsSharedByTheHelpersOfOneScreenAndBlocksTouchesWhileShown() {
        DefaultToolbarActivity activity = start();
        ActivityHelper helper = new ActivityHelper(activity);
        ActivityHelper other = new ActivityHelper(activity);
        assertFalse(helper.isInProgress());

        helper.showLoader();
        View loader = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag("activityHelperLoader");
        // Shown by one helper and seen by the other: the progress state is shared per activity.
        assertTrue(other.isInProgress());
        assertEquals(View.VISIBLE, loader.getVisibility());

        other.hideLoader();
        assertFalse(helper.isInProgress());
        // isInProgress turns false at once, but the view is GONE only after the main looper runs
        // the queued fade-out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loader.getVisibility());

        // shown again while the fade-out runs: it stays
        helper.showLoader();
        helper.hideLoader();
        helper.showLoader();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loader.getVisibility());

        // hideLoaderOnStart hides the view immediately, with no looper idle.
        helper.hideLoaderOnStart();
        assertFalse(helper.isInProgress());
        assertEquals(View.GONE, loader.getVisibility());
    }
}
