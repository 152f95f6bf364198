/*
 * Runs the photo step. It shows the animal's existing photo when there is one, keeps the
 * placeholder graphic and delete button in step with the photo's visibility, and calls next() once
 * the photo form validates. Activity and permission results are forwarded to the photo form. In
 * edit mode, hiding the photo marks the current photo for deletion on AnimalForm. That flag then
 * stops the old photo from being shown again when the view is rebuilt.
 */
package eu.lanremex.mobile.fragments.animal.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;

public class FragmentAnimalManagePhoto extends AbstractStepFragment {

    ImageView photo;
    ImageView graphic;
    Button delImageBtn;
    Button pickImageBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animal_manage_photo, container, false);

        photo = view.findViewById(R.id.photo);
        graphic = view.findViewById(R.id.graphic);
        delImageBtn = view.findViewById(R.id.delImageBtn);
        pickImageBtn = view.findViewById(R.id.pickImageBtn);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnimalForm.getInstance().initPhotoForm(view, getContext());
        AnimalForm.getInstance().getPhotoForm().setOnIsValidListener(() -> {
            next();
        });

        // Registered before the photo is made visible below. The tag therefore keeps the starting
        // visibility, and the next layout pass sees the change, hides the graphic and shows the
        // delete button.
        setGraphicObserver();

        Animal animal = ((AnimalManageActivity) getActivity()).getAnimalWithFullData();

        // The photo is shown only for a non-blank URL that is not already marked for deletion; on
        // a load error Picasso puts the paw drawable in its place.
        if (animal != null && animal.getPhotoUrl() != null && !animal.getPhotoUrl().trim().isEmpty() && !AnimalForm.getInstance().isDeleteCurrentPhoto()) {
            photo.setVisibility(View.VISIBLE);
            photo.setVisibility(View.VISIBLE);
            graphic.setVisibility(View.GONE);
            pickImageBtn.setVisibility(View.GONE);

            Picasso.get().load(animal.getPhotoUrl()).error(R.drawable.paw).into(photo);
        }
    }

    /**
     * The tag holds the last seen visibility. Each layout pass compares against it, so the swap
     * below runs only when the visibility actually changes, not on every layout.
     */
    protected void setGraphicObserver() {
        photo.setTag(photo.getVisibility());
        photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visibility = photo.getVisibility();

                if (((int) photo.getTag()) != visibility) {
                    // Only a change to GONE in edit mode sets the delete flag; making the photo
                    // visible again does not clear it.
                    if (((AnimalManageActivity) getActivity()).isEditMode() && visibility == View.GONE) {
                        AnimalForm.getInstance().setDeleteCurrentPhoto(true);
                    }

                    photo.setTag(photo.getVisibility());

                    if (visibility == View.VISIBLE) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the photo form without checking the request code.
        AnimalForm.getInstance().getPhotoForm().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnimalForm.getInstance().backPhotoFormState();
        // Hides the soft keyboard each time the step is shown.
        App.hideKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        AnimalForm.getInstance().getPhotoForm().clearErrors();
        AnimalForm.getInstance().savePhotoFormState();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded the same way, after the superclass handles them.
        AnimalForm.getInstance().getPhotoForm().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
