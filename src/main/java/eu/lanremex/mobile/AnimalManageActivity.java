package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.fragments.animal.manage.AnimalManageSubscriptionFragment;
import eu.lanremex.mobile.fragments.animal.manage.FragmentAnimalManageDetails;
import eu.lanremex.mobile.fragments.animal.manage.FragmentAnimalManageNotes;
import eu.lanremex.mobile.fragments.animal.manage.FragmentAnimalManageOwner;
import eu.lanremex.mobile.fragments.animal.manage.FragmentAnimalManageOwnerDetails;
import eu.lanremex.mobile.fragments.animal.manage.FragmentAnimalManagePhoto;
import eu.lanremex.mobile.fragments.animal.manage.FragmentAnimalManageSummary;

/**
 * Adds an animal (details with its numbers, "am I the owner?", owner details, photo, notes,
 * subscription, summary) or, given an animal, edits it (the same without the owner question and
 * the subscription). The form's state is the singleton AnimalForm.
 */
public class AnimalManageActivity extends AbstractAnimalStepsActivity {

    protected boolean isFree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new form is made on every onCreate, including when the activity is recreated.
        AnimalForm.getNewInstance();
        if (isEditMode()) {
            // Edit mode has 5 steps and add mode has 7. In add mode the subscription is step 6, so
            // with isFree, going back from the summary (7) passes over it to the notes (5).
            start(getString(R.string.edit_animal), new FragmentAnimalManageDetails(),
                    new FragmentAnimalManageOwnerDetails(), new FragmentAnimalManagePhoto(),
                    new FragmentAnimalManageNotes(), new FragmentAnimalManageSummary());
        } else {
            start(getString(R.string.nav_add_animal), new FragmentAnimalManageDetails(),
                    new FragmentAnimalManageOwner(), new FragmentAnimalManageOwnerDetails(),
                    new FragmentAnimalManagePhoto(), new FragmentAnimalManageNotes(),
                    AnimalManageSubscriptionFragment.newInstance(), new FragmentAnimalManageSummary());
        }
    }

    public boolean isEditMode() {
        return animal != null;
    }

    /**
     * @param isFree the account registers animals without a subscription: the subscription step went on by itself
     */
    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    protected boolean isSkipped(Fragment step) {
        // Only the subscription step is skipped, and only while isFree is set.
        return isFree && step instanceof AnimalManageSubscriptionFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The form singleton ends with the activity, after super.
        AnimalForm.destroy();
    }
}
