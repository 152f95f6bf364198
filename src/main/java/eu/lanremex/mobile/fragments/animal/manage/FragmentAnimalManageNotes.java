/*
 * Runs the notes step of the animal manage flow, using the notes form on the AnimalForm singleton.
 * When the form validates, edit mode advances straight away. Otherwise a payment-required request
 * is sent for the form's number: the step advances once it succeeds, and a failure shows an error
 * and stays on the step. The form is prefilled with an existing animal's notes, and its state is
 * saved on pause and restored on resume.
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
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.FormListener;

import java.util.ArrayList;

/**
 * @noinspection ALL
 */
public class FragmentAnimalManageNotes extends AbstractStepFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animal_manage_notes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnimalForm.getInstance().initNotesForm(view, getContext());

        AnimalForm.getInstance().getNotesForm().setActivityHelper(((AnimalManageActivity) getActivity()).getActivityHelper());

        AnimalForm.getInstance().getNotesForm().setOnIsValidListener(new FormListener() {
            @Override
            public void run() {
                if(((AnimalManageActivity) getActivity()).isEditMode()) {
                    next();
                } else {
                    ((AnimalManageActivity) getActivity()).getActivityHelper().showLoader();
                    // The loader shown above is hidden in both response listeners.
                    HttpRequest request = new AnimalsRequests(getContext())
                            .paymentRequired(AnimalForm.getInstance().getNumber());

                    request.setFailedResponseListener(new ResponseListener() {
                        @Override
                        public void run() {
                            ((AnimalManageActivity) getActivity()).getActivityHelper().hideLoader();
                            App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
                        }
                    });

                    request.setSuccessResponseListener(new ResponseListener() {
                        @Override
                        public void run() {
                            ((AnimalManageActivity) getActivity()).getActivityHelper().hideLoader();
                            // The step advances on any successful response; its content does not
                            // change the outcome.
                            getResponse();
                            next();
                        }
                    });

                    request.execute();
                }
            }
        });

        ArrayList<KeyValue> data = new ArrayList<>();
        Animal animal = ((AnimalManageActivity) getActivity()).getAnimalWithFullData();

        if(animal != null) {
            // Only the notes are prefilled; with no animal the form is populated from an empty
            // list.
            data.add(new KeyValue("notes", animal.getNotes()));
        }

        AnimalForm.getInstance().getNotesForm().populate(data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with saveNotesFormState in onPause, so the notes survive leaving the step and
        // returning to it.
        AnimalForm.getInstance().backNotesFormState();
    }

    @Override
    public void onPause() {
        AnimalForm.getInstance().getNotesForm().clearErrors();
        AnimalForm.getInstance().saveNotesFormState();
        super.onPause();
    }
}
