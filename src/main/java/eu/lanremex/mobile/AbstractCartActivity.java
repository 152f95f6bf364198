/*
 * Runs a shop checkout as two steps in one toolbar screen. currentStep chooses the fragment that
 * the subclass's createStepFragment builds, and next and prev change the step before asking for a
 * new fragment. Back on step 2 returns to the cart; back on step 1 leaves the screen.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.helpers.ActivityHelper;

/**
 * The checkout of a shop in two steps: 1 the cart, 2 shipping and payment (which places the order).
 */
public abstract class AbstractCartActivity extends AbstractToolbarActivity implements StepsActivityInterface {

    protected int currentStep = 1;
    protected ActivityHelper activityHelper;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    @Override
    public int countSteps() {
        // The step count is fixed at two: the cart, then shipping and payment.
        return 2;
    }

    /**
     * @return a new fragment of the current step
     */
    protected abstract Fragment createStepFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        setupToolbar(getString(R.string.cart));
        activityHelper = new ActivityHelper(this);

        // The first fragment is added only on a fresh start; after recreation the fragment manager
        // restores the fragment that was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, createStepFragment())
                    .commit();
        }
    }

    @Override
    public void next() {
        if (currentStep < countSteps()) {
            currentStep++;
            // The fragment's tag is the step number as text, e.g. "2".
            getActivityHelper().switchToFragment(createStepFragment(), String.valueOf(currentStep));
        }
    }

    @Override
    public void prev() {
        if (currentStep > 1) {
            currentStep--;
            // Step 1 gets a newly built fragment instead of the earlier instance.
            getActivityHelper().switchBackToFragment(createStepFragment(), String.valueOf(currentStep));
        }
    }

    @Override
    public void onBackPressed() {
        if (currentStep > 1) {
            prev();
        } else {
            // On step 1, back falls through to the default behaviour.
            super.onBackPressed();
        }
    }
}
