/*
 * Runs a two-step alert flow: a send-alert step and a select-animal step, counted by currentStep
 * and swapped in contentContainer through ActivityHelper. The "type" extra sets the toolbar title
 * and decides whether the steps are walked at all. next() advances only while type is negative;
 * otherwise it starts ClassifiedFormActivity with the type and finishes. prev() and the back key
 * go back one step, and back on step 1 closes the activity.
 */
package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.fragments.FragmentSelectAnimal;
import eu.lanremex.mobile.fragments.FragmentSendAlert;
import eu.lanremex.mobile.helpers.ActivityHelper;

public class SendAlertActivity extends AbstractToolbarActivity implements StepsActivityInterface {

    public static final String TAG_SEND_ALERT = "sendAlert";
    public static final String TAG_SELECT_ANIMAL = "selectAlert";

    /**
     * Steps run from 1 up to countSteps(). getStepFragment and getStepTag map this number to the
     * fragment and tag to show.
     */
    protected int currentStep = 1;

    private ActivityHelper activityHelper;

    /**
     * One instance per step is kept here and returned by getStepFragment on each step change.
     */
    public FragmentSendAlert fragmentSendAlert = new FragmentSendAlert();
    public FragmentSelectAnimal fragmentSelectAnimal = new FragmentSelectAnimal();

    public int type = -1; //0 - looking for, 1 - found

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

    public FragmentSendAlert getFragmentSendAlert() {
        return fragmentSendAlert;
    }


    public FragmentSelectAnimal getFragmentSelectAnimal() {
        return fragmentSelectAnimal;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        // A missing extra gives -1. That selects the add_lost title and lets next() walk through
        // both steps.
        setType(getIntent().getIntExtra("type", -1));
        // Only type 1 gives the add_found title; 0, -1 and any other value give add_lost.
        setupToolbar(getResources().getString(getType() == 1 ? R.string.add_found : R.string.add_lost));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer, new FragmentSendAlert());
        transaction.commit();
        // next() and prev() use this helper, so it has to be set before either runs.
        setActivityHelper(new ActivityHelper(this));
    }

    @Override
    public void next() {
        // With type -1 on step 1, currentStep becomes 2 and the select-animal fragment is shown. A
        // further next() on step 2, or any next() when type is 0 or 1, opens
        // ClassifiedFormActivity instead.
        if(currentStep < countSteps() && getType() < 0 ) {
            this.currentStep++;
            getActivityHelper().switchToFragment(getStepFragment(), getStepTag());
        }
        else {
            Intent intent = new Intent(this, ClassifiedFormActivity.class);
            intent.putExtra("type", getType());
            startActivity(intent);
            // Finishing removes this activity, so backing out of the form does not return to the
            // step flow.
            finish();
        }
    }

    @Override
    public void prev() {
        // On step 1 this does nothing; onBackPressed handles that case by finishing.
        if(currentStep > 1) {
            this.currentStep--;
            getActivityHelper().switchBackToFragment(getStepFragment(), getStepTag());
        }
    }

    public AbstractStepFragment getStepFragment() {
        // The default label shares case 1, so any step number other than 2 maps to the first step.
        // getStepTag follows the same rule, which keeps fragment and tag in step.
        switch (currentStep) {
            case 2 : return getFragmentSelectAnimal();
            default :
            case 1 : return getFragmentSendAlert();
        }
    }

    public String getStepTag() {
        switch (currentStep) {
            case 2  : return TAG_SELECT_ANIMAL;
            default :
            case 1  : return TAG_SEND_ALERT;
        }
    }

    @Override
    public int countSteps() {
        return 2;
    }

    @Override
    public void onBackPressed() {
        if(currentStep > 1) {
            prev();
        }
        else {
            finish();
        }
    }

}
