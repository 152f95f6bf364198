package eu.lanremex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.room.RoomDatabase;

import org.greenrobot.eventbus.EventBus;

import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.MainActivityHelper;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.models.Cart;
import eu.lanremex.mobile.models.GiftShopCart;
import eu.lanremex.mobile.requests.retrofit.LanreMexApiClient;
import eu.lanremex.stubs.backend.BackendServer;

/**
 * Base of the job tests: the app started as a phone starts it (the manifest's content providers,
 * then the launcher activity), talking to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;
    /** The launcher activity's controller, for the system's part (pause, resume...). */
    protected ActivityController<MainActivity> launcher;
    /** The controller of the activity opened last by follow(), for the system's part (the user leaves it...). */
    protected ActivityController<? extends Activity> followed;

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
    }

    /**
     * Points the app at a port that nobody listens on any more, as when the backend can't be reached;
     * Backend.setAddress(server.getAddress()) brings it back.
     */
    protected static void cutOffBackend() throws IOException {
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        Backend.setAddress(gone.getAddress());
    }

    /**
     * Holds the backend's answers of this route (a key of BackendServer.route) until the returned latch is
     * counted down, as a slow network does.
     */
    protected CountDownLatch holdAnswers(String key) {
        CountDownLatch release = new CountDownLatch(1);
        BackendServer.Route route = server.route(key);
        server.route(key, call -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return route.answer(call);
        });
        return release;
    }

    /**
     * A phone starts the app in a new process, the tests run in one: what the app keeps in static fields (the
     * open database, its singletons, the event bus with the fragments it calls, the carts) must not reach the next test.
     */
    @After
    public void endProcess() throws ReflectiveOperationException {
        for (Class<?> type : List.of(AppDbHelper.class, App.class, Storage.class, MainActivityHelper.class)) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof RoomDatabase) {
                ((RoomDatabase) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Cart.getInstance().destroy();
        GiftShopCart.getInstance().destroy();
    }

    /**
     * @return the launcher activity, started, with its first calls to the backend answered
     */
    protected MainActivity start() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return launcher.get();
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
     * Starts the app, as a guest who leaves the introduction (opened on the first start) unopened.
     */
    protected MainActivity startAsGuest() {
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        return main;
    }

    /**
     * Starts the app and logs in through its own login screen, as a user with this account.
     */
    protected MainActivity startLoggedIn(String login, String password) {
        MainActivity main = startAsGuest();
        logIn(main, login, password);
        return main;
    }

    /**
     * Logs in through the app's login screen, opened from the start screen.
     */
    protected void logIn(MainActivity main, String login, String password) {
        tap(main, R.id.navLogIn);
        LoginActivity screen = follow(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.username)).setText(login);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        tap(screen, R.id.loginExecuteBtn);
    }

    /** Taps a view as the user does and waits for what follows. */
    protected void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    /** Taps a view inside this view (a dialog's, a list item's) and waits for what follows. */
    protected void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        settle();
    }

    /**
     * @return the view of the shown dialog fragment of this class, opened by the activity or one of its fragments
     */
    protected static View dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        View view = dialog(activity.getSupportFragmentManager(), type);
        assertNotNull("no " + type.getSimpleName() + " shown", view);
        return view;
    }

    private static View dialog(FragmentManager manager, Class<? extends DialogFragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            View view = type.isInstance(fragment) && fragment.isAdded() ? fragment.getView()
                    : dialog(fragment.getChildFragmentManager(), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Taps a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE...) and waits for what follows.
     */
    protected void tapDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        settle();
    }

    /** Chooses the spinner's option that shows this text, as the user does. */
    protected static void choose(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Taps the item at this position of a list (a RecyclerView) as the user does and waits for what follows. */
    protected void tapItem(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        settle();
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Types this text into the field, as the user does. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the activity the app asked for last, as the system would.
     */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        followed = controller;
        settle();
        return controller.get();
    }

    /**
     * @return the text of the last toast (most of the app's toasts have their own view, default_toast)
     */
    protected static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.toastMsg)).getText().toString();
    }

    /**
     * @return the activity the app started last (its Intent), null when none
     */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
