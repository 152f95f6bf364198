package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.helpers.FormCloser;

/**
 * A form in steps about one animal (extra Animal.class.getName(); none for a new animal), one step
 * fragment at a time. Back goes one step back (or closes on the first); a double back asks whether
 * to quit the form.
 */
public abstract class AbstractAnimalStepsActivity extends AbstractAnimalActivity implements StepsActivityInterface {

    /**
     * Steps are numbered from 1, and step n is steps[n - 1].
     */
    protected int currentStep = 1;
    protected Animal animal;
    protected Fragment[] steps;

    public Animal getAnimalWithFullData() {
        return animal;
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public int countSteps() {
        return steps.length;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animal = (Animal) getIntent().getSerializableExtra(Animal.class.getName());
    }

    /**
     * At least one step is required. The first one is shown, and currentStep stays 1.
     */
    protected void start(String title, Fragment... steps) {
        this.steps = steps;
        show(title, steps[0]);
    }

    @Override
    public void next() {
        // Nothing is skipped on the way forward, because a skipped step moves on by itself.
        if (currentStep < countSteps()) {
            currentStep++;
            activityHelper.switchToFragment(getStepFragment(), getStepFragment().getClass().getSimpleName());
        }
    }

    @Override
    public void prev() {
        if (currentStep > 1) {
            currentStep--;
            // At most one skipped step is passed over, and step 1 is never passed over.
            if (currentStep > 1 && isSkipped(getStepFragment())) {
                currentStep--;
            }
            // The tag is the step's simple class name, so two steps of the same class would share
            // a tag.
            activityHelper.switchBackToFragment(getStepFragment(), getStepFragment().getClass().getSimpleName());
        }
    }

    protected Fragment getStepFragment() {
        return steps[currentStep - 1];
    }

    /**
     * @return whether going back passes over this step (it went on by itself)
     */
    protected boolean isSkipped(Fragment step) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first action is a single back and the second is a double back.
        FormCloser.getInstance().click(() -> {
            if (currentStep > 1) prev();
            else finish();
        }, () -> new AlertDialog.Builder(this, R.style.DangerAlertDialogTheme)
                .setMessage(R.string.are_you_sure_you_want_to_quit_the_form)
                .setPositiveButton(R.string.yes, (dialog, which) -> finish())
                .setNegativeButton(R.string.no, null)
                .show());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The FormCloser singleton is released together with the form.
        FormCloser.getInstance().destroy();
    }
}
