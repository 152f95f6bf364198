/*
 * Runs a two-step edit of one animal's number: onCreate reads the form type from the intent, sets
 * it on the form instance and starts the number and summary steps, and onDestroy releases the
 * form, so the form lives as long as this screen.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.forms.AnimalFormEditNumber;
import eu.lanremex.mobile.fragments.animal.editnumber.FragmentEditNumber;
import eu.lanremex.mobile.fragments.animal.editnumber.FragmentEditNumberSummary;

/**
 * Adds an animal's microchip number or changes its vaccination number (extra "type":
 * AnimalFormEditNumber.TYPE_VACC or TYPE_CHIP): the number, then the summary.
 */
public class EditAnimalNumberActivity extends AbstractAnimalStepsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the type falls back to TYPE_CHIP.
        int type = getIntent().getIntExtra(AnimalFormEditNumber.FORM_TYPE_EXTRA, AnimalFormEditNumber.TYPE_CHIP);
        AnimalFormEditNumber.getNewInstance().setFormType(type);
        // Any type other than TYPE_VACC gets the chip-number title.
        start(getString(type == AnimalFormEditNumber.TYPE_VACC ? R.string.edit_vacc_number : R.string.edit_chip_number),
                new FragmentEditNumber(), new FragmentEditNumberSummary());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnimalFormEditNumber.destroy();
    }
}
