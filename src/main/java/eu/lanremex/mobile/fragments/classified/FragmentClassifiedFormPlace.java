/*
 * Runs the place step of the classified form. It binds the place form held by the shared
 * ClassifiedStepsForm singleton to this view. Once that form reports valid, it geocodes the
 * entered street, city and country into a map position and then advances with next(). The
 * singleton's reloadLocationPoints flag decides whether geocoding runs; the flag is captured when
 * the view is created and reapplied on resume. Form state is saved on pause and restored on
 * resume.
 */
package eu.lanremex.mobile.fragments.classified;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import eu.lanremex.mobile.ClassifiedFormActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Localizer;
import eu.lanremex.mobile.utils.form.FormListener;

public class FragmentClassifiedFormPlace extends AbstractStepFragment {
	TextView headerText;
	protected boolean reloadState;

	protected FormListener onIsValidListener = new FormListener() {
		@Override
		public void run() {
			// Skips geocoding when a position already exists and no reload was requested, so the
			// earlier point is kept.
			if(!ClassifiedStepsForm.getInstance().isReloadLocationPoints() && ClassifiedStepsForm.getInstance().getPosition() != null ) {
				next();
				return;
			}

			final ActivityHelper activityHelper = ((ClassifiedFormActivity) getActivity()).getActivityHelper();
			activityHelper.showLoader();

			final Handler handler = new Handler();

			handler.postDelayed(new Runnable() {
				@Override public void run() {
					// The delayed runnable can fire after the fragment lost its context, so
					// geocoding is abandoned and only the loader is hidden.
					if (getContext() == null) {
						activityHelper.hideLoader();
						return;
					}
					// Example: street "Main 1", city "Oslo" and country "Norway" give "Main 1,
					// Oslo, Norway".
					String address = ClassifiedStepsForm.getInstance().getPlaceForm().getElement("street").getValue() + ", "
						+ ClassifiedStepsForm.getInstance().getPlaceForm().getElement("city").getValue() + ", "
						+ ClassifiedStepsForm.getInstance().getPlaceForm().getElement("country").getValue();

					LatLng position = Localizer.getPositionByAddress(getContext(), address);

					// A failed lookup still advances, but leaves both the position and the reload
					// flag unchanged.
					if(position == null) {
						activityHelper.hideLoader();
						App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.cannot_find_position));
						next();
					} else {
						ClassifiedStepsForm.getInstance().setPosition(position);
						// Clearing the flag makes the next validation take the early exit above.
						ClassifiedStepsForm.getInstance().setReloadLocationPoints(false);
						activityHelper.hideLoader();
						next();
					}
				}
			}, 500);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(
				R.layout.fragment_classified_form_place,
				container,
				false
		);
		headerText = view.findViewById(R.id.headerText);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Read before initPlaceForm so that onResume can reapply the value seen when the view was
		// built.
		reloadState = ClassifiedStepsForm.getInstance().isReloadLocationPoints();

		ClassifiedStepsForm.getInstance().initPlaceForm(view, getContext());
		ClassifiedStepsForm.getInstance().getPlaceForm().setActivityHelper(((ClassifiedFormActivity) getActivity()).getActivityHelper());
		ClassifiedStepsForm.getInstance().getPlaceForm().setOnIsValidListener(onIsValidListener);

		// Only type 1 replaces the header text; other types keep the layout's text.
		if(ClassifiedStepsForm.getInstance().getType() == 1) {
			headerText.setText(getContext().getResources().getString(R.string.where_did_you_find_animal));
		}

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				headerText.requestFocus();
			}
		}, 50);
	}

	@Override
	public void onResume() {
		super.onResume();
		ClassifiedStepsForm.getInstance().backPlaceFormState();
		ClassifiedStepsForm.getInstance().setReloadLocationPoints(reloadState);
	}

	@Override
	public void onPause() {
		// Errors are cleared before the form state is saved; onResume restores that state through
		// backPlaceFormState.
		ClassifiedStepsForm.getInstance().getPlaceForm().clearErrors();
		ClassifiedStepsForm.getInstance().savePlaceFormState();
		super.onPause();
	}
}
