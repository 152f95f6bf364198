package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.dialogs.PwzDialog;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationAccountDetails;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationAccountType;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationDonate;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationInfo;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationProfileDetails;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationSummary;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.FormCloser;

/**
 * Six-step registration wizard. currentStep runs from 1 to countSteps(), and getStepFragment and
 * getStepTag turn that number into the fragment and tag to show.
 */
public class RegistrationActivityOld extends AbstractToolbarActivity implements StepsActivityInterface {

    public static final String LAST_REGISTRATION_ORDER_ID = "last_registration_order_id";
    public static final String LAST_REGISTRATION_SIG = "last_registration_sig";

    public static final String TAG_INFO = "Info";
    public static final String TAG_PROFILE = "Profile";
    public static final String TAG_ACCOUNT_TYPE = "AccountType";
    public static final String TAG_ACCOUNT = "Account";
    public static final String TAG_DONATE = "Donate";
    public static final String TAG_SUMMARY = "Summary";

    /**
     * Steps are 1-based. Step 1 is the info screen that onCreate shows first.
     */
    protected int currentStep = 1;

    ActivityHelper activityHelper;

    /**
     * Each step fragment is created once per activity and reused, so moving back and forth shows
     * the same instance.
     */
    protected FragmentRegistrationInfo fragmentRegistrationInfo = new FragmentRegistrationInfo();
    protected FragmentRegistrationProfileDetails fragmentRegistrationProfileDetails = new FragmentRegistrationProfileDetails();
    protected FragmentRegistrationAccountType fragmentRegistrationAccountType = new FragmentRegistrationAccountType();
    protected PwzDialog pwzDialog = new PwzDialog();
    protected FragmentRegistrationAccountDetails fragmentRegistrationAccountDetails = new FragmentRegistrationAccountDetails();
    protected FragmentRegistrationDonate fragmentRegistrationDonate = new FragmentRegistrationDonate();
    protected FragmentRegistrationSummary fragmentRegistrationSummary = new FragmentRegistrationSummary();

    ///getters and setters
    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public FragmentRegistrationInfo getFragmentRegistrationInfo() {
        return fragmentRegistrationInfo;
    }

    public FragmentRegistrationProfileDetails getFragmentRegistrationProfileDetails() {
        return fragmentRegistrationProfileDetails;
    }

    public FragmentRegistrationAccountType getFragmentRegistrationAccountType() {
        return fragmentRegistrationAccountType;
    }

    public PwzDialog getPwzDialog() {
        return pwzDialog;
    }

    public FragmentRegistrationAccountDetails getFragmentRegistrationAccountDetails() {
        return fragmentRegistrationAccountDetails;
    }

    public FragmentRegistrationDonate getFragmentRegistrationDonate() {
        return fragmentRegistrationDonate;
    }

    public FragmentRegistrationSummary getFragmentRegistrationSummary() {
        return fragmentRegistrationSummary;
    }

    ///lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);

        setActivityHelper(new ActivityHelper(this));
        setupToolbar(getResources().getString(R.string.registration));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Starts on step 1, matching the initial value of currentStep.
        transaction.replace(R.id.contentContainer, getFragmentRegistrationInfo());
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are reached through static accessors, so they outlive this activity unless reset
        // here when it is destroyed.
        RegistrationForm.destroy();
        FormCloser.getInstance().destroy();
    }

    ///methods
    @Override
    public void onBackPressed() {
        // FormCloser picks between the single-press action (go back one step or leave) and the
        // double-press action (ask before quitting).
        FormCloser.getInstance().click(
                onClickBackpress(),
                onDoubleClickBackpress()
        );
    }

    protected Runnable onClickBackpress() {
        return () -> {
            // Step 1 has no previous step, so back closes the wizard.
            if(currentStep > 1) prev();
            else finish();
        };
    }

    protected Runnable onDoubleClickBackpress() {
        RegistrationActivityOld old = this;
        return () -> {
            // The dialog only finishes the activity on "yes". "No" just dismisses it and keeps the
            // current step.
            new AlertDialog.Builder(old, R.style.DangerAlertDialogTheme)
                    .setMessage(R.string.are_you_sure_you_want_to_quit_the_form)
                    .setPositiveButton(R.string.yes, (dialog, which) -> finish())
                    .setNegativeButton(R.string.no, null)
                    .show();
        };
    }

    @Override
    public void next() {

        // On the last step (6) next() does nothing.
        if(currentStep < countSteps()) {
            this.currentStep++;
            // this account type has no profile details step
            if (RegistrationForm.getInstance().getAccountType() != null && RegistrationForm.getInstance().getAccountType().equals("leczn") && currentStep == 4) {
                // For "leczn" step 4 is skipped, so next from step 3 lands on 5. The null check
                // comes first because the type may not be chosen yet.
                this.currentStep++;
            }
            getActivityHelper().switchToFragment(getStepFragment(), getStepTag());
        }
    }

    @Override
    public void prev() {
        if(currentStep > 1) {
            this.currentStep--;
            // Mirror of the skip in next(): for "leczn", back from step 5 lands on 3.
            if (RegistrationForm.getInstance().getAccountType() != null && RegistrationForm.getInstance().getAccountType().equals("leczn") &&  currentStep == 4) {
                this.currentStep--;
            }
            getActivityHelper().switchBackToFragment(getStepFragment(), getStepTag());
        }
    }

    public AbstractStepFragment getStepFragment() {
        // Step order: info, account type, account details, profile details, donate, summary. A
        // value outside 1..6 falls through to the profile details fragment.
        switch (currentStep) {
            case 1 : return getFragmentRegistrationInfo();
            case 2 : return getFragmentRegistrationAccountType();
            case 3 : return getFragmentRegistrationAccountDetails();
            case 4 : return getFragmentRegistrationProfileDetails();
            case 5 : return getFragmentRegistrationDonate();
            case 6 : return getFragmentRegistrationSummary();
        }
        return getFragmentRegistrationProfileDetails();
    }

    public String getStepTag() {
        // A value outside 2..6 gets TAG_INFO. Keep this switch in step with getStepFragment when
        // steps are added or reordered.
        switch (currentStep) {
            case 2  : return TAG_ACCOUNT_TYPE;
            case 3  : return TAG_ACCOUNT;
            case 4  : return TAG_PROFILE;
            case 5  : return TAG_DONATE;
            case 6  : return TAG_SUMMARY;
            case 1  :
            default : return TAG_INFO;
        }
    }

    @Override
    public int countSteps() {
        // Fixed at 6 even when "leczn" skips step 4, so step numbers mean the same screen for
        // every account type.
        return 6;
    }

}
