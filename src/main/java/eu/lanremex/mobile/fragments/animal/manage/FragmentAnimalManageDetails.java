/*
 * Runs the details step of the animal manage flow, where chip and vaccination numbers are entered
 * or, for an existing animal, shown. The details form lives on the AnimalForm singleton. Once it
 * validates, a new animal's numbers go through isUnique, which queries the server and then
 * advances, runs a follow-up check, or explains the clash in a toast, snackbar or dialog. Existing
 * animals skip the checks, and their numbers are changed through EditAnimalNumberActivity, whose
 * result code 50081 also closes the host. Form state is saved on pause and restored on resume.
 */
package eu.lanremex.mobile.fragments.animal.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.EditAnimalNumberActivity;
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
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

/**
 * @noinspection ALL
 */
public class FragmentAnimalManageDetails extends AbstractStepFragment {

    /**
     * Edit buttons are used only for an existing animal; the chip one is hidden once a chip number
     * exists.
     */
    Button editChipNumberBtn;
    Button editVaccNumberBtn;
    TextView aChipNumber;
    TextView aVaccNumber;
    /**
     * Loaded once in onCreateView and put on the vaccination edit button by numbersBox.
     */
    Drawable editIcon;
    /**
     * Chip input watched for live uniqueness checks; the aChipNumber TextView above is a separate
     * read-only label.
     */
    EditText aChipNumberEditText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_animal_manage_details, container, false);
        // editNumbersBox is declared at the end of the class.
        editNumbersBox = v.findViewById(R.id.editNumbersBox);
        aChipNumber = v.findViewById(R.id.aChipNumberText);
        aVaccNumber = v.findViewById(R.id.aVaccNumberText);
        editChipNumberBtn = v.findViewById(R.id.editChipNumberBtn);
        editVaccNumberBtn = v.findViewById(R.id.editVaccNumberBtn);
        aChipNumberEditText = v.findViewById(R.id.aChipNumber);
        editIcon = getContext().getDrawable(R.drawable.ic_edit_black_16dp);

        return v;
    }

    /**
     * Asks the server whether any animal already uses number. On a match, a number that is not
     * exactly 15 characters long gets only a toast with isNotUniqueErrorMsg. For a 15-character
     * match, clinic accounts get a snackbar, an unpaid first match gets an information dialog, and
     * any other match offers a transfer. Without a match, onSuccessLitener runs if given;
     * otherwise next() is called when nextOnUnique is true. Callers show the loader and both
     * listeners hide it.
     */
    private void isUnique(String number, String isNotUniqueErrorMsg, Runnable onSuccessLitener, Boolean nextOnUnique) {
        HttpRequest request = new AnimalsRequests(getContext()).exists(number);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ((AnimalManageActivity) getActivity()).getActivityHelper().hideLoader();
                AnimalsResponse animalsResponse = (AnimalsResponse) getResponse().getData();

                ArrayList<Animal> animals = animalsResponse.getAnimals();

                // A null or empty list counts as unique.
                if(animals != null && animals.size() > 0) {
                    // The length test, not which kind of number was passed, decides this branch,
                    // so a matching 15-character vaccination number also reaches the dialogs
                    // below.
                    if(number == null || number.length() != 15) {
                        App.getInstance().defaultToast(getContext(), isNotUniqueErrorMsg);
                        return;
                    }
                    if(App.getInstance().isClinicAccountType(getContext())) {
                        Snackbar.make(getView(), getContext().getResources().getString(R.string.chip_number_is_registered) + " (" + number + ")", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    // Only the first match is inspected; a paid value of 0 ends with a dialog that
                    // has only an OK button.
                    if(animals.get(0).getPaid() == 0) {
                        new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setTitle(getContext().getResources().getString(R.string.chip_number_during_registration_title) + " (" + number + ")")
                            .setMessage(getContext().getResources().getString(R.string.chip_number_during_registration))
                            .setNegativeButton(R.string.ok, null)
                            .show();
                        return;
                    }

                    new AlertDialog.Builder(getContext())
                        .setCancelable(false)
                        .setTitle(getContext().getResources().getString(R.string.chip_number_is_registered) + " ("+ number + ")")
                        .setMessage(getContext().getResources().getString(R.string.do_you_want_to_transfer_microchip))
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Accepting hands the number to TransferMicrochipActivity and
                                // finishes the current activity, which ends this flow.
                                Intent intent = new Intent(getContext(), TransferMicrochipActivity.class);
                                intent.putExtra("chipNumber", number);
                                getContext().startActivity(intent);
                                ((Activity)getContext()).finish();
                            }
                        }).show();
                    return;
                }

                // A callback takes priority over nextOnUnique, so a chained check decides for
                // itself whether to advance.
                if(onSuccessLitener != null) {
                    onSuccessLitener.run();
                } else if(nextOnUnique) {
                    next();
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ((AnimalManageActivity) getActivity()).getActivityHelper().hideLoader();
                // A failed request shows a generic error and does not advance.
                App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
            }
        });

        request.execute();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Animal animal = ((AnimalManageActivity) getActivity()).getAnimalWithFullData();

        aChipNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that leaves 15 or more characters starts a new check with nextOnUnique
                // false. A unique number does nothing visible, a taken one triggers the messages
                // in isUnique, and the form never advances from here.
                if(aChipNumberEditText.getText().toString().length() >= 15) {
                    ((AnimalManageActivity) getActivity()).getActivityHelper().showLoader();
                    isUnique(aChipNumberEditText.getText().toString(), getActivity().getResources().getString(R.string.chip_number_is_registered), null, false);
                    ((AnimalManageActivity) getActivity()).getActivityHelper().hideLoader();
                }
            }
        });

        // An animal from the host means editing, so validation advances without checking numbers.
        boolean hasAnimal = animal != null;
        AnimalForm.getInstance().initDetailsForm(view, getContext(), hasAnimal);
        AnimalForm.getInstance().getDetailsForm().setOnIsValidListener(() -> {
            if(!hasAnimal) {
                String chipNumber = AnimalForm.getInstance().getDetailsForm().getElement("aChipNumber").getValue();
                String vaccNumber = AnimalForm.getInstance().getDetailsForm().getElement("aVaccNumber").getValue();

                // With both numbers set, the chip is checked first and the vaccination number only
                // if the chip is unique, and that second check advances. With only a chip, only
                // the chip is checked. With a blank chip, only the vaccination number is checked,
                // even if it is blank too. Example: a unique 15-digit chip and a filled, unique
                // vaccination number give two requests, then next().
                if(chipNumber != null && !chipNumber.trim().equals("")) {
                    if(vaccNumber != null && !vaccNumber.trim().equals("")) {
                        isUnique(chipNumber, getActivity().getResources().getString(R.string.chip_number_is_registered), () -> {
                            isUnique(vaccNumber, getActivity().getResources().getString(R.string.vacc_number_is_registered), null, true);
                        }, true);
                    } else {
                        isUnique(chipNumber, getActivity().getResources().getString(R.string.chip_number_is_registered), null, true);
                    }
                } else {
                    isUnique(vaccNumber, getActivity().getResources().getString(R.string.vacc_number_is_registered), null, true);
                }
            } else {
                next();
            }
        });

        // New animals populate the form from an empty list.
        ArrayList<KeyValue> data = new ArrayList<>();
        if(hasAnimal) {
            data.addAll(animal.getAnimalData());
            numbersBox(animal);
            setButtonsListeners(animal);
        }

        AnimalForm.getInstance().getDetailsForm().populate(data);
    }

    protected void setButtonsListeners(Animal animal) {
        editVaccNumberBtn.setOnClickListener(view -> {
            // Type 0 edits the vaccination number and type 1 the chip number; both use request
            // code 9992.
            startEditNumberActivity(animal, 0);
        });

        editChipNumberBtn.setOnClickListener(view -> {
            startEditNumberActivity(animal, 1);
        });
    }

    protected void startEditNumberActivity(Animal animal, int type) {
        Intent intent = new Intent(getContext(), EditAnimalNumberActivity.class);
        intent.putExtra(Animal.class.getName(), animal);
        intent.putExtra("type", type);
        startActivityForResult(intent, 9992);
    }

    /**
     * Fills the read-only labels for numbers already set. A present chip number hides its edit
     * button; a present vaccination number relabels its button and adds the edit icon. The box is
     * shown whichever numbers are set.
     */
    protected void numbersBox(Animal animal) {

        if(animal.getAChipNumber() != null && !animal.getAChipNumber().trim().equals("")) {
            aChipNumber.setText(animal.getAChipNumber());
            editChipNumberBtn.setVisibility(View.GONE);
        }

        if(animal.getAVaccNumber() != null && !animal.getAVaccNumber().trim().equals("")) {
            aVaccNumber.setText(animal.getAVaccNumber());
            editVaccNumberBtn.setText(getContext().getResources().getString(R.string.edit));
            editVaccNumberBtn.setCompoundDrawablesWithIntrinsicBounds(editIcon, null, null, null);
        }

        editNumbersBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores what onPause saved, so values entered here survive leaving the step and
        // returning to it.
        AnimalForm.getInstance().backDetailsFormState();
        AnimalForm.getInstance().getDetailsForm().logData();
    }

    @Override
    public void onPause() {
        // Errors are cleared and the values saved through AnimalForm, so onResume can put them
        // back.
        AnimalForm.getInstance().getDetailsForm().clearErrors();
        AnimalForm.getInstance().getDetailsForm().logData();
        AnimalForm.getInstance().saveDetailsFormState();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns 50081 passes the same code to the host's caller and
        // closes the host; requestCode is not checked.
        if(resultCode == 50081) {
            getActivity().setResult(50081);
            getActivity().finish();
        }
    }

    /**
     * Wraps the number labels and edit buttons; bound in onCreateView and made visible by
     * numbersBox.
     */
    LinearLayout editNumbersBox;
}
