/*
 * Runs the first step of editing an animal's chip or vaccination number. When the shared
 * AnimalFormEditNumber form calls its valid-listener, the listener saves the form state and asks
 * the server whether the number already exists. A free number leads to a second request for the
 * price of the change; the price is stored in the same form before next() is called. The loader
 * shown at the start stays up through both requests. It is hidden on any failure, on a taken
 * number, or once the price arrives. Every callback casts getActivity() to
 * EditAnimalNumberActivity, so that must be the host.
 */
package eu.lanremex.mobile.fragments.animal.editnumber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lanremex.mobile.EditAnimalNumberActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.forms.AnimalFormEditNumber;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.utils.form.FormListener;

import java.util.ArrayList;

public class FragmentEditNumber extends AbstractStepFragment {
    protected FormListener onIsValidListener = () -> {
        AnimalFormEditNumber.getInstance().saveEditNumberFormState();

        // form type 0 edits the vaccination number, otherwise the chip number
        if (AnimalFormEditNumber.getInstance().getFormType() == 0) {
            isVaccNumberUnique();
        } else {
            isChipNumberUnique();
        }
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.fragment_animal_manage_number, container, false );

        return v;
    }

    @Override public void onViewCreated( View view, Bundle bundle ) {
        AnimalFormEditNumber.getInstance().initEditNumberForm(view, getContext());
        AnimalFormEditNumber.getInstance().getEditNumberForm().setOnIsValidListener(onIsValidListener);
    }

    protected void isVaccNumberUnique() {
        isUnique(AnimalFormEditNumber.getInstance().getNumber(), getActivity().getResources().getString(R.string.vacc_number_is_registered));
    }

    protected void isChipNumberUnique() {
        isUnique(AnimalFormEditNumber.getInstance().getNumber(), getActivity().getResources().getString(R.string.chip_number_is_registered));
    }

    /**
     * isNotUniqueErrorMsg is the toast text for a taken number. The vaccination and chip checks
     * differ only in this message.
     */
    protected void isUnique(String number, String isNotUniqueErrorMsg) {
        ((EditAnimalNumberActivity) getActivity()).getActivityHelper().showLoader();

        HttpRequest request = new AnimalsRequests(getContext()).exists(number);

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ArrayList<Animal> animals = ((AnimalsResponse) getResponse().getData()).getAnimals();
                // Any match, even a single animal, means the number is taken: the loader is hidden
                // and the chain stops with a toast. A null or empty list goes on to the price
                // lookup and leaves the loader showing.
                if (animals != null && animals.size() > 0) {
                    ((EditAnimalNumberActivity) getActivity()).getActivityHelper().hideLoader();
                    App.getInstance().defaultToast(getContext(), isNotUniqueErrorMsg);
                } else {
                    setPrice();
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ((EditAnimalNumberActivity) getActivity()).getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
            }
        });

        request.execute();
    }
    
    /**
     * Asks the server whether changing to this number needs payment, using the same number from
     * the form singleton.
     */
    protected void setPrice() {
        HttpRequest request = new AnimalsRequests(getContext())
                .paymentRequired(AnimalFormEditNumber.getInstance().getNumber());

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ((EditAnimalNumberActivity) getActivity()).getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
            }
        });

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ((EditAnimalNumberActivity) getActivity()).getActivityHelper().hideLoader();
                JsonResponse response = getResponse();
                // The price is stored in the shared form before next() runs, so later steps
                // reading the form can see it.
                AnimalFormEditNumber.getInstance().setPrice(((AnimalsResponse) response.getData()).getPrice());
                next();
            }
        });

        request.execute();
    }
}
