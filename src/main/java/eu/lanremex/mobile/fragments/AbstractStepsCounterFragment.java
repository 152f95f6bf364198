/*
 * Base class for step-counting screens. A start/stop button starts or stops StepsCountService.
 * While the fragment is resumed, a receiver for STEP_COUNTER_13371 broadcasts writes each live
 * count into countSteps and the on-screen counter. On stop, the session's steps are capped by the
 * daily limit, stored as an unsent history row, shown in a congratulations dialog and sent with
 * all other unsent rows; a non-null response marks rows sent and saves the returned target and
 * subject locally. The active target id and the daily limit come from shared preferences, and
 * subclasses supply the button handling.
 */
package eu.lanremex.mobile.fragments;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;
import eu.lanremex.mobile.dialogs.BatteryOptimizationDialog;
import eu.lanremex.mobile.dialogs.StepsGratzDialog;
import eu.lanremex.mobile.fragments.interfaces.SetYourStepsInterface;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.body.UsersPedometerHistoryBody;
import eu.lanremex.mobile.requests.retrofit.repository.UsersPedometerHistoryRepository;
import eu.lanremex.mobile.responses.FundraisingTargetResponse;
import eu.lanremex.mobile.services.StepsCountService;
import eu.lanremex.mobile.utils.DecimalFormatHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractStepsCounterFragment extends Fragment implements SetYourStepsInterface {

    /**
     * Request code passed with the ACTIVITY_RECOGNITION permission request, so the result callback
     * can recognise it.
     */
    public static final int PHYISCAL_ACTIVITY = 32189;
    public static final int DATE_DIFF = 10;
    /**
     * Fragment-manager tag for the dialog shown after a session with steps is stopped.
     */
    public static final String STEPS_GRATZ_DIALOG = "stepsGratzDialog";
    public static final String BATTERY_OPTIMIZATION_DIALOG = "batteryOptimizationDialog";
    public static final String STEPS_PLACEHOLDER_DIALOG = "stepsPlaceholderDialog";
    protected TextView currentSteps;
    protected Button startStopButton;
    /**
     * Steps of the current session. It is set from broadcasts, reloaded from App in onResume,
     * zeroed on start and possibly lowered by saveUserPedometerHistory to fit the daily limit.
     */
    protected int countSteps;
    /**
     * Stays 0 until a saved session is clipped to the daily limit, then holds that limit and is
     * passed to StepsGratzDialog. Nothing in this class sets it back to 0.
     */
    private int exceedAmountLimit = 0;
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing STEPS_DATA extra reads as 0, which also resets the shown count.
            int stepsCount = intent.getIntExtra("STEPS_DATA", 0);
            countSteps = stepsCount;
            //step count update widget
            currentSteps.setText(getFormatedAmount(countSteps));
            // Passes the count on to the SetYourStepsInterface implementation provided by the
            // subclass.
            setCurrentYourSteps(countSteps);
        }

    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclass layouts must contain these two IDs, because later code calls methods on both
        // views without null checks.
        startStopButton = view.findViewById(R.id.start_stop_step_button);
        currentSteps = view.findViewById(R.id.currentSteps);


    }

    protected void requestPermisionIfNeeded() {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q). Earlier it is
        // granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, PHYISCAL_ACTIVITY);
            }
        }
    }

    protected boolean checkPermission() {
        // Unlike requestPermisionIfNeeded, this check runs on every API level and treats any
        // result other than PERMISSION_DENIED as granted.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * tag is the button's current tag: the start string begins a session and any other value stops
     * one. intent must address the counting service, and db receives the session's history row.
     */
    protected void startStopService(String tag, Intent intent, AppDatabase db) {

        SharedPreferences pref = App.getInstance().getPreferences(getContext());

        //start
        if (tag.equals(getString(R.string.start))) {

            // The stored session count and countSteps are zeroed before the target check, so they
            // are reset even when the user is sent to choose a new target.
            App.getInstance().resetCurrentSessionSteps(getContext());
            countSteps = 0;

            int targetId = pref.getInt("fundraisingTargetId", 0);
            //Check if target is end
            if (isTargetEnd(targetId)) {
                showChooseTargetFragment();
            } else {
                //start only if not already running
                if (!foregroundServiceRunning()) {
                    //Ask to disable battery optimization if it is still enabled.
                    PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                    // Only shows a prompt. The service below is started whether or not the user
                    // acts on the dialog.
                    if (!pm.isIgnoringBatteryOptimizations(getContext().getApplicationContext().getPackageName())) {
                        DialogFragment dialog = new BatteryOptimizationDialog();
                        dialog.show(getFragmentManager().beginTransaction(), BATTERY_OPTIMIZATION_DIALOG);
                    }

                    // From Android 8 (O), a service launched this way must call startForeground
                    // shortly after starting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(intent);
                    } else {
                        getContext().startService(intent);
                    }
                }
            }

        } else {
            // Stopping does nothing unless the service is running, so no row is saved and no
            // dialog is shown for a service that is not running.
            if (foregroundServiceRunning()) {

                int targetId = pref.getInt("fundraisingTargetId", 0);

                // Sessions with zero steps are not stored, shown or sent, but the service is still
                // stopped below.
                if (countSteps > 0) {
                    // Saving runs first because it can lower countSteps and set exceedAmountLimit,
                    // and the dialog is built from those clipped values.
                    saveUserPedometerHistory(db, targetId);
                    currentSteps.setText("0");
                    // Create instance of dialog
                    StepsGratzDialog halfNextLevelDialog = new StepsGratzDialog(countSteps, exceedAmountLimit);
                    halfNextLevelDialog.show(getChildFragmentManager().beginTransaction(), STEPS_GRATZ_DIALOG);
                    // Send user pedometer history
                    UsersPedometerHistoryRepository.sendUserPedometerHistory(response -> {
                        FundraisingTargetResponse targetResponse = (FundraisingTargetResponse) response;
                        // On a null response the rows stay unsent, and populateView below still
                        // runs.
                        if (targetResponse != null) {
                            FundraisingSubjectEntity subjectEntity = targetResponse.getTarget().getSubject();
                            // All rows are marked sent, and the subject and target from the
                            // response are saved locally.
                            db.usersPedometerHistoryDao().markThemAsSent();
                            subjectEntity.save(getContext());
                            targetResponse.getTarget().save(getContext());
                        }
                        halfNextLevelDialog.populateView(targetId);

                    }, getContext(), getSendHistoryBody(targetId));
                }
                getContext().stopService(intent);
                // Clears the session count kept in App. onResume reads that count only while the
                // service runs.
                App.getInstance().resetCurrentSessionSteps(getContext());
            }
        }
    }

    /**
     * Function check if given fundraising target is end.
     *
     * @param id Preference id of end fundraising target
     * @return true|false
     */
    protected boolean isTargetEnd(int id) {
        AppDbHelper db = AppDbHelper.getInstance(getContext());
        FundraisingTargetEntity entity = db.fundraisingTargetDao().getOneActive(id);
        // An id with no active target row counts as ended, which sends the caller to choose a
        // target.
        if (entity == null) {
            return true;
        }
        int notSendedStepsForTarget = db.usersPedometerHistoryDao().getSumNotSendedHistoryForFund(id);
        // Example: goal 10000 with 9500 synced and 600 unsent gives 10100 >= 10000, so the target
        // is treated as ended.
        return entity.getUserSteps() + notSendedStepsForTarget >= entity.getTargetSteps();
    }

    protected UsersPedometerHistoryBody getSendHistoryBody(int targetId) {
        UsersPedometerHistoryBody body = new UsersPedometerHistoryBody();
        body.setActiveTargetId(targetId);
        // The history is not filtered by targetId here. The target id travels in its own field.
        body.setHistory(AppDbHelper.getInstance(getContext()).usersPedometerHistoryDao().getNotSendedHistory());

        return body;

    }

    /**
     * Function save daily results to database model.
     *
     * @param db     Database object
     * @param target Target id
     */
    private void saveUserPedometerHistory(AppDatabase db, int target) {
        SharedPreferences pref = App.getInstance().getPreferences(getContext());
        UsersPedometerHistoryEntity upH = new UsersPedometerHistoryEntity();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Today's total is read before the new row is inserted, so it covers earlier sessions
        // only.
        int amount = getTodayAmount();
        int amountWithNewSession = amount + countSteps;
        // 100000 applies when no dailyAmount preference is stored.
        int dailyLimit = pref.getInt("dailyAmount", 100000);
        // Example: limit 100000, 95000 already stored today and 8000 in this session gives 103000,
        // so only 5000 steps are saved and exceedAmountLimit becomes 100000.
        if (amountWithNewSession > dailyLimit) {
            // calculate how many steps can we collect
            countSteps = dailyLimit - amount;
            exceedAmountLimit = dailyLimit;
        }

        upH.setTargetId(target);
        // Uses the same date layout as the bounds in getTodayAmount, which select today's rows by
        // this string.
        upH.setDate(simpleDateFormat.format(new Date()));
        upH.setSteps(countSteps);
        upH.setUniqueId(UUID.randomUUID().toString());
        // 0 keeps the row in the unsent set until markThemAsSent runs after a successful send.
        upH.setSendToServer(0);
        db.usersPedometerHistoryDao().insert(upH);
    }

    /**
     * tag is the tag the button had when clicked. A start tag turns it into a red-bordered stop
     * button tagged with the stop string; any other tag turns it into a green play button tagged
     * start. colorResource tints the icon in both cases.
     */
    protected void setStartStopButton(String tag, int colorResource) {

        //start button
        if (tag.equals(getString(R.string.start))) {
            //start running
            startStopButton.setBackgroundResource(R.drawable.rounded_transparent_with_red_border_button);
            final Drawable playDrawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.stop_rounded, getActivity().getTheme()));
            // setCompoundDrawables draws nothing without bounds (unlike the WithIntrinsicBounds
            // variant), so the intrinsic size is set explicitly.
            playDrawable.setBounds(0, 0, playDrawable.getIntrinsicWidth(), playDrawable.getIntrinsicHeight());
            DrawableCompat.setTint(playDrawable, getResources().getColor(colorResource, getActivity().getTheme()));
            startStopButton.setCompoundDrawables(playDrawable, null, null, null);
            startStopButton.setTag(getString(R.string.stop));
        } else {
            //stop button
            startStopButton.setBackgroundResource(R.drawable.rounded_transparent_with_green_border_button);
            final Drawable playDrawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.play_rounded, getActivity().getTheme()));
            playDrawable.setBounds(0, 0, playDrawable.getIntrinsicWidth(), playDrawable.getIntrinsicHeight());
            DrawableCompat.setTint(playDrawable, getResources().getColor(colorResource, getActivity().getTheme()));
            startStopButton.setCompoundDrawables(playDrawable, null, null, null);
            startStopButton.setTag(getString(R.string.start));
        }
    }

    protected String getFormatedAmount(int amount) {
        DecimalFormatHelper dfh = new DecimalFormatHelper();
        return dfh.getString(amount, ' ');
    }

    protected void showFirstTimeFragment() {
        // The activity's whole content view becomes the intro layout first, because
        // contentContainer lives there. The replacement goes on the back stack so Back returns to
        // it.
        getActivity().setContentView(R.layout.activity_intro);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.contentContainer, FirstTimeStepsPolandFragment.newInstance()).addToBackStack("FirstTimeStepsPolandFragment");
        fragmentTransaction.commit();
    }

    protected void showChooseTargetFragment() {
        getActivity().setContentView(R.layout.activity_intro);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.contentContainer, BusinessEntitySelectorFragment.newInstance()).addToBackStack("BusinessEntitySelectorFragment");
        fragmentTransaction.commit();
    }

    protected boolean foregroundServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8 getRunningServices returns only the caller's own services, which still
        // includes StepsCountService when it runs.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (StepsCountService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true and shows a toast only for a start tag, when today is marked as exceeded in
     * preferences or today's stored steps already reach the daily limit. Other tags always return
     * false.
     */
    protected boolean isMoreThanLimit(String tag) {
        // if we want start counting check if user can count more steps
        if (tag.equals(getString(R.string.start))) {

            // get pref object
            SharedPreferences pref = App.getInstance().getPreferences(getContext());

            // when this is true it mens noone can count steps in this day
            SimpleDateFormat todayDate = new SimpleDateFormat("yyyy-MM-dd");
            // exceedStepsDate is compared with today as a yyyy-MM-dd string. The empty default
            // matches no formatted date.
            String date = pref.getString("exceedStepsDate",
                    "");

            if (date.equals(todayDate.format(new Date()))) {
                Toast.makeText(getContext(), R.string.exceed_amount_of_steps_today, Toast.LENGTH_SHORT).show();
                return true;
            }

            // check if user can even start steps
            int amount = getTodayAmount();
            int dailyLimit = pref.getInt("dailyAmount", 100000);

            // Example: with limit 100000, a stored total of 100000 blocks a new session, while
            // 99999 still allows one.
            if (dailyLimit <= amount) {
                Toast.makeText(getContext(), R.string.exceed_amount_of_steps_today, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    private int getTodayAmount() {
        // The bounds are today's date with fixed start and end times, in the same layout used for
        // saved rows.
        SimpleDateFormat todayStart = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat todayEnd = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

        AppDbHelper db = AppDbHelper.getInstance(getContext());
        return db.usersPedometerHistoryDao().getSumToday(todayStart.format(new Date()),
                todayEnd.format(new Date()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // From Android 13 (TIRAMISU) the exported flag can be passed. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("STEP_COUNTER_13371"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("STEP_COUNTER_13371"));
        }
        // Broadcasts are missed while paused, so the count stored in App is reloaded here if the
        // service is still running.
        if (foregroundServiceRunning()) {
            countSteps = App.getInstance().getCurrentSessionSteps(getContext());
            currentSteps.setText(getFormatedAmount(countSteps));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. unregisterReceiver throws if the receiver is
        // not registered.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Implemented by subclasses to react to taps on the start/stop button.
     */
    protected abstract void onStartStopClick();


    protected abstract void stepsCountButtonListeners();
}
