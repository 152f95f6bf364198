/*
 * Hosts the app's main screen. On creation it shows the start fragment, prepares the local
 * database, subscribes to push topics, checks whether an update is required, may launch the intro,
 * refreshes species and user roles, and records the install referrer. Notifications reach it in
 * two ways: a local "NewNotification" broadcast refreshes the unread badge, and a launch or new
 * intent carrying a notification id opens either a step-counter dialog or the notifications
 * screen. On each resume it recounts unread notifications and, if a one-shot "autoAuth" preference
 * is set, logs in with a stored token and saves the returned account data. Shared state lives in
 * the MainActivityHelper and App singletons.
 */
package eu.lanremex.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.CreateSchema;
import eu.lanremex.mobile.db.entity.NotificationEntity;
import eu.lanremex.mobile.dialogs.StepsGratzDialog;
import eu.lanremex.mobile.dialogs.UpdateDialog;
import eu.lanremex.mobile.entities.Token;
import eu.lanremex.mobile.fragments.FragmentStart;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationSummary;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.MainActivityHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.SpeciesRequest;
import eu.lanremex.mobile.requests.VersionRequests;
import eu.lanremex.mobile.responses.SpeciesResponse;
import eu.lanremex.mobile.responses.VersionResponse;
import eu.lanremex.mobile.utils.KeyValue;

public class MainActivity extends AppCompatActivity {
    /**
     * Preference keys
     */
    public static final String MIN_VESION_CODE = "min_version_code";
    public static final String SHOW_PEDOMETER = "show_pedometer";
    public static final String PEDOMETER_SHOW_PLAY_ICON = "pedometer_show_play_icon";
    public static final String ADDED_TO_TOPIC = "added_to_topic";

    /**
     * Compared with the server's minimum version in checkAppVersion. For example, a server minimum
     * of 68 against 67 stores 68 and shows the update dialog.
     */
    public int versionCode = 67;

    public float x = 0;

    /**
     * Guards updateSpecies and is set only after a successful download. It is an instance field
     * starting at false, so a recreated activity downloads the species again.
     */
    protected boolean speciesUpdated = false;

    public boolean isSpeciesUpdated() {
        return speciesUpdated;
    }

    public void setSpeciesUpdated(boolean speciesUpdated) {
        this.speciesUpdated = speciesUpdated;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so light mode is in place before the layout below is inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        notificationIndicator = findViewById(R.id.notificationIndicator);
        bellBtn = findViewById(R.id.bellBtn);

        // Registers this activity with the helper first, because the listeners further down reach
        // the activity through MainActivityHelper.getInstance().getActivity().
        MainActivityHelper.getInstance().setActivity(this);
        MainActivityHelper.getInstance().hideLoaderOnStart();
        MainActivityHelper.getInstance().switchToFragment(new FragmentStart());

        App.getInstance().setResources(getResources());

        prepareDatabase();
        addToTopic();

        App.getInstance().setupModeratorTopic(getContext());

        // Unregistered in onDestroy. Each broadcast only schedules a badge recount through
        // notificationIndicator.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("NewNotification"));
        // Check if the application was started by clicking intent
        handleIntent(getIntent());

        // Besides starting the version request, this schedules showHideSteps and updateRoles 200
        // ms later, so they run after onCreate has returned.
        checkAppVersion();

        showIntro();

        setBellBtnListener();

        updateSpecies();

        setReffererCode();
    }

    /**
     * Kept as a field so the anonymous listener can read the referrer from the same client once
     * its connection is set up.
     */
    InstallReferrerClient referrerClient;

    /**
     * Returns at once when App reports a stored referrer. Otherwise it connects asynchronously to
     * the install referrer service and passes the referrer URL to App.setReferrer only when the
     * connection result is OK.
     */
    protected void setReffererCode() {
        if (App.getInstance().hasReferrer(this)) {
            return;
        }

        referrerClient = InstallReferrerClient.newBuilder(this).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        Log.d("xxx", "Connection established");

                        // Any failure while reading the referrer skips setReferrer. A stack trace
                        // is printed only for RemoteException; other exceptions are swallowed.
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();

                            App.getInstance().setReferrer(getContext(), referrerUrl);

                            Log.d("xxx", "REFFERER URL: " + referrerUrl);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Do nothing...
                        }

                        break;
                    // For this code, for the next one and for any unlisted code, only a log line
                    // is written and nothing is stored.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        Log.d("xxx", "API not available on the current Play Store app");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        Log.d("xxx", "Connection couldn't be established");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d("xxx", "Disconnected from service");
            }
        });
    }

    /**
     * Downloads the species list with no loader and no error display. Only a successful response
     * replaces the local table and sets the flag, so a failure keeps the old rows and leaves the
     * flag false for another try.
     */
    protected void updateSpecies() {
        if (isSpeciesUpdated()) {
            return;
        }

        SpeciesRequest request = new SpeciesRequest(this);
        HttpRequest speciesRequest = request.getList();
        speciesRequest.setShowErrors(false);
        speciesRequest.setShowLoader(false);
        speciesRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();

                if (response.isSuccess()) {

                    AppDatabase db = AppDbHelper.getInstance(getContext());
                    // The table is truncated before insertAll so that species missing from the new
                    // list are not kept.
                    db.speciesDao().truncate();
                    db.speciesDao().insertAll(((SpeciesResponse)response.getData()).getSpecies());

                    setSpeciesUpdated(true);
                }
            }
        });
        speciesRequest.execute();

    }

    /**
     * Runs 200 ms after startup, scheduled by checkAppVersion. It fetches the user menu only when
     * the user is logged in and App reports that roles are not yet updated; the log lines mark how
     * far it got.
     */
    protected void updateRoles() {
        Log.d("xxx", "updateRoles: 1");
        if (!App.getInstance().isLogged(this.getContext())) {
            return;
        }

        Log.d("xxx", "updateRoles: 2");
        if (App.getInstance().isRolesUpdated()) {
            return;
        }
        Log.d("xxx", "updateRoles: 3");

        App.getInstance().getUserMenu(getContext());
    }

    Button bellBtn;

    /**
     * Must be called again every time activity_main is re-inflated, because the new button has no
     * listener; onBackPressed does this.
     */
    protected void setBellBtnListener() {
        bellBtn.setOnClickListener(
                (v) -> {
                    Intent intent = new Intent(this, NotificationsActivity.class);
                    startActivity(intent);
                }
        );
    }

    /**
     * Subscribes to "alldevices" on every start whatever ADDED_TO_TOPIC holds. The flag is only
     * logged here, and set to true when a subscription succeeds.
     */
    protected void addToTopic() {
        SharedPreferences prefs = App.getInstance().getPreferences(this);

        Log.d("xxx2", "Added to topic: " + prefs.getBoolean(ADDED_TO_TOPIC, false));

        FirebaseMessaging.getInstance().subscribeToTopic("alldevices")
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.d("xxx", "Failed add to topic: alldevices");
                    } else {
                        Log.d("xxx", "Added to topic: alldevices");

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(ADDED_TO_TOPIC, true);
                        editor.apply();
                    }
                });
    }

    /**
     * Opens the intro over this screen until the "intro_watched" preference is true. This method
     * only reads that flag.
     */
    protected void showIntro() {
        SharedPreferences prefs = App.getInstance().getPreferences(this);
        if (prefs.getBoolean("intro_watched", false)) {
            return;
        }

        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        MainActivityHelper.getInstance().isInProgress();
        // While the helper reports an operation in progress, the back press is ignored entirely.
        if (MainActivityHelper.getInstance().isInProgress()) {
            return;
        }

        // Back first unwinds the fragment back stack. When exactly one entry is left, the base
        // layout is inflated again and the badge, bell button and listener are rebound before the
        // pop. Only an empty stack leads to the close prompt.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setContentView(R.layout.activity_main);
                notificationIndicator = findViewById(R.id.notificationIndicator);
                bellBtn = findViewById(R.id.bellBtn);
                setBellBtnListener();
            }

            getSupportFragmentManager().popBackStack();

            return;
        }

        // With nothing left to pop, back asks for confirmation: Yes finishes the activity and No
        // just dismisses the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DangerAlertDialogTheme);
        alert.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_close_the_app));
        alert.setPositiveButton(R.string.yes, (dialog, which) -> {
            finish();
        });

        alert.setNegativeButton(R.string.no, null);
        alert.show();
    }

    protected void prepareDatabase() {
        CreateSchema schema = new CreateSchema(this);
        schema.createSchema();
    }

    /**
     * Counts unread notifications 300 ms after the call, on a handler bound to the calling thread.
     * The count is shown on the badge, which is hidden at zero; for example, 3 unread shows a
     * visible "3".
     */
    public void notificationIndicator() {
        Handler handler = new android.os.Handler();
        handler.postDelayed(() -> {
            AppDatabase db = AppDbHelper.getInstance(getContext());
            List<NotificationEntity> notifications = db.notificationDao().getNotRead();

            notificationIndicator.setVisibility(notifications.size() > 0 ? View.VISIBLE : View.GONE);
            notificationIndicator.setText(String.valueOf(notifications.size()));
        }, 300 /*ms*/);
    }

    /**
     * Bound in onCreate and bound again in onBackPressed when the layout is re-inflated.
     */
    TextView notificationIndicator;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationIndicator();
        }
    };

    /**
     * Looks up the stored notification by id and does nothing if there is none. For the
     * step-counter type, stringExtra must be JSON with an integer "donation" and a string
     * "subject". Any other type opens NotificationsActivity with the entity under the key
     * "notifiaction".
     */
    protected void startNotification(int notificationId, String type, String stringExtra) {
        AppDatabase db = AppDbHelper.getInstance(this);

        NotificationEntity notification = db.notificationDao().getById(notificationId);

        if (notification != null) {
            if (type.equals(NotificationHelper.TYPE_STEP_COUNTER)) {
                StepsGratzDialog dialog = new StepsGratzDialog(0, 0);

                JsonObject extra = new Gson().fromJson(stringExtra, JsonObject.class);
                dialog.setNotificationDonation(extra.get("donation").getAsInt());
                dialog.setNotificationSubject(extra.get("subject").getAsString());

                dialog.show(getSupportFragmentManager().beginTransaction(), "stepsGratzDialog");
            } else {
                Intent intent = new Intent(this, NotificationsActivity.class);
                intent.putExtra("notifiaction", notification);
                startActivity(intent);
            }
        }
    }

    /**
     * Uses the activity-private getPreferences store, which is separate from App's store. A
     * successful response saves both pedometer flags, stores the server minimum and shows the
     * update dialog when versionCode is below it, then refreshes the steps UI.
     */
    protected void checkAppVersion() {
        final SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);

        int stored_min_version_code = prefs.getInt(MIN_VESION_CODE, 1);

        /**
         * checking main steps container visibility
         */
        Handler handler = new Handler();
        // Runs showHideSteps 200 ms after startup without waiting for the request. The success
        // listener runs it again after the pedometer flags are saved.
        handler.postDelayed(() -> {
            showHideSteps();
        }, 200);

        Handler rolesHandler = new Handler();
        rolesHandler.postDelayed(() -> {
            updateRoles();
        }, 200);

        VersionRequests request = new VersionRequests(this);

        HttpRequest requestObj = request.version();
        requestObj.setShowLoader(false);
        requestObj.setShowErrors(false);
        requestObj.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();
                if (response.isSuccess()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(SHOW_PEDOMETER, ((VersionResponse)response.getData()).isShowPedometer()).apply();
                    editor.putBoolean(PEDOMETER_SHOW_PLAY_ICON, ((VersionResponse)response.getData()).isPedometerShowPlayIcon()).apply();

                    if (versionCode < ((VersionResponse)response.getData()).getMinVersion()) {
                        editor.putInt(MIN_VESION_CODE, ((VersionResponse)response.getData()).getMinVersion()).apply();

                        // If showing the dialog throws, for example an IllegalStateException after
                        // state has been saved, the error is printed and ignored.
                        try {
                            startUpdateFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    showHideSteps();
                }
            }
        });

        requestObj.execute();
    }


    /**
     * Pokazywanie i chowanie opcji pedometra
     */
    protected void showHideSteps() {
        // Acts only when the content container holds a FragmentStart. A null result skips the
        // calls, and any other fragment type raises ClassCastException, which is caught and
        // printed so nothing changes.
        try {
            FragmentStart fragment = (FragmentStart)getSupportFragmentManager().findFragmentById(R.id.contentContainer);

            if (fragment != null) {
                fragment.setVisibilityMainStepsContainer();
                fragment.stopPedometerAfterActionEnds();
                fragment.setFootIcon();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Made non-cancelable so back presses and outside taps cannot dismiss it.
     */
    protected void startUpdateFragment() {
        DialogFragment updatefragment = new UpdateDialog();
        updatefragment.setCancelable(false);
        updatefragment.show(getSupportFragmentManager(), "Update");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        // The id is sent as a long and narrowed to int here. A missing extra gives 0, so only a
        // positive id opens a notification.
        int notificationId = (int)intent.getLongExtra("notificationId", 0);
        String type = intent.getStringExtra("type");
        String extra = intent.getStringExtra("extra");

        if (notificationId > 0) {
            startNotification(notificationId, type, extra);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge recount runs before the auto-login check on every resume.
        notificationIndicator();

        autoAuth();
    }
    /**
     * One-shot: the "autoAuth" flag is cleared before the request, so later resumes do not repeat
     * it even if the request fails. A PUT carrying the token goes out only when the stored user id
     * is positive and a token exists, and the reply is parsed as JsonResponse<Token>. A failed
     * request hides the loader and shows a toast.
     */
    protected void autoAuth() {
        SharedPreferences prefs = App.getInstance().getPreferences(this);

        if (prefs.getBoolean("autoAuth", false)) {
            prefs.edit().putBoolean("autoAuth", false).apply();

            long userId = prefs.getLong(FragmentRegistrationSummary.AUTO_AUTH_USER_ID, 0);
            String token = prefs.getString(FragmentRegistrationSummary.AUTO_AUTH_TOKEN, null);

            if (userId > 0 && token != null) {
                MainActivityHelper.getInstance().showLoader();

                HttpRequest request = new HttpRequest(this);
                request.setMethod("PUT");
                request.addParam(new KeyValue("token", token));
                request.setResponseType(new TypeToken<JsonResponse<Token>>() {}.getType());
                String url = "https://www.petregistry.example/api/auth/" + userId;
                request.setUrl(url);
                request.setSuccessResponseListener(onAutoAuthSuccessListener);
                request.setFailedResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        MainActivityHelper.getInstance().hideLoader();

                        App.getInstance().defaultToast(MainActivityHelper.getInstance().getActivity(), getResources().getString(R.string.auto_auth_failed));
                    }
                });
                request.execute();
            }
        }
    }


    /**
     * On a successful response with a non-null token, this saves the token, full name, username
     * and account type, resets preferences, checks the server for animals, loads the user menu,
     * and runs the classified action when flagged. A successful response with a null token does
     * nothing, and an unsuccessful one shows an invalid-credentials toast.
     */
    protected ResponseListener onAutoAuthSuccessListener = new ResponseListener() {
        @Override
        public void run() {
            JsonResponse response = getResponse();
            App app = App.getInstance();

            if (response.isSuccess()) {
                String accessToken = ((Token)response.getData()).getToken();

                if (accessToken != null) {
                    app.saveToken(getContext(), accessToken);

                    app.saveUserFullname(getContext(), ((Token)response.getData()).getFirstName(), ((Token)response.getData()).getLastName());
                    app.saveUsername(getContext(), ((Token)response.getData()).getUsername());
                    app.saveAccountType(getContext(), ((Token)response.getData()).getAccountType());

                    // Passed to checkIfHasAnimalsOnServer below. It shows the logged-in toast and
                    // refreshes the start fragment's visibility, ignoring any error, including a
                    // fragment of another type.
                    Runnable callback = () -> {
                            App.getInstance().defaultToast(MainActivityHelper.getInstance().getActivity(), App.getInstance().getResources().getString(R.string.successfuly_logged_in));

                        try {
                            FragmentStart fragmentIndex = (FragmentStart)getSupportFragmentManager().findFragmentById(R.id.contentContainer);
                            if (fragmentIndex != null) {
                                fragmentIndex.setVisibilty();
                            }
                        }  catch (Exception e) {
                            // do nothing
                        }
                    };

                    app.resetPreferences(MainActivityHelper.getInstance().getActivity());
                    app.checkIfHasAnimalsOnServer(MainActivityHelper.getInstance().getActivity(), callback);

                    app.getUserMenu(getContext());

                    if (((Token)response.getData()).isHasNotConnectedClassified()) {
                        App.getInstance().hasNotConnectedClassifiedAction(MainActivityHelper.getInstance().getActivity());
                    }
                }
            } else {
                app.defaultToast(MainActivityHelper.getInstance().getActivity(), app.getResources().getString(R.string.invalid_credentials));
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Paired with the receiver registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Lets anonymous listener classes, in which this refers to the listener, reach the activity as
     * a Context.
     */
    public Context getContext() {
        return this;
    }
}
