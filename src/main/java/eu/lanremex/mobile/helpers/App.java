/*
 * App is a singleton, created on first use, that keeps the app's per-user state in the
 * "MainActivity" shared preferences file and also wraps common UI helpers. Most methods take a
 * Context only to reach that file, so the string constants below are its keys, and each
 * getter/setter pair must use the same key. Login state comes from the stored token. Moderator
 * topic sync, the animals check and logout all read it. Network-backed helpers send requests
 * asynchronously and write results back to preferences, so callers see those results on a later
 * read, not in the return value.
 */
package eu.lanremex.mobile.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationSummary;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.models.Cart;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.responses.UserResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.MessageEvent;
import eu.lanremex.mobile.utils.Position;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class App {


    /**
     * Shared instance, created by the first getInstance call.
     */
    protected static App instance;

    /**
     * Keys in the shared preferences file. A setter and its getter must use the same key, and
     * renaming a key leaves values already stored under the old name unread.
     */
    public static String ACCOUNT_TYPE = "account_type";
    public static String USERNAME = "username";
    public static String SH_TOKEN_KEY = "token";
    public static String MY_LAST_POSITION_LAT = "myLastPositionLat";
    public static String MY_LAST_POSITION_LNG = "myLastPositionLng";
    public static String USER_FULLNAME = "user_fullname";
    public static String CURRENT_SESSION_STEPS = "currentSessionSteps";
    public static String STEPS_ON_START = "stepsOnStart";
    public static String STEPS_ON_START_IS_SET = "stepsOnStartIsSet";
    public static String IS_MODERATOR = "is_moderator";
    public static String ADDED_TO_MODERATOR_TOPIC = "added_to_moderator_topic";
    /**
     * These PREF_ constants are final. The keys above are mutable statics, so reassigning one
     * would redirect every read and write that uses it.
     */
    final static public String PREF_RESOURCE_LIST = "PREF_RESOURCE_LIST";
    final static public String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    final static public String PREF_HAS_ANIMALS = "HAS_ANIMALS";
    final static public String PREF_LOYALITY_INTRO_SHOWED = "PREF_LOYALITY_INTRO_SHOWED";
    final static public String PREF_LOYALITY_ALLOWED = "LOYALITY_ALLOWED";
    final static public String PREF_PAYU_CARDS_ALLOWED = "PAYU_CARDS_ALLOWED";
    final static public String PREF_OWNER_VERIFICATION_ALLOWED = "OWNER_VERIFICATION_ALLOWED";
    final static public String PREF_REFERRER = "PREF_REFERRER";
    /**
     * Caches the messaging token fetched in getRegistrationToken.
     */
    final static public String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    public static String BACKGROUND_LOCATION_ASKED = "background_location_asked";
    public static String DONT_ASK_AGAIN = "dont_ask_again";
    public static String LAST_NOTIFICATIONS_CHECK = "last_notifications_check";

    public int getStepsFromSensor() {
        return stepsFromSensor;
    }

    public void setStepsFromSensor(int stepsFromSensor) {
        this.stepsFromSensor = stepsFromSensor;
    }

    /**
     * Kept only in memory on the singleton, unlike the session step counts held in preferences, so
     * it starts again at its initial value when the process restarts.
     */
    private int stepsFromSensor = 0;
    private boolean firstRecive = true;

    public boolean isFirstRecive() {
        return firstRecive;
    }

    public void setFirstRecive(boolean firstRecive) {
        this.firstRecive = firstRecive;
    }

    protected String token;
    /**
     * Must be set before logout, which reads its toast text through this field.
     */
    protected Resources resources;
    /**
     * Overwritten on every getDeviceId call.
     */
    protected String uniqueID = null;
    protected boolean resultRefreshed = false;
    protected boolean rolesUpdated = false;

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public boolean isResultRefreshed() {
        return resultRefreshed;
    }

    public void setResultRefreshed(boolean resultRefreshed) {
        this.resultRefreshed = resultRefreshed;
    }

    public boolean isRolesUpdated() {
        return rolesUpdated;
    }

    public void setRolesUpdated(boolean rolesUpdated) {
        this.rolesUpdated = rolesUpdated;
    }


    /**
     * Created on the first call and reused afterwards. The constructor takes no Context, so all
     * context-dependent work happens in each method call.
     */
    public static App getInstance() {
        if (App.instance == null) App.instance = new App();
        return App.instance;
    }

    /**
     * The context must be an Activity, because the layout is inflated through its LayoutInflater;
     * any other Context throws ClassCastException. The toast appears at the top, offset 100 px
     * from the edge, for LENGTH_SHORT.
     */
    public void alertToast(Context context, String msg) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.toastMsg);
        textView.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same as the two-argument form, except the caller passes the duration, normally
     * Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public void alertToast(Context context, String msg, int duration) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.toastMsg);
        textView.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.setDuration(duration);
        toast.show();
    }


    /**
     * Uses the default_toast layout instead of alert_toast, with the same Activity requirement and
     * top placement.
     */
    public void defaultToast(Context context, String msg) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.default_toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.toastMsg);
        textView.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Like defaultToast, but anchored to the bottom and raised 100 px.
     */
    public void bottomToast(Context context, String msg) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.default_toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.toastMsg);
        textView.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * An empty string here means logged out, because isLogged only checks for a non-empty token;
     * logout relies on this.
     */
    public void saveToken(Context context, String token) {
        getPreferences(context).edit().putString(SH_TOKEN_KEY, token).commit();
    }

    /**
     * Keeps the "moderator" topic subscription in line with stored state. It subscribes when
     * logged in as a moderator and not yet subscribed. It unsubscribes when subscribed but either
     * logged out or no longer a moderator. In every other case it does nothing.
     */
    public void setupModeratorTopic(Context context){
        if(this.isLogged(context) && getPreferences(context).getBoolean(IS_MODERATOR, false) && !getPreferences(context).getBoolean(ADDED_TO_MODERATOR_TOPIC, false)){
            FirebaseMessaging.getInstance().subscribeToTopic("moderator")
                    .addOnCompleteListener(task -> {
                        // The flag is set only after a successful subscribe, so a failed attempt
                        // leaves it false and the next call retries.
                        if(task.isSuccessful()){
                            SharedPreferences.Editor editor = getPreferences(context).edit();
                            editor.putBoolean(ADDED_TO_MODERATOR_TOPIC, true);
                            editor.apply();
                        }
                    });
        }else if(getPreferences(context).getBoolean(ADDED_TO_MODERATOR_TOPIC, false) && (!this.isLogged(context) || !getPreferences(context).getBoolean(IS_MODERATOR, false) )){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("moderator")
                    .addOnCompleteListener(task -> {
                        // Likewise, the flag stays true after a failed unsubscribe, so a later
                        // call tries again.
                        if(task.isSuccessful()){
                            SharedPreferences.Editor editor = getPreferences(context).edit();
                            editor.putBoolean(ADDED_TO_MODERATOR_TOPIC, false);
                            editor.apply();
                        }
                    });
        }
    }

    public void setIsModerator(Context context, boolean val){
        getPreferences(context).edit().putBoolean(IS_MODERATOR, val).commit();
    }

    public boolean isModerator(Context context){
        boolean val = false;

        // Any RuntimeException while reading, such as a value of another type stored under this
        // key, yields false.
        try {
            val = getPreferences(context).getBoolean(IS_MODERATOR, false);
        } catch (RuntimeException e) {

        }


        return val;
    }

    public void saveCurrentSessionSteps(Context context, int val){
        getPreferences(context).edit().putInt(CURRENT_SESSION_STEPS, val).commit();
    }

    public int getCurrentSessionSteps(Context context){
        return getPreferences(context).getInt(CURRENT_SESSION_STEPS, 0);
    }

    /**
     * Reads, increments and writes back the stored count. A stored 41 is written and returned as
     * 42; a missing value starts from 0 and returns 1.
     */
    public int increaseCurrentSessionSteps(Context context){
        int currentSessionSteps = getCurrentSessionSteps(context);
        currentSessionSteps += 1;
        saveCurrentSessionSteps(context, currentSessionSteps);

        return currentSessionSteps;
    }

    /**
     * Also clears the "is set" flag, so the next saveStepsOnStart records a fresh baseline.
     */
    public void resetCurrentSessionSteps(Context context){
        saveCurrentSessionSteps(context, 0);
        saveStepsOnStartIsSet(context, false);
    }

    /**
     * Stores the baseline and marks it as set, in two separate commits.
     */
    public void saveStepsOnStart(Context context, int stepsOnStart){
        getPreferences(context).edit().putInt(STEPS_ON_START, stepsOnStart).commit();
        saveStepsOnStartIsSet(context, true);
    }

    public int getStepsOnStart(Context context){
        return getPreferences(context).getInt(STEPS_ON_START, 0);
    }

    public void saveStepsOnStartIsSet(Context context, boolean val){
        getPreferences(context).edit().putBoolean(STEPS_ON_START_IS_SET, val).commit();
    }

    public boolean getStepsOnStartIsSet(Context context){
        return getPreferences(context).getBoolean(STEPS_ON_START_IS_SET, false);
    }

    /**
     * Null is stored as an empty string, so getAccountType never returns null and
     * isClinicAccountType can call equals on it.
     */
    public void saveAccountType(Context context, String type) {
        String txt = "";

        if (type != null) txt = type;

        getPreferences(context).edit().putString(ACCOUNT_TYPE, txt).commit();
    }

    /**
     * Compares against one fixed account-type code. An unset type reads as "" and gives false.
     */
    public boolean isClinicAccountType(Context context) {
        return getAccountType(context).equals("leczn");
    }

    public String getAccountType(Context context) {
        return getPreferences(context).getString(ACCOUNT_TYPE, "");
    }

    /**
     * Null name parts become empty, so ("Ann", null) stores "Ann " with a trailing space.
     */
    public void saveUserFullname(Context context, String firstname, String lastname) {
        String fname = "";
        if (firstname != null) fname = firstname;
        String lname = "";
        if (lastname != null) lname = lastname;

        getPreferences(context).edit().putString(USER_FULLNAME, fname + " " + lname).commit();
    }

    public void saveUsername(Context context, String username) {
        getPreferences(context).edit().putString(USERNAME, username).commit();
    }

    /**
     * Returns "" when no token was ever saved.
     */
    public String getToken(Context context) {
        return getPreferences(context).getString(SH_TOKEN_KEY, "");
    }

    public SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. All keys above live in this one file; the fallback
        // device ID uses its own file (see getDeviceId).
        return context.getSharedPreferences("MainActivity", 0);
    }

    /**
     * Any non-empty token counts as logged in; the token itself is not checked here.
     */
    public boolean isLogged(Context context) {
        if (!this.getToken(context).equals("")) return true;
        return false;
    }


    /**
     * Does nothing when no view has focus. Any exception is only printed.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SHOW_FORCED asks the input method to show even though the user did not request it. Like
     * hideKeyboard, it needs a focused view.
     */
    public static void showKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view != null) imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a single location fix and returns at once. The coordinates are written later from
     * the callback, so right after this call getMyLastPosition may still see an older or missing
     * value.
     */
    public void saveMyPosition(Context context) {
        SmartLocation.with(context).location()
                .config(LocationParams.BEST_EFFORT)
                .oneFix()
                .start(location -> {
                    if (location == null) return;
                    try {
                        SharedPreferences preferences = App.getInstance().getPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Coordinates are stored as strings and parsed back with
                        // Double.parseDouble in getMyLastPosition.
                        editor.putString(MY_LAST_POSITION_LAT, String.valueOf(location.getLatitude()));
                        editor.putString(MY_LAST_POSITION_LNG, String.valueOf(location.getLongitude()));
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Reads the pair saved by saveMyPosition, which is a different key pair from saveLastLocation.
     * Returns null unless both values are present and non-empty, and applies no age check.
     */
    public Location getMyLastPosition(Context context) {
        SharedPreferences preferences = App.getInstance().getPreferences(context);
        String lat = preferences.getString(MY_LAST_POSITION_LAT, null);
        String lng = preferences.getString(MY_LAST_POSITION_LNG, null);

        Location location = null;

        if (lat != null && lng != null && !lat.equals("") && !lng.equals("")) {
            location = new Location("app");
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
        }

        return location;
    }

    /**
     * Reads the keys written by saveLastLocation but returns the raw strings. Each coordinate
     * falls back to its given default, and there is no age check.
     */
    public Position getLastKnownPosition(Activity context, String defaultLatitude, String defaultLongtitude) {
        SharedPreferences preferences = App.getInstance().getPreferences(context);
        Position position = new Position();

        position.setLatitude(preferences.getString("last_lattitude", defaultLatitude));
        position.setLongtitude(preferences.getString("last_longtitude", defaultLongtitude));

        return position;
    }

    public void saveLastLocation(Context context, Location location) {
        SharedPreferences preferences = App.getInstance().getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Unix seconds; getLastSavedLocation compares this value against the current time to
        // expire the location.
        String time = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        editor.putString("last_lattitude", String.valueOf(location.getLatitude()));
        editor.putString("last_longtitude", String.valueOf(location.getLongitude()));
        editor.putString("last_location_update_time", time);

        editor.apply();
    }

    /**
     * Returns the saved location only if it is at most 30 minutes old. Example: saved at 1000 s
     * and now 2900 s gives a threshold of 2900 - 1800 = 1100, which is greater than 1000, so null
     * is returned. At 2700 s the threshold is 900, so the location is returned.
     */
    public Location getLastSavedLocation(Context context) {
        SharedPreferences preferences = App.getInstance().getPreferences(context);
        String longtitude = preferences.getString("last_longtitude", null);
        String lattitude = preferences.getString("last_lattitude", null);
        String timeStr = preferences.getString("last_location_update_time", null);

        if (longtitude != null && lattitude != null && timeStr != null) {
            Location location;
            Long timeThreshold = System.currentTimeMillis() / 1000 - (30 * 60);
            Long saveTime = Long.parseLong(timeStr);

            if (timeThreshold > saveTime) return null;
            location = new Location("app");
            location.setLatitude(Double.parseDouble(lattitude));
            location.setLongitude(Double.parseDouble(longtitude));
            return location;
        }

        return null;

    }

    /**
     * Tries three sources in order and keeps the first non-null one: the ANDROID_ID setting, then
     * the hardware serial, then a random UUID. The UUID is stored in its own preferences file so
     * later calls return the same value.
     */
    public String getDeviceId(Context context) {

        uniqueID = Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);


        if (uniqueID == null) {
            // From API 26 (O) on, the serial is read through Build.getSerial() instead of the
            // Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                uniqueID = Build.getSerial();
            } else {
                uniqueID = Build.SERIAL;
            }
        }

        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    App.PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(App.PREF_UNIQUE_ID, null);
            // Generated only once; later calls read the stored UUID back.
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(App.PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }

        return uniqueID;
    }

    /**
     * Returns true only from the cached flag. When the flag is not cached, it starts a server
     * check and returns false for now; a later call returns true if that check found an animal. A
     * logged-out user always gets false.
     */
    public boolean hasAnyAnimals(final Context context) {
        if (!isLogged(context)) return false;

        SharedPreferences preferences = App.getInstance().getPreferences(context);
        final boolean hasAnimals = preferences.getBoolean(App.PREF_HAS_ANIMALS, false);

        if (hasAnimals) return true;

        checkIfHasAnimalsOnServer(context, null);

        return false;
    }


    /**
     * Asks whether to connect classifieds with the account. On "yes" it shows the loader, sends
     * the request, and hides the loader on either outcome. The dialog cannot be dismissed without
     * choosing, and a null context does nothing.
     */
    public void hasNotConnectedClassifiedAction(final Context context) {
        if (context != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.you_have_not_connected_animals));
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {

                MainActivityHelper.getInstance().showLoader();

                HttpRequest request = new ClassifiedRequests(context).connectWithAccount();
                request.setSuccessResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        MainActivityHelper.getInstance().hideLoader();
                        // A response marked unsuccessful hides the loader without any toast.
                        if (this.getResponse().isSuccess())
                            App.getInstance().defaultToast(context, context.getResources().getString(R.string.classified_connected_with_account));
                    }
                });

                request.setFailedResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        MainActivityHelper.getInstance().hideLoader();
                        App.getInstance().defaultToast(context, context.getResources().getString(R.string.cant_connect_to_server));
                    }
                });

                request.execute();
            });

            builder.setNegativeButton(R.string.no, null);
            builder.setCancelable(false);
            builder.show();
        }

    }


    /**
     * Fetches at most one paid animal, just to learn whether any exist. new Handler() binds to the
     * calling thread's Looper, so the caller must be on a thread that has one. The request is then
     * built and sent on that thread after the current message.
     */
    public void checkIfHasAnimalsOnServer(Context context, Runnable onResult) {

        Handler handler = new Handler();
        handler.post(() -> {

            ArrayList<KeyValue> filters = new ArrayList<>();
            KeyValue el = null;

            el = new KeyValue("limit", "1");
            filters.add(el);
            el = new KeyValue("offset", "0");
            filters.add(el);

            el = new KeyValue("paid", "1");
            filters.add(el);

            SharedPreferences preferences = App.getInstance().getPreferences(context);

            boolean hasAnimals = preferences.getBoolean(App.PREF_HAS_ANIMALS, false);


            HttpRequest request = new AnimalsRequests(context).getAll(filters);
            request.setShowLoader(false);
            request.setShowErrors(false);
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    JsonResponse jsonResponse = this.getResponse();
                    if (jsonResponse.isSuccess()) {
                        AnimalsResponse response = (AnimalsResponse) jsonResponse.getData();

                        if (response.getAnimals() != null) {

                            // Only ever sets the flag to true. An empty list leaves the stored
                            // value unchanged; resetPreferences is what clears it.
                            if (response.getAnimals().size() > 0) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean(App.PREF_HAS_ANIMALS, true);
                                editor.apply();
                            }
                        }

                        // onResult runs only for a successful response, never on failure.
                        if (onResult != null) onResult.run();

                    }


                }
            });


            request.execute();
        });


    }

    /**
     * Loads the resources the user may access and stores them as a set for hasResource. It then
     * flags the home menu for refresh, posts an event and marks roles as updated. A failure is
     * only logged and leaves the stored list as it was.
     */
    public void getUserMenu(final Context context) {
        HttpRequest request = new UsersRequests(context).getMenu();
        request.setShowErrors(false);
        request.setShowLoader(false);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {

                JsonResponse response = this.getResponse();


                if (!response.isSuccess()) return;

                if (((UserResponse) response.getData()).getMenu() != null) {
                    ArrayList<String> listMenu = ((UserResponse) response.getData()).getMenu();
                    // Duplicates collapse in the set, and the stored set keeps no order.
                    Set<String> setMenu = new HashSet<>();
                    setMenu.addAll(listMenu);

                    Log.d("TAG245", "run: "+setMenu.toString());

                    App.this.setResources(context, setMenu);
                    Storage.getInstance().setRefreshHomeMenu(true);
                    EventBus.getDefault().post(new MessageEvent());

                    rolesUpdated = true;
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                Log.d("xxx", "Cannot get info about menu");
            }
        });
        request.execute();
    }

    /**
     * Clears the cached animals and loyalty flags. Putting a null string removes that key.
     */
    public void resetPreferences(Context context) {
        SharedPreferences preferences = App.getInstance().getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(App.PREF_HAS_ANIMALS, false);
        editor.putBoolean(App.PREF_LOYALITY_ALLOWED, false);
        editor.putString(FragmentRegistrationSummary.AUTO_AUTH_TOKEN, null);
        editor.putLong(FragmentRegistrationSummary.AUTO_AUTH_USER_ID, 0l);
        editor.apply();
    }

    /**
     * Passing null removes the stored list, as logout does; after that, hasResource returns false.
     */
    public void setResources(Context context, Set<String> setMenu) {
        SharedPreferences preferences = App.getInstance().getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(App.PREF_RESOURCE_LIST, setMenu);
        editor.apply();
    }

    /**
     * Returns false when no list has been stored yet or when the name is not in it.
     */
    public boolean hasResource(Context context, String strMenu) {
        SharedPreferences preferences = App.getInstance().getPreferences(context);
        Set<String> setMenu = preferences.getStringSet(App.PREF_RESOURCE_LIST, null);

        if (setMenu == null) return false;

        return setMenu.contains(strMenu);
    }

    /**
     * Returns the cached messaging token, or "" when none is cached yet. In that case it also
     * starts an asynchronous fetch that stores the token, so a later call returns it.
     */
    public String getRegistrationToken(final Context ctx) {
        final SharedPreferences preferences = App.getInstance().getPreferences(ctx);
        String val = preferences.getString(App.FIREBASE_TOKEN,"");
        if(val == null || val.equals("")){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w("xxx", "Firebase token: getInstanceId failed", task.getException());
                            return;
                        }


                        try {
                            String token = task.getResult().getToken();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(App.FIREBASE_TOKEN, token);
                            editor.apply();
                        } catch (Exception e) {
                            Log.d("xxx", e.getMessage());
                        }

                    });
            // val is empty or null at this point; normalising it means this method never returns
            // null.
            val = "";
        }

        return val;
    }

    /**
     * Order matters here. The moderator flag is cleared before setupModeratorTopic so that call
     * takes the unsubscribe branch. The toast needs the Resources set through
     * setResources(Resources), and ctx must be an Activity.
     */
    public void logout(Context ctx){

        App.getInstance().setIsModerator(ctx, false);
        App.getInstance().setupModeratorTopic(ctx);
        App.getInstance().saveToken(ctx, "");
        App.getInstance().defaultToast(ctx, this.getResources().getString(R.string.succesfully_logged_out));
        this.setResources(ctx, null);
        Cart.getInstance().destroy();
    }


    public void setBackgroundLocationAsked(Context context, boolean val) {
        getPreferences(context).edit().putBoolean(BACKGROUND_LOCATION_ASKED, val).commit();
    }

    public boolean getBackgroundLocationAsked(Context context) {
        return getPreferences(context).getBoolean(BACKGROUND_LOCATION_ASKED, false);
    }

    /**
     * The value is stored as given; callers decide its format.
     */
    public void setLastNotificationsCheck(Context context, String val) {
        getPreferences(context).edit().putString(LAST_NOTIFICATIONS_CHECK, val).commit();
    }

    public String getLastNotificationsCheck(Context context) {
        return getPreferences(context).getString(LAST_NOTIFICATIONS_CHECK, "");
    }

    public void setDontAskAgain(Context context, boolean val) {
        getPreferences(context).edit().putBoolean(DONT_ASK_AGAIN, val).commit();
    }

    public boolean getDontAskAgain(Context context) {
        return getPreferences(context).getBoolean(DONT_ASK_AGAIN, false);
    }

    /**
     * True for any non-empty stored referrer.
     */
    public boolean hasReferrer(Context ctx){
        if(getReferrer(ctx).equals("")) return false;
        return true;
    }

    public String getReferrer(Context ctx){
        return getPreferences(ctx).getString(App.PREF_REFERRER, "");
    }

    public void setReferrer(Context ctx, String referrer){
        getPreferences(ctx).edit().putString(App.PREF_REFERRER, referrer).commit();
    }
}
