/*
 * Runs as a sticky foreground service that listens to the step detector and step counter sensors
 * and keeps a current-session step total through App. The detector listener adds one step per
 * event. The counter listener subtracts a stored baseline from the sensor's running total, and
 * both listeners write the same session total. After each update the total is broadcast, passed to
 * App.setStepsFromSensor and shown in the notification. The notification adds that total to
 * today's sum from the pedometer history table, and it reloads that sum only when built with
 * getTodaySteps true.
 */
package eu.lanremex.mobile.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.helpers.App;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StepsCountService extends Service {

    /**
     * Serves both as the foreground notification id and as the suffix of the broadcast action, so
     * receivers must listen for STEP_COUNTER_13371.
     */
    public static final int START_ID = 13371;
    public static final String STEPS_DATA = "STEPS_DATA";
    public static final String ACTIVITY_NAME = "STEP_COUNTER_";

    public static final String NOTIFICATION_CHANNEL_ID = "eu.lanremex.mobile";
    public static final String CHANNEL_NAME = "Steps count service";

    /**
     * Assigned only in onStartCommand, so it is null if the service is destroyed before any start
     * command.
     */
    SensorManager sensorManager;

    /**
     * Cached between notifications. Listener updates pass false, so they reuse the last sum loaded
     * from the database.
     */
    private int todaySteps = 0;

    /**
     * Tracks the cumulative step counter sensor and derives the steps of the current session from it.
     */
    private final SensorEventListener stepCounterListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (getApplicationContext() == null) {
                return;
            }
            if (sensorEvent.values.length < 1) {
                return;
            }

            // The counter reports a running total as a float. The cast truncates it to int.
            int steps = (int) sensorEvent.values[0];
            int stepsOnStart = App.getInstance().getStepsOnStart(getApplicationContext());

            boolean stepsOnStartIsSet = App.getInstance().getStepsOnStartIsSet(getApplicationContext());
            // A reading equal to or below the baseline, as after the counter resets, goes to the
            // else branch and becomes the new baseline.
            boolean stepsInSessionIncreased = stepsOnStart < steps;
            if (stepsOnStartIsSet && stepsInSessionIncreased) {
                int stepsInSession;
                stepsInSession = steps - stepsOnStart;
                // Throttles updates. With baseline 1000, saved session 20 and a reading of 1026,
                // stepsInSession is 26 and 26 - 5 = 21 > 20, so 26 is saved. A reading of 1025
                // gives 20, which is not above 20, so nothing changes.
                if (stepsInSession - 5 > App.getInstance().getCurrentSessionSteps(getApplicationContext())) {
                    App.getInstance().saveCurrentSessionSteps(getApplicationContext(), stepsInSession);
                    sendUpdateStepsBroadcast(stepsInSession);
                    App.getInstance().setStepsFromSensor(stepsInSession);
                    updateStepsNotification(stepsInSession, false);
                }
            } else {
                App.getInstance().saveStepsOnStart(getApplicationContext(), steps);
            }
        }
    };

    /**
     * Counts single steps reported by the step detector sensor.
     */
    private final SensorEventListener stepDetectorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (getApplicationContext() == null) {
                return;
            }
            // The value App returns is used as the session total for the broadcast, App and the
            // notification.
            int currentSessionSteps = App.getInstance().increaseCurrentSessionSteps(getApplicationContext());
            sendUpdateStepsBroadcast(currentSessionSteps);
            App.getInstance().setStepsFromSensor(currentSessionSteps);
            updateStepsNotification(currentSessionSteps, false);
        }
    };

    /**
     * Returns the same instance that onStartCommand registers, so unregistering it stops detector
     * updates.
     */
    public SensorEventListener getStepDetectorListener() {
        return stepDetectorListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        createChannel();
        startForeground(START_ID, createNotification(App.getInstance().getCurrentSessionSteps(getApplicationContext()), true));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createChannel();
        // Repeated on every start command. Creating a channel that already exists with the same id
        // is allowed by Android.
        startForeground(START_ID, createNotification(App.getInstance().getCurrentSessionSteps(getApplicationContext()), true));
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        Sensor stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        sensorManager.registerListener(stepDetectorListener, stepDetector, SensorManager.SENSOR_DELAY_FASTEST);

        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensorManager.registerListener(stepCounterListener, stepCounter, SensorManager.SENSOR_DELAY_FASTEST);

        // START_STICKY has the system recreate the service after it is killed and call this again,
        // possibly with a null intent, which is unused here.
        return START_STICKY;
    }

    /**
     * The intent has no target package, so it reaches receivers registered for the
     * STEP_COUNTER_13371 action, with the count under STEPS_DATA.
     */
    public void sendUpdateStepsBroadcast(int stepsCount) {
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_NAME + START_ID);
        intent.putExtra(STEPS_DATA, stepsCount);
        sendBroadcast(intent);
    }

    /**
     * Posting under START_ID replaces the foreground notification instead of adding another.
     */
    public void updateStepsNotification(int steps, boolean getTodaySteps) {
        Notification notification = createNotification(steps, getTodaySteps);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(START_ID, notification);
    }

    private Notification createNotification(int stepsCount, boolean getTodaySteps) {
        Intent intent = new Intent(this, MainActivity.class);
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {  // for Android 12
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flag);

        NotificationCompat.Builder builder;
        // Notification channels exist only from API 26. Older versions build without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            NotificationCompat.Builder builderOld = new NotificationCompat.Builder(this);
            builder = builderOld;
        }
        if (getTodaySteps) {
            // Digits and colons are literal in these patterns, so only the date changes and the
            // two strings bound the whole current day.
            SimpleDateFormat dateFormatStart = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            SimpleDateFormat dateFormatEnd = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
            todaySteps = AppDbHelper.getInstance(getApplicationContext()).usersPedometerHistoryDao().getSumToday(dateFormatStart.format(new Date()), dateFormatEnd.format(new Date()));
        }


        // The today figure adds the session count to the stored sum. With todaySteps 3000 and
        // stepsCount 250, the text shows 250 and 3250, and MessageFormat may group digits by
        // locale, as 3,250.
        Notification notification = builder
                .setSmallIcon(R.drawable.ic_globe)
                .setContentTitle(getString(R.string.steps_counting))
                .setContentText(MessageFormat.format("{0} {1}, {2} {3}",
                                getString(R.string.current_session_noti),
                                stepsCount,
                                getString(R.string.today_steps_noti),
                                todaySteps + stepsCount
                        )
                )
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();
        return notification;
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance posts without sound. VISIBILITY_PRIVATE hides the step text on a
            // secure lock screen.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) (this.getSystemService(Context.NOTIFICATION_SERVICE));
            manager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onStartCommand never ran, so no listeners were registered.
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(stepDetectorListener);
        sensorManager.unregisterListener(stepCounterListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only when started.
        return null;
    }
}
