/*
 * Registration step for the animal photo, whose picking and storage are handled by
 * RegistrationForm's photo form; the step advances when that form reports itself valid. The
 * fragment itself only keeps the placeholder graphic and the delete button in step with the photo
 * view. When the photo becomes visible, the graphic hides and the delete button shows; when it
 * hides, the reverse happens. Form state is restored on resume and saved on pause, and activity
 * and permission results are passed on to the form.
 */
package eu.lanremex.mobile.fragments.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;

public class FragmentRegistrationAnimalPhoto extends AbstractStepFragment {

    ImageView photo;
    ImageView graphic;

    Button delImageBtn;
    Button pickImageBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animal_manage_photo, container, false);

        photo = (ImageView) view.findViewById(R.id.photo);
        graphic = (ImageView) view.findViewById(R.id.graphic);
        delImageBtn = (Button) view.findViewById(R.id.delImageBtn);
        pickImageBtn = (Button) view.findViewById(R.id.pickImageBtn);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        RegistrationForm.getInstance().initAnimalPhotoForm(v, getContext());

        RegistrationForm.getInstance().getAnimalPhotoForm().setOnIsValidListener(() -> next());

        setGraphicObserver();
    }

    protected void setGraphicObserver()
    {
        // The tag holds the last seen visibility. Setting it before the listener is added means
        // the first int cast never meets a null tag.
        photo.setTag(photo.getVisibility());

        // Global layout fires on every layout pass, so the tag comparison limits the toggling to
        // real visibility changes, such as GONE to VISIBLE.
        photo.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int currentValue = photo.getVisibility();

            if ((int) photo.getTag() != currentValue) {
                photo.setTag(photo.getVisibility());

                if (currentValue == View.VISIBLE) {
                    graphic.setVisibility(View.GONE);
                    delImageBtn.setVisibility(View.VISIBLE);
                }
                else {
                    graphic.setVisibility(View.VISIBLE);
                    delImageBtn.setVisibility(View.GONE);
                }
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Unlike the animal details step, there is no null check here, so the photo form must
        // exist when a result arrives.
        RegistrationForm.getInstance().getAnimalPhotoForm().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        RegistrationForm.getInstance().backAnimalPhotoFormState();

        App.hideKeyboard(getActivity());
    }

    @Override
    public void onPause()
    {
        RegistrationForm.getInstance().getAnimalPhotoForm().clearErrors();
        RegistrationForm.getInstance().saveAnimalPhotoFormState();

        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go straight to the photo form, which also needs to exist at this
        // point.
        RegistrationForm.getInstance().getAnimalPhotoForm().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
