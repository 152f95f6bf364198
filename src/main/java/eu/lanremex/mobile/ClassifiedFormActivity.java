/*
 * Runs the eight-step lost/found alert form. Each step is a fragment created once per activity,
 * picked by currentStep and tagged through getStepFragment and getStepTag. The entered data lives
 * in the ClassifiedStepsForm singleton: it is renewed on a fresh start and kept across recreation,
 * while the step number is saved in the instance state. For found alerts, next and prev jump over
 * the bonus step. Activity results and permission results are forwarded to the step shown.
 */
package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormAnimalDetails;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormBonus;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormDate;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormDescription;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormOwnerDetails;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormPhoto;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormPlace;
import eu.lanremex.mobile.fragments.classified.FragmentClassifiedFormPlaceConfirm;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.UserResponse;
import eu.lanremex.mobile.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The lost/found alert form in steps (ClassifiedStepsForm); the last step sends it. Extras: "type"
 * (lost 0 / found 1), and an Animal to fill it from, or a Classified to edit.
 */
public class ClassifiedFormActivity extends AbstractToolbarActivity implements StepsActivityInterface {

    /**
     * These tags identify each step's fragment in the fragment manager.
     */
    public static final String TAG_DATE = "Date";
    public static final String TAG_PLACE = "Place";
    public static final String TAG_PLACE_CONFIRM = "PlaceConfirm";
    public static final String TAG_ANIMAL_DETAILS = "AnimalDetails";
    public static final String TAG_PHOTO = "Photo";
    public static final String TAG_DESCRIPTION = "Description";
    public static final String TAG_BONUS = "Bonus";
    public static final String TAG_OWNER_DETAILS = "OwnerDetails";

    /**
     * Step 7 is the bonus step, which found alerts skip.
     */
    protected static final int BONUS_STEP = 7;

    private static final String STATE_CURRENT_STEP = "currentStep";

    protected int currentStep = 1;

    ActivityHelper activityHelper;

    /**
     * Each step fragment is created once per activity and reused when the user moves back and
     * forth.
     */
    protected FragmentClassifiedFormDate fragmentDate = new FragmentClassifiedFormDate();
    protected FragmentClassifiedFormPlace fragmentPlace = new FragmentClassifiedFormPlace();
    protected FragmentClassifiedFormPlaceConfirm fragmentPlaceConfirm = new FragmentClassifiedFormPlaceConfirm();
    protected FragmentClassifiedFormAnimalDetails fragmentAnimalDetails = new FragmentClassifiedFormAnimalDetails();
    protected FragmentClassifiedFormPhoto fragmentPhoto = new FragmentClassifiedFormPhoto();
    protected FragmentClassifiedFormDescription fragmentDescription = new FragmentClassifiedFormDescription();
    protected FragmentClassifiedFormBonus fragmentBonus = new FragmentClassifiedFormBonus();
    protected FragmentClassifiedFormOwnerDetails fragmentOwnerDetails = new FragmentClassifiedFormOwnerDetails();

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        activityHelper = new ActivityHelper(this);

        // On recreation the existing form is kept so the entered data survives; a fresh start gets
        // a new, empty form.
        ClassifiedStepsForm form = savedInstanceState != null ? ClassifiedStepsForm.getInstance()
                : ClassifiedStepsForm.getNewInstance();
        // The type is set from the intent on every creation, defaulting to lost.
        form.setType(getIntent().getIntExtra(ClassifiedStepsForm.TYPE, ClassifiedStepsForm.LOST_TYPE));
        Classified classified = (Classified) getIntent().getSerializableExtra(Classified.class.getName());
        Animal animal = (Animal) getIntent().getSerializableExtra(Animal.class.getName());
        // On recreation only the step is restored; the classified or animal extras are applied
        // only on a fresh start.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt(STATE_CURRENT_STEP, 1);
        } else if (classified != null) {
            form.setEditMode(true);
            // In edit mode the form's URL gets the classified's id appended.
            form.setUrl(form.getUrl() + classified.getId());
            form.populateClassified(classified);
            if (classified.getLat() != null && classified.getLng() != null) {
                // The stored coordinates are text and are parsed to doubles.
                // setReloadLocationPoints(false) keeps the saved position when the place step
                // opens.
                form.setPosition(new LatLng(Double.parseDouble(classified.getLat()),
                        Double.parseDouble(classified.getLng())));
                form.setReloadLocationPoints(false);
            }
        } else if (animal != null) {
            form.populateAnimal(animal);
        }

        // The title is "edit" in edit mode; otherwise it is "add found" or "add lost" depending on
        // the type.
        setupToolbar(getResources().getString(form.isEditMode() ? R.string.edit
                : form.getType() == ClassifiedStepsForm.FOUND_TYPE ? R.string.add_found : R.string.add_lost));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The step shown at creation is tagged like the steps reached later by next and prev.
        transaction.replace(R.id.contentContainer, getStepFragment(), getStepTag());
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The step number is saved so a recreated activity returns to the same step.
        outState.putInt(STATE_CURRENT_STEP, currentStep);
    }

    @Override
    public void next() {
        // For a found alert on step 6, the step goes to 7, which is skipped, so step 8 is shown.
        // The check before the increment keeps the step within 8.
        if (currentStep < countSteps()) {
            currentStep++;
            if (isSkipped(currentStep)) {
                currentStep++;
            }
            getActivityHelper().switchToFragment(getStepFragment(), getStepTag());
        }
    }

    @Override
    public void prev() {
        if (currentStep > 1) {
            // Backing up from step 8 on a found alert passes over step 7 to step 6.
            currentStep--;
            if (isSkipped(currentStep)) {
                currentStep--;
            }
            getActivityHelper().switchBackToFragment(getStepFragment(), getStepTag());
        }
    }

    @Override
    public int countSteps() {
        // Eight steps, matching the cases in getStepFragment and getStepTag.
        return 8;
    }

    /** Only the owner of a lost animal offers a reward. */
    protected boolean isSkipped(int step) {
        return step == BONUS_STEP && ClassifiedStepsForm.getInstance().getType() == ClassifiedStepsForm.FOUND_TYPE;
    }

    public AbstractStepFragment getStepFragment() {
        switch (currentStep) {
            case 2 : return fragmentPlace;
            case 3 : return fragmentPlaceConfirm;
            case 4 : return fragmentAnimalDetails;
            case 5 : return fragmentPhoto;
            case 6 : return fragmentDescription;
            case 7 : return fragmentBonus;
            case 8 : return fragmentOwnerDetails;
            // Step 1 and any value outside 1 to 8 map to the date step.
            case 1 :
            default : return fragmentDate;
        }
    }

    public String getStepTag() {
        switch (currentStep) {
            case 2 : return TAG_PLACE;
            case 3 : return TAG_PLACE_CONFIRM;
            case 4 : return TAG_ANIMAL_DETAILS;
            case 5 : return TAG_PHOTO;
            case 6 : return TAG_DESCRIPTION;
            case 7 : return TAG_BONUS;
            case 8 : return TAG_OWNER_DETAILS;
            case 1 :
            // The same fallback as getStepFragment keeps each fragment paired with its own tag.
            default : return TAG_DATE;
        }
    }

    @Override
    public void onBackPressed() {
        if (currentStep > 1) {
            prev();
        } else {
            // Back on the first step closes the form.
            finish();
        }
    }

    /**
     * Puts the logged-in user's phone number (phone) or e-mail address into the owner details step,
     * which gets it as a MessageEvent (type 0 phone, 1 e-mail).
     */
    public void askAccount(boolean phone) {
        // Without a login the user gets a toast and no request is sent.
        if (!App.getInstance().isLogged(this)) {
            App.getInstance().defaultToast(this, getResources().getString(R.string.log_in_to_insert_your_data));
            return;
        }
        // The loader is hidden in both the success listener and the failure listener.
        getActivityHelper().showLoader();
        HttpRequest request = new UsersRequests(this).getProfile();
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                if (getResponse().isSuccess()) {
                    UserResponse response = (UserResponse) getResponse().getData();
                    String value = phone ? response.getUserDetails().getPhone() : response.getUserDetails().getEmail();
                    // The event carries type 0 for a phone number and type 1 for an e-mail
                    // address; any subscriber to the default EventBus receives it.
                    EventBus.getDefault().post(new MessageEvent(phone ? 0 : 1, value));
                } else {
                    // A reply that arrives but is not successful shows a generic error toast.
                    App.getInstance().alertToast(ClassifiedFormActivity.this, getResources().getString(R.string.error));
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
            }
        });
        request.execute();
    }

    /** The image picker of the photo step starts its chooser from this activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed to the step shown.
        getStepFragment().onActivityResult(requestCode, resultCode, data);
    }

    /** The place step asks for the location on this activity, the photo step's picker too. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location permission result goes to the place form only when the form holds one; the
        // step shown also receives every permission result.
        if (ClassifiedStepsForm.getInstance().getPlaceForm() != null) {
            ClassifiedStepsForm.getInstance().getPlaceForm().getLocationPermission()
                    .onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
        getStepFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
