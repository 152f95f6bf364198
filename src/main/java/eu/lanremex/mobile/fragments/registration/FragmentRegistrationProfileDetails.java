/*
 * Registration step for profile details, backed by the profile form in the RegistrationForm
 * singleton. The form is built from the view in onViewCreated and restored after the base resume.
 * On pause it is cleared of validation errors and saved before the base pause runs.
 */
package eu.lanremex.mobile.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;

public class FragmentRegistrationProfileDetails extends AbstractStepFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_profile_details, container, false);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // Uses getContext(), whereas the account details step passes getActivity().
        RegistrationForm.getInstance().initProfileDetailsForm(v, getContext());

    }


    @Override
    public void onResume()
    {
        super.onResume();

        RegistrationForm.getInstance().backProfileDetailsFormState();
    }

    @Override
    public void onPause()
    {
        RegistrationForm.getInstance().getProfileDetailsForm().clearErrors();
        RegistrationForm.getInstance().saveProfileDetailsFormState();

        super.onPause();
    }
}
