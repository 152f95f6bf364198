package eu.lanremex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import eu.lanremex.mobile.http.Backend;
import eu.lanremex.stubs.backend.BackendServer;

/**
 * Base of the job tests: the app started as a phone starts it (the manifest's content providers,
 * then the launcher activity), talking to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws IOException {
        server = BackendServer.start(0);
        Backend.setAddress(server.getAddress());
        // the host's part: a phone starts the manifest's providers before the first activity
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "eu.lanremex.mobile.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "eu.lanremex.mobile.com.squareup.picasso");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * @return the launcher activity, started, with its first calls to the backend answered
     */
    protected MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs the main thread until the app is quiet: the backend's answers (which arrive on other threads)
     * delivered, the delayed tasks and animations run.
     */
    protected static void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10_000;
        while (System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() - quietSince > 500) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps a view as the user does and waits for what follows. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    /**
     * @return the activity the app started last (its Intent), null when none
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
