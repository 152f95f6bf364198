/*
 * Animal details registration step that asks the server whether the entered chip number is already
 * known, and switches between an animal details box and a transfer box. While the user types,
 * chipNumberExists runs once the trimmed number has 15 characters, and
 * onNumberChangeSuccessListener stores the answer as RegistrationForm's transfer flag. When the
 * form reports itself valid, the same check runs through onNextSuccessListener, which advances
 * only if the flag did not change. Otherwise it swaps the boxes so the user sees the other section
 * first. Form state is saved on pause and restored on resume.
 */
package eu.lanremex.mobile.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.utils.form.FormListener;

public class FragmentRegistrationAnimalDetails extends AbstractStepFragment {

    protected EditText aChipNr;

    LinearLayout animalDetailsBox;
    LinearLayout transferDetailsBox;

    /**
     * Handles the check made while typing. A successful response with a non-null animal list sets
     * the transfer flag, any other response clears it, and the boxes are refreshed to match.
     */
    protected ResponseListener onNumberChangeSuccessListener = new ResponseListener() {
        @Override
        public void run()
        {
            getActivityHelper().hideLoader();

            JsonResponse response = getResponse();
            if (response.isSuccess() && ((AnimalsResponse) response.getData()).getAnimals() != null) {
                RegistrationForm.getInstance().setTransferRequired(true);
            }
            else
            {
                RegistrationForm.getInstance().setTransferRequired(false);
            }

            transferVisibility();
        }
    };


    protected ResponseListener onNextSuccessListener = new ResponseListener() {
        @Override
        public void run()
        {
            // Read before the response is applied, so the old and new flag can be compared below.
            boolean previousState = RegistrationForm.getInstance().isTransferRequired();

            getActivityHelper().hideLoader();

            JsonResponse response = getResponse();
            if (response.isSuccess() && ((AnimalsResponse) response.getData()).getAnimals() != null) {
                RegistrationForm.getInstance().setTransferRequired(true);
            }
            else
            {
                RegistrationForm.getInstance().setTransferRequired(false);
            }

            // Example: the flag was false and the server returns animals, so it becomes true. The
            // values differ, so the transfer box is shown instead of moving on; the next valid
            // submit, now with an equal flag, advances.
            if (previousState == RegistrationForm.getInstance().isTransferRequired()) {
                next();
            }
            else
            {
                transferVisibility();
            }
        }
    };

    /**
     * Runs when the animal details form passes validation; here the chip number is sent untrimmed,
     * unlike in the watcher.
     */
    protected FormListener onIsValidListener = () -> {
        chipNumberExists(aChipNr.getText().toString(), onNextSuccessListener);
    };

    protected TextWatcher chipNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String number = aChipNr.getText().toString().trim();
            // Any length other than 15 after trimming, including empty, skips the request and
            // clears the flag; for example, 14 digits keeps the details box shown.
            if (number.length() != 15) {
                RegistrationForm.getInstance().setTransferRequired(false);
                transferVisibility();
                return;
            }

            chipNumberExists(number, onNumberChangeSuccessListener);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_animal_details, container, false);

        animalDetailsBox = (LinearLayout) view.findViewById(R.id.animalDetailsBox);
        transferDetailsBox = (LinearLayout) view.findViewById(R.id.transferDetailsBox);
        aChipNr = (EditText) view.findViewById(R.id.aChipNr);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        RegistrationForm.getInstance().initAnimalDetailsForm(v, getContext());

        RegistrationForm.getInstance().getAnimalDetailsForm().setOnIsValidListener(onIsValidListener);

        aChipNr.addTextChangedListener(chipNumberWatcher);

        // Boxes are set from the flag already stored in RegistrationForm, so a returning user sees
        // the same section.
        transferVisibility();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        RegistrationForm.getInstance().backAnimalDetailsFormState();
    }

    @Override
    public void onPause()
    {
        RegistrationForm.getInstance().getAnimalDetailsForm().clearErrors();
        RegistrationForm.getInstance().saveAnimalDetailsFormState();

        super.onPause();
    }

    /**
     * Shows the activity loader itself and turns off the request's own loader and error display,
     * so every listener must hide the loader. The failure listener does that and shows a generic
     * error toast.
     */
    protected void chipNumberExists(String number, ResponseListener responseListener) {
        getActivityHelper().showLoader();

        HttpRequest request = new AnimalsRequests(getContext()).exists(number);
        request.setShowLoader(false);
        request.setShowErrors(false);

        request.setSuccessResponseListener(responseListener);

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run()
            {
                getActivityHelper().hideLoader();

                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
            }
        });

        request.execute();
    }

    protected ActivityHelper getActivityHelper()
    {
        // The cast assumes the host activity is a RegistrationActivity.
        return ((RegistrationActivity) getActivity()).getActivityHelper();
    }

    protected void transferVisibility() {
        boolean isTransferRequired = RegistrationForm.getInstance().isTransferRequired();

        // Exactly one of the two boxes is visible at a time.
        animalDetailsBox.setVisibility(isTransferRequired ? View.GONE : View.VISIBLE);
        transferDetailsBox.setVisibility(isTransferRequired ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is forwarded to the form for handling; nothing happens while
        // getAnimalDetailsForm returns null.
        if (RegistrationForm.getInstance().getAnimalDetailsForm() != null) {
            RegistrationForm.getInstance().getAnimalDetailsForm().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (RegistrationForm.getInstance().getAnimalDetailsForm() != null) {
            RegistrationForm.getInstance().getAnimalDetailsForm().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
