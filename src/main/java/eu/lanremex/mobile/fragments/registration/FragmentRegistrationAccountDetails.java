/*
 * Registration step that shows the account details layout and binds it to the shared
 * RegistrationForm singleton. The form is built from the inflated view in onViewCreated. Its saved
 * values are put back on resume and saved again on pause, so they survive while the user moves
 * between steps.
 */
package eu.lanremex.mobile.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class FragmentRegistrationAccountDetails extends AbstractStepFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_account_details, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        // Passes the hosting activity, not only the view, when building the form.
        RegistrationForm.getInstance().initAccountDetailsForm(v, getActivity());

        ArrayList<KeyValue> data = new ArrayList<>();
        RegistrationForm.getInstance().getAccountDetailsForm().populate(data);
    }

    @Override
    public void onResume()
    {
        RegistrationForm.getInstance().backAccountDetailsFormState();

        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Saving on every pause keeps the singleton's copy current whenever the step is left.
        RegistrationForm.getInstance().saveAccountDetailsFormState();

        super.onPause();
    }
}
