/*
 * Receives push data messages and turns each into at most one local notification, routed first by
 * sender topic and then by payload keys. The "moderator" topic, a "url" key and an "action" of
 * "deleted" post straight away. Returned-to-home and classified messages are area-based: the
 * device position is compared with the message's lat/lon against a user-set radius before
 * NotificationHelper posts anything. Step-counter topic messages are shown only when local
 * pedometer history exists for their target, and they also refetch the fundraising targets to
 * replace the stored ones.
 */
package eu.lanremex.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.FundraisingTargetRepository;
import eu.lanremex.mobile.responses.FundraisingTargetListResponse;
import eu.lanremex.mobile.utils.Distance;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    protected Location lastLocation = null;

    public MyFirebaseMessagingService() {
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("xxx", "Message received");

        // For topic messages the sender is "/topics/<name>"; stripping the prefix turns
        // "/topics/moderator" into "moderator" for the comparisons below.
        String topic = remoteMessage.getFrom();
        String action = null;

        if (topic != null && topic.length() > 0) {
            topic = topic.replaceFirst("/topics/", "");
        }

        Map<String, String> remoteMessageData = remoteMessage.getData();
        // Every payload value is a String, because the data map is Map<String, String>. Wrapping
        // the map lets the handlers use has/getString/getDouble, which parse those strings.
        JSONObject remoteMessageObject = new JSONObject(remoteMessageData);

        try {
            // getString throws JSONException for a missing key, so the has check keeps action null
            // when the payload carries none.
            if (remoteMessageObject.has("action") && remoteMessageObject.getString("action") != null) {
                action = remoteMessageObject.getString("action");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order of checks decides ties. Topics win over payload keys, and a "url" key wins
        // over the "deleted" action and "returnedToHome". For example, a non-topic message with
        // both url and action=deleted is shown as a URL notification.
        if (topic != null && topic.equals("moderator")) {
            moderatorNotification(remoteMessageObject);
        } else if (topic != null && topic.equals("stepcounter")) {
            stepGratzNotification(remoteMessageObject);
        } else if (remoteMessageObject.has("url")) {
            urlNotification(remoteMessageObject);
        } else {
            if (action != null && action.equals("deleted")) {
                deletedNotification(remoteMessageObject);
            } else if (remoteMessageObject.has("returnedToHome")) {
                returnedToHomeNotification(remoteMessageObject);
            } else {
                classifiedNotification(remoteMessageObject);
            }
        }
    }

    /**
     * Reads the target id from the JSON string in "extra", then loads that target's all-time
     * pedometer history. It stops silently for messages from this device or when there is no
     * history. Otherwise it posts a step-counter notification and refreshes the stored targets.
     */
    protected void stepGratzNotification(JSONObject remoteMessageObject) {
        try {
            NotificationHelper nh = new NotificationHelper(getApplicationContext());

            Gson gson = new Gson();
            JsonObject extra = gson.fromJson(remoteMessageObject.getString("extra"), JsonObject.class);
            // The history is queried before the device check, so a missing or malformed "extra"
            // ends the handler here, even for this device's own messages.
            List<UsersPedometerHistoryEntity> fundEntity = AppDbHelper.getInstance(getApplicationContext()).usersPedometerHistoryDao().getAllForFundIdAllTime(extra.get("targetId").getAsInt());
            // sent from this device - do not show it
            if (remoteMessageObject.get("deviceHash").equals(nh.md5(App.getInstance().getDeviceId(getApplicationContext())))) {
                return;
            }

            if (fundEntity == null || fundEntity.isEmpty()) {
                // no local history for this target
                return;
            }

            // Appending "" turns the title and body values into Strings for createNotification.
            nh.createNotification(remoteMessageObject.get("title") + "", remoteMessageObject.get("body") + "", remoteMessageObject, NotificationHelper.TYPE_STEP_COUNTER);

            // überschreibe fundraising targets
            FundraisingTargetRepository.getList(response -> {
                FundraisingTargetListResponse r = (FundraisingTargetListResponse) response;
                // A null response leaves the stored tables untouched. A non-null one clears both
                // targets and subjects first, so targets missing from the response disappear
                // locally. Each subject is saved before its target.
                if (r != null) {
                    AppDbHelper.getInstance(getApplicationContext()).fundraisingTargetDao().deleteAll();
                    AppDbHelper.getInstance(getApplicationContext()).fundraisingSubjectDao().deleteAll();
                    for (FundraisingTargetEntity e : r.getTargets()) {
                        e.getSubject().save(getApplicationContext());
                        e.save(getApplicationContext());
                    }
                }
            }, getApplicationContext());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moderator messages skip both the area check and the own-device check.
     */
    protected void moderatorNotification(JSONObject remoteMessageObject) {
        try {
            NotificationHelper nh = new NotificationHelper(getApplicationContext());

            nh.createNotification(remoteMessageObject.get("title") + "", remoteMessageObject.get("body") + "", remoteMessageObject, NotificationHelper.TYPE_MODERATOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected void returnedToHomeNotification(JSONObject remoteMessageObject) {

        // "found_notifications" defaults to true, so these notifications appear unless the user
        // turned them off.
        Boolean showNotification = App.getInstance().getPreferences(this).getBoolean("found_notifications", true);
        Log.d("xxx2", "Show notificationL " + showNotification);
        if (showNotification) {
            showAreaBasedNotification(remoteMessageObject, NotificationHelper.TYPE_RETURNED_TO_HOME);
        }

    }

    @SuppressLint("LongLogTag")
    protected boolean hasLocationPermissions() {
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Log.d("xxx", "Has no permission to location");
            return false;
        }

        if (Build.VERSION.SDK_INT > 28 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("xxx", "API 29: Has no permission to location");
            return false;
        }

        Log.d("xxx", "Has permission to location");
        return true;
    }

    /**
     * With permission, the area check runs later, in the SmartLocation callback after one
     * navigation-grade fix. Without permission it runs at once against the last position stored by
     * App. If that position is null, the message is treated as out of area.
     */
    protected void showAreaBasedNotification(JSONObject remoteMessageObject, String type) {
        if (hasLocationPermissions()) {
            Log.d("xxx", "Getting loaction using smart location");
            OnLocationUpdatedListener listener = location -> {
                showIfIsFromArea(location, remoteMessageObject, type);
            };
            SmartLocation.with(getApplicationContext()).location().config(LocationParams.NAVIGATION).oneFix().start(listener);
        } else {
            Log.d("xxx", "Getting loaction using stored location");
            showIfIsFromArea(App.getInstance().getMyLastPosition(getApplicationContext()), remoteMessageObject, type);
        }
    }

    @SuppressLint("LongLogTag")
    protected void showIfIsFromArea(android.location.Location location, JSONObject remoteMessageObject, String type) {
        if (isNotificaionFromDeviceArea(location, remoteMessageObject)) {
            try {
                Log.d("xxx", "Notification from area");
                NotificationHelper nh = new NotificationHelper(getApplicationContext());
                nh.createNotificationWithDeviceHash(remoteMessageObject.get("title") + "", remoteMessageObject.get("body") + "", remoteMessageObject, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("xxx", "Notification not from area");
        }
    }

    @SuppressLint("LongLogTag")
    protected boolean isNotificaionFromDeviceArea(android.location.Location deviceLoaction, JSONObject remoteMessageObject) {
        if (deviceLoaction == null) {
            Log.d("xxx", "Device location is null");
            return false;
        }
        // "notifications_scope" holds kilometres as a string, default "15", and is turned into
        // metres: "15" gives 15000.0. A non-numeric value throws here, outside the try.
        Double scope = Double.parseDouble(App.getInstance().getPreferences(this).getString("notifications_scope", "15")) * 1000;
        Log.d("xxx", "Notification radius: " + scope);
        try {
            // A missing or unparsable lat/lon throws, and the catch below treats the message as
            // out of area.
            Double notificationLat = remoteMessageObject.getDouble("lat");
            Double notificationLon = remoteMessageObject.getDouble("lon");
            Double distance = Double.valueOf(Distance.meters(notificationLat, notificationLon, deviceLoaction.getLatitude(), deviceLoaction.getLongitude()));

            // The comparison is strict, so a distance exactly equal to the radius still counts as
            // inside. For example, 15000 m away with a 15 km scope is shown.
            if (distance > scope) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("xxx", "Error: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * This is the fallback for payloads matching no other route. It uses the same area filter as
     * returned-to-home but has no preference switch.
     */
    protected void classifiedNotification(JSONObject remoteMessageObject) {
        showAreaBasedNotification(remoteMessageObject, NotificationHelper.TYPE_CLASSIFIED);
    }

    /**
     * Posts with no area or own-device check, like moderator and deleted messages.
     */
    protected void urlNotification(JSONObject remoteMessageObject) {
        NotificationHelper nh = new NotificationHelper(getApplicationContext());
        try {
            nh.createNotification(remoteMessageObject.get("title") + "", remoteMessageObject.get("body") + "", remoteMessageObject, NotificationHelper.TYPE_URL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void deletedNotification(JSONObject remoteMessageObject) {
        NotificationHelper nh = new NotificationHelper(getApplicationContext());
        try {
            nh.createNotification(remoteMessageObject.get("title") + "", remoteMessageObject.get("body") + "", remoteMessageObject, NotificationHelper.TYPE_DELETED);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
