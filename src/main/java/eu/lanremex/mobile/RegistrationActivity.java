/*
 * Runs registration as a fixed list of ten step fragments indexed by the 1-based currentStep it
 * inherits from RegistrationActivityOld. next() and prev() move currentStep past the steps that
 * isSkipped() rules out, based on the answers in the shared RegistrationForm singleton, and then
 * show the new step through the activity helper. Activity results and permission answers go to
 * whichever step is showing.
 */
package eu.lanremex.mobile;

import android.content.Intent;

import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationAnimalDetails;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationAnimalPhoto;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationSubscription;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationVerificationCode;

/**
 * The registration wizard (RegistrationActivityOld with the newer steps): info, account type,
 * account (e-mail, password), the e-mail's verification code, profile details (not for a clinic),
 * the first animal, its photo and its subscription (only for an owner; no photo when the microchip
 * is taken over), donation, summary. The pickers of the animal steps deliver their results to the
 * activity, which passes them to the step shown.
 */
public class RegistrationActivity extends RegistrationActivityOld {

    /**
     * Built once per activity instance as a field initializer, and the order here is the step
     * order, so steps[n - 1] is step n.
     */
    protected AbstractStepFragment[] steps = {
            getFragmentRegistrationInfo(),
            getFragmentRegistrationAccountType(),
            getFragmentRegistrationAccountDetails(),
            new FragmentRegistrationVerificationCode(),
            getFragmentRegistrationProfileDetails(),
            new FragmentRegistrationAnimalDetails(),
            new FragmentRegistrationAnimalPhoto(),
            new FragmentRegistrationSubscription(),
            getFragmentRegistrationDonate(),
            getFragmentRegistrationSummary()
    };

    @Override
    public int countSteps() {
        return steps.length;
    }

    @Override
    public AbstractStepFragment getStepFragment() {
        // currentStep is 1-based, and a value outside 1..countSteps() throws
        // ArrayIndexOutOfBoundsException.
        return steps[currentStep - 1];
    }

    @Override
    public String getStepTag() {
        // The simple class name is the fragment tag, so tags stay distinct only while no class
        // appears twice in steps.
        return getStepFragment().getClass().getSimpleName();
    }

    /**
     * Matches the fully qualified name from getName(), not the simple name used as the tag, and
     * returns the first match or null.
     */
    public AbstractStepFragment getStepFragmentByName(String className) {
        for (AbstractStepFragment step : steps) {
            if (step.getClass().getName().equals(className)) {
                return step;
            }
        }
        return null;
    }

    @Override
    public void next() {
        int step = currentStep + 1;
        // Only steps before the last are tested, so the summary can always be reached. Example:
        // with animal registration skipped, from step 5 the loop passes 6, 7 and 8 and stops at 9,
        // the donation step.
        while (step < countSteps() && isSkipped(steps[step - 1])) {
            step++;
        }
        // On the last step, step is countSteps() + 1 and nothing happens.
        if (step <= countSteps()) {
            currentStep = step;
            getActivityHelper().switchToFragment(getStepFragment(), getStepTag());
        }
    }

    @Override
    public void prev() {
        int step = currentStep - 1;
        // Step 1 is never tested. Example: with a microchip transfer, going back from 8 skips the
        // photo at 7 and shows 6.
        while (step > 1 && isSkipped(steps[step - 1])) {
            step--;
        }
        // On step 1, step is 0 and the call does nothing.
        if (step >= 1) {
            currentStep = step;
            getActivityHelper().switchBackToFragment(getStepFragment(), getStepTag());
        }
    }

    protected boolean isSkipped(AbstractStepFragment step) {
        RegistrationForm form = RegistrationForm.getInstance();
        // This is an identity comparison, so it matches only if this call returns the same
        // instance stored in steps. A null account type gives false.
        if (step == getFragmentRegistrationProfileDetails()) {
            return "leczn".equals(form.getAccountType());
        }
        if (step instanceof FragmentRegistrationAnimalPhoto) {
            // The photo step is skipped for either flag. Details and subscription are skipped only
            // when animal registration is skipped.
            return form.isSkipAnimalRegistration() || form.isTransferRequired();
        }
        return (step instanceof FragmentRegistrationAnimalDetails || step instanceof FragmentRegistrationSubscription)
                && form.isSkipAnimalRegistration();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first. The result then goes to the step currently shown, whichever step
        // started the request.
        getStepFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getStepFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
