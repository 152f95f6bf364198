package eu.lanremex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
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
        // frames come with the clock, as on a phone: by default Robolectric advances the clock for each
        // frame, so a view animation that never ends (a fragment's exit animation in a container that
        // left the window when the app changes its content view) would keep the main thread busy forever
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopBackend() {
        server.stop();
        // the next test is a new installation: Robolectric renews files and preferences, but the app
        // keeps its Room database in a static field
        AppDbHelper.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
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
     * Runs the main thread until the app is quiet: no call to the backend in progress or just
     * answered (the answers arrive on other threads), the delayed tasks and animations run.
     */
    protected void settle() {
        long deadline = System.currentTimeMillis() + 15_000;
        int rounds = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < deadline && (++rounds < 4 || server.quietFor() < 300 || retrofitBusy()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (retrofitBusy()) {
            settle(); // a timer of the last half second has called the backend
        }
    }

    /** A Retrofit call is on its way or its answer not yet handed to the main thread (a timer's call too). */
    private static boolean retrofitBusy() {
        return ((OkHttpClient) LanreMexApiClient.getClient().callFactory()).dispatcher().runningCallsCount() > 0;
    }

    /**
     * Starts the app and logs in through its own login screen, as a user with this account.
     */
    protected MainActivity startLoggedIn(String login, String password) {
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        tap(main, R.id.navLogIn);
        LoginActivity screen = follow(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.username)).setText(login);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        tap(screen, R.id.loginExecuteBtn);
        return main;
    }

    /** Taps a view as the user does and waits for what follows. */
    protected void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    /**
     * Opens the activity the app asked for last, as the system would.
     */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * @return the text of the last toast (the app's toasts have their own view, default_toast)
     */
    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMsg)).getText().toString();
    }

    /**
     * @return the activity the app started last (its Intent), null when none
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
