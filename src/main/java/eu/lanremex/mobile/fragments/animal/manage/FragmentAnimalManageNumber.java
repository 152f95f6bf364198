/*
 * Checks that the chip and vaccination numbers entered on the number step are not yet registered
 * before the flow moves on. Once the number form reports itself valid, onIsValidListener shows the
 * loader and picks which checks to run. For each number, isUnique sends an exists request and then
 * chains to the next check, calls next(), or reports a clash. A registered 15-character value
 * opens a dialog that can hand the chip over to TransferMicrochipActivity. The entered values live
 * on AnimalForm, so onPause saves them and onResume restores them.
 */
package eu.lanremex.mobile.fragments.animal.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.TransferMicrochipActivity;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.utils.form.FormListener;

import java.util.ArrayList;

public class FragmentAnimalManageNumber extends AbstractStepFragment {

    /**
     * Runs only after the number form validates. If the chip is empty, only the vaccination number
     * is checked. If the chip is filled and the vaccination number is empty, only the chip is
     * checked. If both are filled, the chip is checked first and the vaccination number only if
     * the chip is free, so next() is reached only after every requested check passes.
     */
    protected FormListener onIsValidListener = () -> {
        ((AnimalManageActivity) getActivity()).getActivityHelper().showLoader();

        String chipNumber = AnimalForm.getInstance().getNumberForm().getElement("aChipNumber").getValue();
        String vaccNumber = AnimalForm.getInstance().getNumberForm().getElement("aVaccNumber").getValue();

        if (isEmpty(chipNumber)) {
            isVaccNumberUnique();
        } else {
            if (isEmpty(vaccNumber))
                isChipNumberUnique(chipNumber, false);
            else
                isChipNumberUnique(chipNumber, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animal_manage_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnimalForm.getInstance().initNumberForm(view, getContext());
        AnimalForm.getInstance().getNumberForm().setOnIsValidListener(onIsValidListener);
    }

    /**
     * Whitespace-only strings count as empty, so a chip of "   " skips the chip check and goes
     * straight to the vaccination check.
     */
    protected boolean isEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    protected void isChipNumberUnique(String value, boolean checkIsVaccNumberUniqueToo) {
        // Passes a follow-up Runnable only when the vaccination number must also be checked; with
        // null, isUnique calls next() on success instead.
        isUnique(value, getActivity().getResources().getString(R.string.chip_number_is_registered), checkIsVaccNumberUniqueToo ? () -> {
            isVaccNumberUnique();
        } : null);
    }

    protected void isVaccNumberUnique() {
        isUnique(AnimalForm.getInstance().getNumberForm().getElement("aVaccNumber").getValue(), getActivity().getResources().getString(R.string.vacc_number_is_registered), null);
    }

    /**
     * Both response paths hide the loader shown by onIsValidListener. An empty or null animal list
     * means the value is free; any match stops the flow here.
     */
    protected void isUnique(String value, String isNotUniqueErrorMsg, Runnable onSuccessLitener) {
        // http valid number of animal
        HttpRequest request = new AnimalsRequests(getContext()).exists(value);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ((AnimalManageActivity) getActivity()).getActivityHelper().hideLoader();
                ArrayList<Animal> animals = ((AnimalsResponse) getResponse().getData()).getAnimals();

                if (animals != null && animals.size() > 0) {
                    // alert allowing to transfer microchip
                    if (value != null && value.length() == 15) {
                        showChipAlreadyRegisteredAlert(value);
                    } else {
                        App.getInstance().defaultToast(getContext(), isNotUniqueErrorMsg);
                    }
                } else {
                    if (onSuccessLitener != null) {
                        onSuccessLitener.run();
                    } else {
                        next();
                    }
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ((AnimalManageActivity) getActivity()).getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
            }
        });
        request.execute();
    }

    protected void showChipAlreadyRegisteredAlert(String chip) {
        // Not cancelable, so the user must pick a button. No just closes the dialog. Yes starts
        // TransferMicrochipActivity with the number under "chipNumber" and finishes the hosting
        // activity.
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(getContext().getResources().getString(R.string.chip_number_is_registered) + " (" + chip + ")")
                .setMessage(getContext().getResources().getString(R.string.do_you_want_to_transfer_microchip))
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(getContext(), TransferMicrochipActivity.class);
                        intent.putExtra("chipNumber", chip);
                        getContext().startActivity(intent);
                        ((Activity) getContext()).finish();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the values saved in onPause when the step is shown again.
        AnimalForm.getInstance().backNumberFormState();
    }

    @Override
    public void onPause() {
        // A NullPointerException from either call is swallowed, so super.onPause() is still
        // reached.
        try {
            AnimalForm.getInstance().getNumberForm().clearErrors();
            AnimalForm.getInstance().saveNumberFormState();
        } catch (NullPointerException ignore) {

        }
        super.onPause();
    }
}
