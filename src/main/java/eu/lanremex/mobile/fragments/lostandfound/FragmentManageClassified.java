/*
 * A fragment that shows a ClassifiedForm for adding or editing a lost or found pet announcement.
 * onViewCreated builds the helper and form, then reads three intent extras: the announcement type,
 * an existing Classified and an Animal. A Classified switches the form to edit mode and fills it.
 * An Animal pre-fills owner and pet fields and loads its photo on a background thread. The result
 * of a submission reaches onSuccessListener, which opens ResultsActivity. Activity results and
 * permission results are passed on to the form.
 */
package eu.lanremex.mobile.fragments.lostandfound;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.forms.ClassifiedForm;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.Objects;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentManageClassified extends Fragment {

    /**
     * Intent extra key for the announcement type, read in onViewCreated.
     */
    public static final String TYPE = "type";
    public static final String LOST_TYPE_STRING = "lost";
    /**
     * Default type when the intent has no TYPE extra.
     */
    public static final int LOST_TYPE = 0;
    public static final String FOUND_TYPE_STRING = "find";
    public static final int FOUND_TYPE = 1;
    /**
     * Set as the host activity's result only when a save returns at least one classified, just
     * before the activity finishes.
     */
    public static final int EDIT_RESPONSE_CODE = 5522;
    /**
     * Stays null until onViewCreated runs, so getForm and the forwarding callbacks need the view
     * to exist first.
     */
    ClassifiedForm form;

    ActivityHelper activityHelper;

    public ClassifiedForm getForm() {
        return form;
    }

    public void setForm(ClassifiedForm form) {
        this.form = form;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_classified, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be an AppCompatActivity.
        ActivityHelper activityHelper = new ActivityHelper((AppCompatActivity) getActivity());
        setActivityHelper(activityHelper);
        getActivityHelper().hideLoaderOnStart();
        setForm(new ClassifiedForm(view, getContext()));
        getForm().setActivityHelper(getActivityHelper());
        getForm().setType(getActivity().getIntent().getIntExtra(TYPE, LOST_TYPE));
        getForm().init();
        // The listener field is set when the fragment is constructed, so it is not null here.
        getForm().setOnSuccessListener(getOnSuccessListener());
        Classified classified = getClassified();
        if (classified != null) {
            getForm().setEditMode(true);
            // The edit endpoint ends with the id of the classified from the intent.
            getForm().setUrl("https://www.lostpets.example/api/classified/" + getClassified().getId());
            // The classified already has a stored photo, so picking a new photo is not required
            // when editing.
            getForm().getElement("photo").removeValidator(NotEmptyValidator.class.getName());
            // Copies the photo URL into the photo property so the populated photo field shows the
            // stored image.
            classified.setPhoto(classified.getPhotoUrl());
            getForm().populate(Objects.propertiesToKeyValueArray(classified));
        }
        // This runs after the classified block, so if both extras are present the animal values
        // are populated second.
        Animal animal = getAnimal();
        if (animal != null) {
            ArrayList<KeyValue> animalInformations = new ArrayList<>();
            Calendar cal = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Today's date, formatted with the device's default time zone.
            animalInformations.add(new KeyValue("date", dateFormat.format(date)));
            animalInformations.add(new KeyValue("country", animal.getOCountryId()));
            animalInformations.add(new KeyValue("region", animal.getORegion()));
            animalInformations.add(new KeyValue("city", animal.getOCity()));
            // For example, street "Main", building "12", apartment "3" gives "Main 12/3", while an
            // empty apartment gives "Main 12".
            String apartment = animal.getOApartmentNumber().isEmpty() ? "" : "/" + animal.getOApartmentNumber();
            animalInformations.add(new KeyValue("street", animal.getOStreet() + " " + animal.getOBuildingNumber() + apartment));
            animalInformations.add(new KeyValue("chipNumber", animal.getAChipNumber()));
            animalInformations.add(new KeyValue("vaccNumber", animal.getAVaccNumber()));
            animalInformations.add(new KeyValue("species", animal.getASpecies()));
            animalInformations.add(new KeyValue("gender", animal.getAGender()));
            animalInformations.add(new KeyValue("breed", animal.getABreed()));
            animalInformations.add(new KeyValue("phone", animal.getOPhone()));
            animalInformations.add(new KeyValue("email", animal.getOEmail()));

            getForm().populate(animalInformations);

            // The photo arrives later than the other fields, after the download finishes.
            poplateImage(animal.getPhotoUrl());
        }
    }

    protected void poplateImage(String url) {
        // the download blocks: off the main thread, the form filled on it
        new Thread(() -> {
            ArrayList<KeyValue> data = new ArrayList<KeyValue>();
            String dataImage = convertUrlToBase64(url);
            // Null means the download or encoding failed, and the photo field is then left
            // unchanged.
            if (dataImage != null) {
                data.add(new KeyValue("photo", dataImage));
                // Posted to the main looper because filling the form touches views.
                new Handler(Looper.getMainLooper()).post(() -> getForm().populateBase64Images(data));
            }
        }).start();
    }

    /**
     * Downloads the image, decodes it to a Bitmap, re-encodes it as JPEG at quality 100 and
     * returns that as Base64. Any exception prints a stack trace and returns null.
     */
    public String convertUrlToBase64(String url) {
        try {
            // The image is downloaded synchronously on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url_value = new URL(url);
            Bitmap b = BitmapFactory.decodeStream(url_value.openConnection().getInputStream());

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Whatever the source format was, the output is always JPEG.
            b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();


            // Base64.DEFAULT inserts line breaks into the encoded text.
            String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

            return base64;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the intent has no classified extra, and that is how create mode is told
     * apart from edit mode.
     */
    public Classified getClassified() {
        return (Classified) getActivity().getIntent().getSerializableExtra(Classified.class.getName());
    }

    public Animal getAnimal() {
        return (Animal) getActivity().getIntent().getSerializableExtra(Animal.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the form handle results from screens it launched, such as image pickers.
        getForm().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getForm().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs after the form's request completes. It first hides the loader, then chooses what
     * ResultsActivity shows.
     */
    ResponseListener onSuccessListener = new ResponseListener() {
        @Override
        public void run() {
            getActivityHelper().hideLoader();
            Intent intent = new Intent(getContext(), ResultsActivity.class);
            if (this.getResponse().isSuccess()) {
                ArrayList<Classified> classified = ((ClassifiedResponse) this.getResponse().getData()).getClassified();
                // An empty list is handled like a failure: ResultsActivity gets status 1 and this
                // screen stays open.
                if (classified.size() < 1) {
                    intent.putExtra("status", 1);
                    startActivity(intent);
                } else {
                    Classified c = classified.get(0);
                    // The message depends on edit mode: one string for a modified announcement,
                    // another for a new one.
                    intent.putExtra("message", getContext().getResources().getString(getForm().isEditMode() ? R.string.announcment_has_been_modified : R.string.announcment_has_been_added));
                    startActivity(intent);
                    // The activity finishes with EDIT_RESPONSE_CODE only on this path.
                    getActivity().setResult(EDIT_RESPONSE_CODE);
                    getActivity().finish();
                }
            } else {
                // A failed response also gets status 1, without finishing the activity.
                intent.putExtra("status", 1);
                startActivity(intent);
            }
        }
    };

    public ResponseListener getOnSuccessListener() {
        return onSuccessListener;
    }
}
