/*
 * Sets up the owner details form and calls next() once the form validates. When the host activity
 * has a fully loaded animal, the form is prefilled from that animal's owner data. onResume
 * restores the form state on AnimalForm, and onPause clears errors and then saves it.
 */
package eu.lanremex.mobile.fragments.animal.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class FragmentAnimalManageOwnerDetails extends AbstractStepFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animal_manage_owner_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnimalForm.getInstance().initOwnerDetailsForm(view, getContext());
        // Hands the host activity's helper to the form before the company state is refreshed and
        // the listener is set.
        AnimalForm.getInstance().getOwnerDetailsForm().setActivityHelper(((AnimalManageActivity) getActivity()).getActivityHelper());
        AnimalForm.getInstance().getOwnerDetailsForm().refreshFormCompanyState();
        AnimalForm.getInstance().getOwnerDetailsForm().setOnIsValidListener(() -> {
            next();
        });

        // When getAnimalWithFullData returns null, populate receives an empty list rather than
        // null.
        ArrayList<KeyValue> data = new ArrayList<>();

        Animal animal = ((AnimalManageActivity) getActivity()).getAnimalWithFullData();

        if (animal != null) {
            data.addAll(animal.getOwnerData());
        }

        AnimalForm.getInstance().getOwnerDetailsForm().populate(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so the saved state is applied after populate has
        // filled the form.
        AnimalForm.getInstance().backOwnerDetailsFormState();
    }

    @Override
    public void onPause() {
        AnimalForm.getInstance().getOwnerDetailsForm().clearErrors();
        // Errors are cleared before the state is saved.
        AnimalForm.getInstance().saveOwnerDetailsFormState();

        super.onPause();
    }
}
