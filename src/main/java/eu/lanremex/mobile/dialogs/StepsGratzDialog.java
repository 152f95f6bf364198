/*
 * Shows the result of a pedometer session for one fundraising target. It displays the steps just
 * added, all-time steps, steps remaining, the percentage of the target and a circular progress
 * bar. Once the target is reached it shows a completion panel with the donation amount and subject
 * name instead. The host either calls populateView with a target id after the view exists, which
 * reads the target, its subject and pedometer history from the local database, or sets a
 * notification donation and subject before the view is created, which makes onViewCreated show the
 * completion panel directly.
 */
package eu.lanremex.mobile.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.DecimalFormatHelper;

import java.text.MessageFormat;
import java.util.List;

public class StepsGratzDialog extends DialogFragment {

    /**
     * Steps of the current session, shown with a leading plus sign. Like exceedAmountLimit, it is
     * only set by the two-argument constructor and is not kept in saved state.
     */
    private int currentSteps;
    /**
     * A positive value makes populateView show the exceed-limit message; zero or less hides it.
     */
    private int exceedAmountLimit;
    private TextView currentSessionSteps;
    private TextView stepsTargetPercentage;
    private TextView yourStepsTarget;
    private TextView stepsTargetLeft;
    private TextView exceedAmountSteps;
    private ProgressBar stepsProgressBarCircle;
    private ProgressBar loadingProgressBar;
    private ConstraintLayout mainContainer;
    private ConstraintLayout stepsCompleteContainer;
    private TextView stepsCompleteAward;
    private TextView stepsCompleteName;
    private Button okButton;
    private Button okCompleteButton;
    /**
     * Together with notificationSubject, this selects the completion panel in onViewCreated. Both
     * must be set before the view is created, with the donation above 0 and the subject non-null.
     */
    private int notificationDonation = 0;
    private String notificationSubject;


    public StepsGratzDialog() {
    }

    public StepsGratzDialog(int currentSteps, int exceedAmountLimit) {
        this.currentSteps = currentSteps;
        this.exceedAmountLimit = exceedAmountLimit;
    }

    public void setNotificationDonation(int notificationDonation) {
        this.notificationDonation = notificationDonation;
    }

    public void setNotificationSubject(String notificationSubject) {
        this.notificationSubject = notificationSubject;
    }

    /**
     * Sizes the window to 90% of the screen in each direction, for example 972 x 1944 px on a 1080
     * x 2160 display. It also uses the rounded white drawable as the background and stops touches
     * outside the dialog from closing it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.rounded_white_button, getActivity().getTheme());
        drawable = DrawableCompat.wrap(drawable);
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.90);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.9);
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setBackgroundDrawable(drawable);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_step_gratz, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        App.getInstance().getPreferences(getContext()).getInt("fundraisingTargetId", 0);

        currentSessionSteps = view.findViewById(R.id.current_session_steps);
        stepsTargetPercentage = view.findViewById(R.id.steps_target_percentage);
        yourStepsTarget = view.findViewById(R.id.your_steps_target);
        stepsTargetLeft = view.findViewById(R.id.steps_target_left);
        stepsProgressBarCircle = view.findViewById(R.id.steps_progress_bar_circle);
        okButton = view.findViewById(R.id.steps_ok_button);
        okCompleteButton = view.findViewById(R.id.steps_complete_ok_button);
        loadingProgressBar = view.findViewById(R.id.entity_loading_progressbar);
        mainContainer = view.findViewById(R.id.main_container_steps);
        stepsCompleteContainer = view.findViewById(R.id.steps_complete_container);
        stepsCompleteAward = view.findViewById(R.id.steps_complete_award);
        stepsCompleteName = view.findViewById(R.id.steps_complete_name);
        exceedAmountSteps = view.findViewById(R.id.current_session_exceed_steps);

        okButton.setOnClickListener(v -> {
            dismiss();
        });

        okCompleteButton.setOnClickListener(v -> {
            dismiss();
        });

        // Bypasses the database path by hiding the loader and the main panel. Integer division
        // drops the remainder, so a donation of 1250 shows as 12.
        if (notificationDonation > 0 && notificationSubject != null) {
            loadingProgressBar.setVisibility(View.GONE);
            mainContainer.setVisibility(View.GONE);
            stepsCompleteContainer.setVisibility(View.VISIBLE);
            stepsCompleteAward.setText(MessageFormat.format("{0} {1}", getFormatedAmount(notificationDonation/100), getString(R.string.pln)));
            stepsCompleteName.setText(notificationSubject);
        }
    }

    /**
     * Must be called after onViewCreated, since it writes to the views bound there. It shows the
     * loader, hides both panels and fills the session and all-time step counts;
     * setBusinessEntityViews then chooses the panel and hides the loader.
     */
    public void populateView(int fundraisingTargetId) {
        if (this.exceedAmountLimit > 0) {
            // The message pattern receives the limit as argument 0 and the session steps as
            // argument 1.
            this.exceedAmountSteps.setText(MessageFormat.format(
                    getString(R.string.exceed_daily_amount_with_variable),
                    getFormatedAmount(exceedAmountLimit),
                    getFormatedAmount(currentSteps)
            ));
            this.exceedAmountSteps.setVisibility(View.VISIBLE);
        } else {
            this.exceedAmountSteps.setVisibility(View.GONE);
        }
        loadingProgressBar.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.GONE);
        stepsCompleteContainer.setVisibility(View.GONE);
        currentSessionSteps.setText(MessageFormat.format("+{0}", getFormatedAmount(currentSteps)));
        setYourStepsTarget(fundraisingTargetId);
        setBusinessEntityViews(fundraisingTargetId);
    }

    /**
     * If the target is missing from the database, it shows an error toast and dismisses; the
     * loader is still hidden afterwards. Otherwise the subject is attached to the target so the
     * completion panel can show its name.
     */
    private void setBusinessEntityViews(int fundraisingTargetId) {
        FundraisingTargetEntity fundraisingTargetEntity = AppDbHelper.getInstance(this.getContext()).fundraisingTargetDao().getOne(fundraisingTargetId);
        if (fundraisingTargetEntity != null) {
            FundraisingSubjectEntity fundraisingSubjectEntity = AppDbHelper.getInstance(this.getContext()).fundraisingSubjectDao().getOne(fundraisingTargetEntity.getSubjectId());
            fundraisingTargetEntity.setSubject(fundraisingSubjectEntity);
        } else {
            App.getInstance().alertToast(this.getContext(), getString(R.string.error));
            dismiss();
        }

        if (fundraisingTargetEntity != null) {
            int pedometerUntrackedHistory = AppDbHelper.getInstance(this.getContext()).usersPedometerHistoryDao().getSumNotSendedHistoryForFund(fundraisingTargetId);
            // Adds the steps recorded locally but not yet sent to the steps already stored on the
            // target.
            int userSteps = fundraisingTargetEntity.getUserSteps() + pedometerUntrackedHistory;
            // Computed as a double, then truncated: 7500 of 10000 steps gives 75, and 9999 of
            // 10000 gives 99, so the completion panel needs the full target. The remaining count
            // shown below goes negative once the target is passed.
            int progressPercentage = (int) ((double)userSteps / fundraisingTargetEntity.getTargetSteps() * 100.0);
            this.stepsTargetLeft.setText(getFormatedAmount(fundraisingTargetEntity.getTargetSteps() - userSteps));
            this.stepsTargetPercentage.setText(MessageFormat.format("{0}%", progressPercentage));

            // The progress value is applied in a later message on this thread's looper rather than
            // immediately.
            new Handler().post(() -> {
                stepsProgressBarCircle.setProgress(progressPercentage);
            });
            // At 100% or more the completion panel replaces the main panel. The award shows the
            // target's donation divided by 100 with integer division.
            if (progressPercentage >= 100 ) {
                mainContainer.setVisibility(View.GONE);
                stepsCompleteContainer.setVisibility(View.VISIBLE);
                stepsCompleteAward.setText(MessageFormat.format("{0} {1}", getFormatedAmount(fundraisingTargetEntity.getDonation()/100), getString(R.string.pln)));
                stepsCompleteName.setText(fundraisingTargetEntity.getSubject().getName());
            } else {
                mainContainer.setVisibility(View.VISIBLE);
                stepsCompleteContainer.setVisibility(View.GONE);
            }
        }

        loadingProgressBar.setVisibility(View.GONE);
    }

    private void setYourStepsTarget(int fundraisingTargetId) {
        // Sums every history entry for the target over all time; with no entries the total stays
        // 0.
        List<UsersPedometerHistoryEntity> userSteps = AppDbHelper.getInstance(this.getContext()).usersPedometerHistoryDao().getAllForFundIdAllTime(fundraisingTargetId);
        int steps = 0;
        for (UsersPedometerHistoryEntity entry : userSteps) {
            steps += entry.getSteps();
        }
        this.yourStepsTarget.setText(getFormatedAmount(steps));
    }

    /**
     * Delegates to DecimalFormatHelper, passing a space character along with the amount.
     */
    protected String getFormatedAmount(int amount) {
        return (new DecimalFormatHelper()).getString(amount, ' ');
    }

}
