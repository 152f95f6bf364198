/*
 * Step of the classified form for the date. It binds the singleton's date form to its view and
 * continues to the next step when that form is valid. It also changes its header text and
 * illustration depending on the form type stored in the singleton. The form state is restored on
 * resume and saved on pause.
 */
package eu.lanremex.mobile.fragments.classified;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.utils.form.FormListener;

public class FragmentClassifiedFormDate extends AbstractStepFragment {

	/**
	 * Both views are looked up in onCreateView so that onViewCreated can change them according to
	 * the form type.
	 */
	TextView headerText;
	ImageView graphic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(
				R.layout.fragment_classified_form_date,
				container,
				false
		);
		headerText = view.findViewById(R.id.headerText);
		graphic = view.findViewById(R.id.graphic);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The form is created against this view first, then its valid listener is attached.
		ClassifiedStepsForm.getInstance().initDateForm(view, getContext());
		ClassifiedStepsForm.getInstance().getDateForm().setOnIsValidListener(new FormListener() {
			@Override
			public void run() { next(); }
		});

		// Type 1 swaps in the found-animal question and a different drawable. Any other type keeps
		// the text and image defined in the layout.
		if(ClassifiedStepsForm.getInstance().getType() == 1) {
			headerText.setText(getContext().getResources().getString(R.string.when_did_you_find_animal));
			graphic.setImageResource(R.drawable.garfield_odie);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refills the date form whenever the step is shown again.
		ClassifiedStepsForm.getInstance().backDateFormState();
	}

	@Override
	public void onPause() {
		// Errors are dropped before the state is saved on leaving the step.
		ClassifiedStepsForm.getInstance().getDateForm().clearErrors();
		ClassifiedStepsForm.getInstance().saveDateFormState();
		super.onPause();
	}
}
