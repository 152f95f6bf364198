/*
 * Step of the classified form for the animal photo. It binds the singleton's photo form to the
 * layout and forwards activity and permission results to that form. It toggles the placeholder
 * graphic and the delete button whenever the photo's visibility changes. The form state is
 * restored on resume and saved on pause.
 */
package eu.lanremex.mobile.fragments.classified;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.FormListener;

public class FragmentClassifiedFormPhoto extends AbstractStepFragment {

	ImageView photo;
	ImageView graphic;
	Button pickImageBtn;
	Button delImageBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(
				R.layout.fragment_classified_form_animal_photo,
				container,
				false
		);

		photo = view.findViewById(R.id.photo);
		graphic = view.findViewById(R.id.graphic);
		delImageBtn = view.findViewById(R.id.delImageBtn);
		pickImageBtn = view.findViewById(R.id.pickImageBtn);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The valid listener is attached after init, and the visibility observer is installed
		// last, once the views exist.
		ClassifiedStepsForm.getInstance().initPhotoForm(view, getContext());
		ClassifiedStepsForm.getInstance().getPhotoForm().setOnIsValidListener(new FormListener() {
			@Override
			public void run() { next(); }
		});
		setGraphicObserver();
	}

	/**
	 * Global layout fires on every layout pass, so the photo's tag keeps the last visibility seen
	 * and work is done only on a real change. For example, going from GONE (8) to VISIBLE (0): the
	 * tag 8 differs from 0, so the tag becomes 0, the graphic is hidden and the delete button
	 * shown. Later passes that still read 0 do nothing.
	 */
	protected void setGraphicObserver() {
		// Seeds the tag with the starting visibility as a boxed Integer, which is what the (int)
		// cast below unboxes.
		photo.setTag(photo.getVisibility());
		photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int newVis = photo.getVisibility();
				if ((int) photo.getTag() != newVis) { // Check if the Visibility value has really changed.
					photo.setTag(photo.getVisibility());
					if (newVis == View.VISIBLE) {
						graphic.setVisibility(View.GONE);
						delImageBtn.setVisibility(View.VISIBLE);
					} else {
						graphic.setVisibility(View.VISIBLE);
						delImageBtn.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * Picker results reach this fragment, then go to the photo form, which processes them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ClassifiedStepsForm.getInstance().getPhotoForm().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		ClassifiedStepsForm.getInstance().backPhotoFormState();
		// The keyboard is hidden each time this step appears.
		App.hideKeyboard(getActivity());
	}

	@Override
	public void onPause() {
		ClassifiedStepsForm.getInstance().getPhotoForm().clearErrors();
		ClassifiedStepsForm.getInstance().savePhotoFormState();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission answers are passed to the photo form, which handles the requests.
		ClassifiedStepsForm.getInstance().getPhotoForm().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
