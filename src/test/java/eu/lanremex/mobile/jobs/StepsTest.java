/*
 * Walks the pedometer flow: choosing a fundraising target, starting StepsCountService, feeding
 * step-detector events, and stopping, with the stub FundraisingArea as the backend. The test plays
 * the system's part by hand. It grants the activity-recognition permission, runs the service the
 * app asked for, adds step sensors and lists the service as running, then clears that list when
 * the app stops it. After a session, checks look at the summary dialog, the amounts on screen, the
 * backend's target and the local pedometer history. The limit and target-completion cases check
 * that no service starts once counting must stop.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.NotificationsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;
import eu.lanremex.mobile.fragments.AbstractStepsCounterFragment;
import eu.lanremex.mobile.services.StepsCountService;
import eu.lanremex.stubs.backend.FundraisingArea;

public class StepsTest extends AppTest {

    /**
     * Robolectric's application object, whose shadow reports started and stopped services and
     * holds granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aWalkerGivesStepsToAShelter() {
        FundraisingArea.Target shelter = server.area(FundraisingArea.class).targets.get(0);
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        chooseTarget(main, 0);
        assertEquals("Schronisko „Przystań”", text(main, R.id.entity_name));
        // Amounts are grouped in threes with spaces.
        assertEquals("1 250 000", text(main, R.id.entity_current_amount));

        tap(main, R.id.start_stop_step_button); // the system asks for the permission; the user allows it
        // The first tap, still without the permission, only requests it, so the button must be
        // tapped again once it is granted.
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        tap(main, R.id.start_stop_step_button);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(
                AbstractStepsCounterFragment.BATTERY_OPTIMIZATION_DIALOG)).getDialog().findViewById(R.id.cancelBtn)
                .performClick();
        ServiceController<StepsCountService> service = runService(main);
        walk(300);
        settle();
        assertEquals("300", text(main, R.id.currentSteps));

        tap(main, R.id.start_stop_step_button); // stop
        stopService(service);
        assertEquals("+300", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.current_session_steps))
                .getText().toString());
        // The session's 300 steps are added to the target's previous amount: 1 250 000 + 300 = 1
        // 250 300, both on screen and in the backend's userSteps.
        assertEquals("1 250 300", text(main, R.id.entity_current_amount));
        assertEquals(1250300, shelter.userSteps);
        UsersPedometerHistoryEntity saved = AppDbHelper.getInstance(main).usersPedometerHistoryDao()
                .getAllForFundIdAllTime(shelter.id).get(0);
        assertEquals(300, saved.getSteps());
        assertEquals(1, saved.getSendToServer());

        tap(main, R.id.steps_change_target_button); // the next target counts only its own steps
        tapItem(main.findViewById(R.id.entity_selector), 1);
        assertEquals("Fundacja „Psia Łapka”", text(main, R.id.entity_name));
        // The second target shows 0 of the user's steps, although 300 were just given to the first
        // one.
        assertEquals("0", text(main, R.id.your_steps));

        main.onBackPressed(); // the start screen's widget now leads straight to the counter
        settle();
        tap(main, R.id.stepsButton);
        assertEquals("Fundacja „Psia Łapka”", text(main, R.id.entity_name));

        main.onBackPressed(); // the start screen is laid out anew: its bell still opens the inbox
        settle();
        tap(main, R.id.bellBtn);
        // The bell starts the notifications activity, checked by the class name of the started
        // intent.
        assertEquals(NotificationsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theDailyLimitsStopTheCounting() {
        FundraisingArea steps = server.area(FundraisingArea.class);
        // With a daily limit of 1000 and a walk of 1200 steps, only 1000 count.
        steps.dailyAmount = 1000;
        MainActivity main = walkOneSession(0, 1200);
        Dialog gratz = ShadowDialog.getLatestDialog();
        // Both placeholders of the message, {0} and {1}, are expected as the formatted limit, "1
        // 000".
        assertEquals(main.getString(R.string.exceed_daily_amount_with_variable).replace("{0}", "1 000")
                .replace("{1}", "1 000"), ((TextView) gratz.findViewById(R.id.current_session_exceed_steps)).getText()
                .toString());
        gratz.dismiss();
        // The history stores the capped 1000, not the 1200 steps walked.
        assertEquals(1000, AppDbHelper.getInstance(main).usersPedometerHistoryDao()
                .getAllForFundIdAllTime(steps.targets.get(0).id).get(0).getSteps());

        tap(main, R.id.start_stop_step_button); // my limit for today is used up
        assertEquals(main.getString(R.string.exceed_amount_of_steps_today), ShadowToast.getTextOfLatestToast());
        // No service is started, so the refusal happens before counting begins.
        assertNull(shadowOf(app).getNextStartedService());

        // everybody's steps for today are given: the start screen learns it from the backend
        steps.dailyAmount = 10000;
        // The personal limit is raised so that only the shared dayPool limit can block the start.
        steps.dayPool = 1000;
        // Going back to the start screen makes it ask the backend again, which is how the new
        // limit reaches the app.
        main.onBackPressed();
        settle();
        tap(main, R.id.start_stop_step_button);
        assertEquals(main.getString(R.string.exceed_amount_of_steps_today), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theStepsThatCompleteATargetBringTheDonation() {
        FundraisingArea.Target foundation = server.area(FundraisingArea.class).targets.get(1);
        // The target is left 100 steps short, so a walk of 150 completes it.
        foundation.userSteps = foundation.targetSteps - 100;
        MainActivity main = walkOneSession(1, 150);
        assertTrue(foundation.isFinished());
        Dialog gratz = ShadowDialog.getLatestDialog();
        assertTrue(gratz.findViewById(R.id.steps_complete_container).isShown());
        // The award and the name come from the stub's data for the second target.
        assertEquals("3 000 zł", ((TextView) gratz.findViewById(R.id.steps_complete_award)).getText().toString());
        assertEquals("Fundacja „Psia Łapka”", ((TextView) gratz.findViewById(R.id.steps_complete_name)).getText()
                .toString());
        gratz.findViewById(R.id.steps_complete_ok_button).performClick();

        tap(main, R.id.start_stop_step_button); // the target is reached: choose another one
        assertNull(shadowOf(app).getNextStartedService());
        // The finished target drops out, leaving one of the two active targets in the selector.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.entity_selector)).getAdapter().getItemCount());
    }

    /** From the app's start, with the permission given: one session of counting for a target. */
    private MainActivity walkOneSession(int target, int steps) {
        // The permission is granted before the first start tap, so no permission request comes in
        // between. The walk ends with the stop tap, so the session dialog is the latest one when
        // this returns.
        MainActivity main = start();
        nextStarted();
        chooseTarget(main, target);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        tap(main, R.id.start_stop_step_button);
        ServiceController<StepsCountService> service = runService(main);
        walk(steps);
        tap(main, R.id.start_stop_step_button);
        stopService(service);
        return main;
    }

    /** From the start screen: the first-time screen, then an active target. */
    private void chooseTarget(MainActivity main, int position) {
        // The first tap shows the first-time screen, and its "understand" button leads to the
        // target list.
        tap(main, R.id.start_stop_step_button);
        tap(main, R.id.understand_button);
        RecyclerView targets = main.findViewById(R.id.entity_selector);
        assertEquals(2, targets.getAdapter().getItemCount()); // the active ones
        // findViewHolderForAdapterPosition needs the item to be laid out; the list holds only two
        // items, so both are.
        targets.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static String text(MainActivity main, int id) {
        // The cast fails if the id is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The system's part: runs the service the app started, on a phone with step sensors. */
    private ServiceController<StepsCountService> runService(Context context) {
        // A null intent here means the app never asked to start the service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Both step sensors are added before the service is created, so the service can find them
        // when it registers its listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // The service is built with the very intent the app sent, then created and given one start
        // command (flags 0, start id 1).
        ServiceController<StepsCountService> service = Robolectric.buildService(StepsCountService.class, intent)
                .create().startCommand(0, 1);
        // Lists the service as running in ActivityManager until stopService clears the list again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = intent.getComponent();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        return service;
    }

    private void stopService(ServiceController<StepsCountService> service) {
        // Asserts that the app asked to stop the service, then destroys it and clears the running
        // list. It must therefore come after the stop tap.
        assertNotNull("service not stopped", shadowOf(app).getNextStoppedService());
        service.destroy();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        settle();
    }

    /** Steps as the step detector reports them. */
    private void walk(int steps) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The detector exists only after runService has added it, so walk needs a running service
        // first.
        Sensor detector = sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        for (int i = 0; i < steps; i++) {
            // Each event with the value 1 is one step, delivered to every listener registered for
            // the detector.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(detector, new float[] {1}).build(), detector);
        }
        settle();
    }
}
