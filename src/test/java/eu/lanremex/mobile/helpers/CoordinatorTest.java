/*
 * Checks that Coordinator shows one of its content, info and no-connection views per state, hiding
 * the others with GONE, and that the progress view is clickable only while the loader shows. setUp
 * hands it four fresh views before each test.
 */
package eu.lanremex.mobile.helpers;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatorTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own Coordinator.
     */
    private final Coordinator coordinator = new Coordinator();
    private View content, info, progress, noConnection;

    @Before
    public void setUp() {
        content = new View(RuntimeEnvironment.getApplication());
        info = new View(RuntimeEnvironment.getApplication());
        progress = new View(RuntimeEnvironment.getApplication());
        noConnection = new View(RuntimeEnvironment.getApplication());
        coordinator.setContentBox(content);
        coordinator.setInfoBox(info);
        coordinator.setProgressBarBox(progress);
        coordinator.setNoConnectionBox(noConnection);
    }

    @Test
    public void eachStateShowsOnlyItsOwnBox() {
        // The no-connection state hides both content and info.
        coordinator.showNoConnectionBox();
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, info.getVisibility());

        coordinator.showContentBox();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.GONE, noConnection.getVisibility());

        coordinator.infoBox();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void theLoaderBlocksTouchesOnlyWhileShown() {
        coordinator.showLoader();
        // A clickable overlay takes the touches meant for views below; switching to content turns
        // that off.
        assertEquals(true, progress.isClickable());
        coordinator.showContentBox();
        assertEquals(false, progress.isClickable());
    }
}
