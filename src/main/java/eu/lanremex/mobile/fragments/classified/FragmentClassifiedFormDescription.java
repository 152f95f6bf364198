/*
 * Step of the classified form for the free-text description. It binds the singleton's description
 * form to the inflated layout and advances through next() when that form validates. It restores
 * the form's state on resume and saves it on pause.
 */
package eu.lanremex.mobile.fragments.classified;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.utils.form.FormListener;

public class FragmentClassifiedFormDescription extends AbstractStepFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(
				R.layout.fragment_classified_form_description,
				container,
				false
		);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The form needs the inflated view, so binding happens here rather than in onCreateView.
		ClassifiedStepsForm.getInstance().initDescriptionForm(view, getContext());
		ClassifiedStepsForm.getInstance().getDescriptionForm().setOnIsValidListener(new FormListener() {
			@Override
			public void run() { next(); }
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the saved description state each time the step resumes.
		ClassifiedStepsForm.getInstance().backDescriptionFormState();
	}

	@Override
	public void onPause() {
		// Clearing errors first means no messages remain when the state is saved and the step is
		// left.
		ClassifiedStepsForm.getInstance().getDescriptionForm().clearErrors();
		ClassifiedStepsForm.getInstance().saveDescriptionFormState();
		super.onPause();
	}

}
