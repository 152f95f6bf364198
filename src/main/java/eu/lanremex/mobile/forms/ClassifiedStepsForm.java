/*
 * Holds the state of a multi-step classified-ad wizard in one process-wide instance. For each
 * step, a form object is built over a view. When the user leaves a step, the form's values are
 * copied into that step's KeyValue list, and when the user returns they are pushed back into the
 * form. getData joins all step lists, the map position and an optional registration token into one
 * list. populateAnimal and populateClassified prefill the lists from an existing record, and a
 * photo URL is downloaded on a worker thread and added as Base64 on the main thread. For each
 * step, init must run before its save or back method, since both use the form that init creates.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.forms.classified.AnimalDetailsForm;
import eu.lanremex.mobile.forms.classified.BonusForm;
import eu.lanremex.mobile.forms.classified.DateForm;
import eu.lanremex.mobile.forms.classified.DescriptionForm;
import eu.lanremex.mobile.forms.classified.OwnerDetailsForm;
import eu.lanremex.mobile.forms.classified.PhotoForm;
import eu.lanremex.mobile.forms.classified.PlaceForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.Objects;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ClassifiedStepsForm {
    /**
     * Types are int codes 0 and 1 with matching strings. getTypeAsString returns "find" only for
     * FOUND_TYPE and "lost" for any other int, including values outside 0..1.
     */
    public static final String TYPE = "type";
    public static final String LOST_TYPE_STRING = "lost";
    public static final int LOST_TYPE = 0;
    public static final String FOUND_TYPE_STRING = "find";
    public static final int FOUND_TYPE = 1;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Starts false and is only stored and returned in this class.
     */
    protected boolean editMode = false;

    /**
     * Starts true and is only stored and returned in this class.
     */
    protected boolean reloadLocationPoints = true;

    public boolean isReloadLocationPoints() {
        return reloadLocationPoints;
    }

    public void setReloadLocationPoints(boolean reloadLocationPoints) {
        this.reloadLocationPoints = reloadLocationPoints;
    }

    /**
     * Defaults to LOST_TYPE. populateClassified reads it to decide whether bonus data is
     * prefilled, so setType must come before that call.
     */
    int type = LOST_TYPE;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final int EDIT_RESPONSE_CODE = 5522;

    /**
     * Read and written only through getUrl and setUrl in this class.
     */
    String url = "https://www.lostpaws.example/api/classified/";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected DateForm dateForm;

    public DateForm getDateForm() {
        return dateForm;
    }

    public void setDateForm(DateForm dateForm) {
        this.dateForm = dateForm;
    }

    /**
     * Each step list starts empty. It is replaced, not merged, by the step's save method and by
     * its setter.
     */
    List<KeyValue> dateFormData = new ArrayList();

    public List<KeyValue> getDateFormData() {
        return dateFormData;
    }

    public void setDateFormData(List<KeyValue> dateFormData) {
        this.dateFormData = dateFormData;
    }

    protected PlaceForm placeForm;

    public PlaceForm getPlaceForm() {
        return placeForm;
    }

    public void setPlaceForm(PlaceForm placeForm) {
        this.placeForm = placeForm;
    }

    List<KeyValue> placeFormData = new ArrayList();

    public List<KeyValue> getPlaceFormData() {
        return placeFormData;
    }

    public void setPlaceFormData(List<KeyValue> placeFormData) {
        this.placeFormData = placeFormData;
    }

    protected DescriptionForm descriptionForm;

    public DescriptionForm getDescriptionForm() {
        return descriptionForm;
    }

    public void setDescriptionForm(DescriptionForm descriptionForm) {
        this.descriptionForm = descriptionForm;
    }

    List<KeyValue> descriptionFormData = new ArrayList();

    public List<KeyValue> getDescriptionFormData() {
        return descriptionFormData;
    }

    public void setDescriptionFormData(List<KeyValue> descriptionFormData) {
        this.descriptionFormData = descriptionFormData;
    }

    protected BonusForm bonusForm;

    public BonusForm getBonusForm() {
        return bonusForm;
    }

    public void setBonusForm(BonusForm bonusForm) {
        this.bonusForm = bonusForm;
    }

    List<KeyValue> bonusFormData = new ArrayList();

    public List<KeyValue> getBonusFormData() {
        return bonusFormData;
    }

    public void setBonusFormData(List<KeyValue> bonusFormData) {
        this.bonusFormData = bonusFormData;
    }

    /**
     * getData reads latitude and longitude from this without a null check, so it must be set
     * before getData is called.
     */
    LatLng position;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * getInstance creates this lazily. getNewInstance and destroy clear it, so a caller still
     * holding the old reference keeps the old state.
     */
    public static ClassifiedStepsForm instance;
    protected PhotoForm photoForm;

    public PhotoForm getPhotoForm() {
        return photoForm;
    }

    public void setPhotoForm(PhotoForm photoForm) {
        this.photoForm = photoForm;
    }

    List<KeyValue> photoFormData = new ArrayList();

    public List<KeyValue> getPhotoFormData() {
        return photoFormData;
    }

    public void setPhotoFormData(List<KeyValue> photoFormData) {
        this.photoFormData = photoFormData;
    }

    protected AnimalDetailsForm animalDetailsForm;

    public AnimalDetailsForm getAnimalDetailsForm() {
        return animalDetailsForm;
    }

    public void setAnimalDetailsForm(AnimalDetailsForm animalDetailsForm) {
        this.animalDetailsForm = animalDetailsForm;
    }

    List<KeyValue> animalDetailsFormData = new ArrayList();

    public List<KeyValue> getAnimalDetailsFormData() {
        return animalDetailsFormData;
    }

    public void setAnimalDetailsFormData(List<KeyValue> animalDetailsFormData) {
        this.animalDetailsFormData = animalDetailsFormData;
    }

    protected OwnerDetailsForm ownerDetailsForm;

    public OwnerDetailsForm getOwnerDetailsForm() {
        return ownerDetailsForm;
    }

    public void setOwnerDetailsForm(OwnerDetailsForm ownerDetailsForm) {
        this.ownerDetailsForm = ownerDetailsForm;
    }

    List<KeyValue> ownerDetailsFormData = new ArrayList();

    public List<KeyValue> getOwnerDetailsFormData() {
        return ownerDetailsFormData;
    }

    public void setOwnerDetailsFormData(List<KeyValue> ownerDetailsFormData) {
        this.ownerDetailsFormData = ownerDetailsFormData;
    }

    /**
     * Creates the instance on the first call and returns the same object until getNewInstance or
     * destroy clears it.
     */
    public static ClassifiedStepsForm getInstance() {
        if (instance == null) instance = new ClassifiedStepsForm();
        return instance;
    }

    /**
     * Discards all step data, forms and the type, so a new wizard starts with empty lists and
     * LOST_TYPE.
     */
    public static ClassifiedStepsForm getNewInstance() {
        instance = null;
        return ClassifiedStepsForm.getInstance();
    }

    public static void destroy() {
        instance = null;
    }

    public String getTypeAsString() {
        return type == FOUND_TYPE ? FOUND_TYPE_STRING : LOST_TYPE_STRING;
    }


    /**
     * Each init replaces the form bound to the given view but leaves the stored list alone, so a
     * following back call refills the new form with earlier input.
     */
    public void initDateForm(View view, Context context) {
        this.dateForm = new DateForm(view, context);
    }

    /**
     * Called before initDateForm, this throws NullPointerException because dateForm is still null.
     * The same holds for every save and back pair below.
     */
    public void saveDateFormState() {
        this.setDateFormData(this.dateForm.getData());
    }

    public void backDateFormState() {
        this.dateForm.populate(this.getDateFormData());
    }


    public void initDescriptionForm(View view, Context context) {
        this.descriptionForm = new DescriptionForm(view, context);
    }

    public void saveDescriptionFormState() {
        this.setDescriptionFormData(this.descriptionForm.getData());
    }

    public void backDescriptionFormState() {
        this.descriptionForm.populate(this.getDescriptionFormData());
    }


    public void initBonusForm(View view, Context context) {
        this.bonusForm = new BonusForm(view, context);
    }

    public void saveBonusFormState() {
        this.setBonusFormData(this.bonusForm.getData());
    }

    public void backBonusFormState() {
        this.bonusForm.populate(this.getBonusFormData());
    }


    public void initPlaceForm(View view, Context context) {
        this.placeForm = new PlaceForm(view, context);
    }

    public void savePlaceFormState() {
        this.setPlaceFormData(this.placeForm.getData());
    }

    public void backPlaceFormState() {
        this.placeForm.populate(this.getPlaceFormData());
    }


    public void initPhotoForm(View view, Context context) {
        this.photoForm = new PhotoForm(view, context);
    }

    public void savePhotoFormState() {
        this.setPhotoFormData(this.photoForm.getData());
    }

    /**
     * The photo step uses populateBase64Images, because photoFormData holds Base64 JPEG strings
     * such as those added by populateAnimalImage.
     */
    public void backPhotoFormState() {
        this.photoForm.populateBase64Images(this.getPhotoFormData());
    }


    public void initAnimalDetailsForm(View view, Context context) {
        this.animalDetailsForm = new AnimalDetailsForm(view, context);
    }

    public void saveAnimalDetailsFormState() {
        this.setAnimalDetailsFormData(this.animalDetailsForm.getData());
    }

    public void backAnimalDetailsFormState() {
        this.animalDetailsForm.populate(this.getAnimalDetailsFormData());
    }


    public void initOwnerDetailsForm(View view, Context context) {
        this.ownerDetailsForm = new OwnerDetailsForm(view, context);
    }

    public void saveOwnerDetailsFormState() {
        this.setOwnerDetailsFormData(this.ownerDetailsForm.getData());
    }

    public void backOwnerDetailsFormState() {
        this.ownerDetailsForm.populate(this.getOwnerDetailsFormData());
    }

    /**
     * The order is date, place, lat, lng, animal details, photo, owner, description, bonus, then
     * the token. Duplicate keys are kept. For example, a position of (52.2, 21.0) adds "lat" =
     * "52.2" and "lng" = "21.0" through String.valueOf.
     */
    public ArrayList<KeyValue> getData(Context context) {
        ArrayList<KeyValue> values = new ArrayList<>();
        values.addAll(this.getDateFormData());
        values.addAll(this.getPlaceFormData());
        values.add(new KeyValue("lat", String.valueOf(position.latitude)));
        values.add(new KeyValue("lng", String.valueOf(position.longitude)));
        values.addAll(this.getAnimalDetailsFormData());
        values.addAll(this.getPhotoFormData());
        values.addAll(this.getOwnerDetailsFormData());
        values.addAll(this.getDescriptionFormData());
        values.addAll(this.getBonusFormData());
        // A null context skips the token. A null or empty token is also left out, so no empty
        // "firebaseToken" entry is sent.
        if (context != null) {
            String token = App.getInstance().getRegistrationToken(context);
            if (token != null && !token.equals("")) {
                values.add(new KeyValue("firebaseToken", token));
            }
        }
        return values;
    }

    /**
     * Appends to the lists rather than replacing them, so calling this twice duplicates every
     * entry. The street joins street and building number with a space: "Main" and "5" give "Main
     * 5", and a null part becomes the text "null".
     */
    public void populateAnimal(Animal animal) {
        placeFormData.add(new KeyValue("country", animal.getOCountryId()));
        placeFormData.add(new KeyValue("region", animal.getORegion()));
        placeFormData.add(new KeyValue("city", animal.getOCity()));
        placeFormData.add(new KeyValue("street", animal.getOStreet() + " " + animal.getOBuildingNumber()));
        this.animalDetailsFormData.add(new KeyValue("chipNumber", animal.getAChipNumber()));
        this.animalDetailsFormData.add(new KeyValue("vaccNumber", animal.getAVaccNumber()));
        this.animalDetailsFormData.add(new KeyValue("species", animal.getASpecies()));
        this.animalDetailsFormData.add(new KeyValue("gender", animal.getAGender()));
        this.animalDetailsFormData.add(new KeyValue("breed", animal.getABreed()));
        this.ownerDetailsFormData.add(new KeyValue("phone", animal.getOPhone()));
        this.ownerDetailsFormData.add(new KeyValue("email", animal.getOEmail()));

        // The photo arrives asynchronously, so photoFormData may not hold it yet when this method
        // returns.
        if(animal.getPhotoUrl() != null && !animal.getPhotoUrl().isEmpty())
            populateAnimalImage(animal.getPhotoUrl());
    }

    /**
     * Returns at once. A "photo" entry is appended later, and only if the download and encoding
     * succeed.
     */
    public void populateAnimalImage(String url) {
        List<String> images = new ArrayList<>();
        // the download blocks: off the main thread, the photo kept on it
        new Thread(() -> {
            String image = convertUrlToBase64(url);
            // A null result means the download or encoding failed, and no entry is added.
            if(image != null)
                new Handler(Looper.getMainLooper()).post(() -> this.photoFormData.add(new KeyValue("photo", image)));
        }).start();
    }

    /**
     * Downloads the image at src, decodes it to a Bitmap, re-encodes it as JPEG and returns Base64
     * text. Any exception, including a malformed URL or a failed connection, is caught and gives
     * null.
     */
    public String convertUrlToBase64(String src) {
        try {
            // Allows the blocking download below on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // The thread policy applies only to the thread that runs this method, which is the
            // worker thread when called from populateAnimalImage.
            StrictMode.setThreadPolicy(policy);

            URL url = new URL(src);
            // decodeStream returns null for data it cannot decode. The compress call below then
            // throws, and the catch returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Quality 100 re-encodes every source format as JPEG, so any transparency in the image
            // is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            byte[] byteArray = output.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output, so the string contains
            // newlines.
            String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            return encodedImage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void populateClassified(Classified classified){
        // Every readable property of the classified becomes a KeyValue pair. The same full list
        // goes to each step rather than a subset per step.
        ArrayList<KeyValue> classifiedProperties = Objects.propertiesToKeyValueArray(classified);

        // The download starts before the lists are filled, but its result is added later on the
        // main thread.
        if(classified.getPhotoUrl() != null && !classified.getPhotoUrl().isEmpty())
            populateAnimalImage(classified.getPhotoUrl());

        this.dateFormData.addAll(classifiedProperties);
        this.placeFormData.addAll(classifiedProperties);
        this.animalDetailsFormData.addAll(classifiedProperties);
        this.ownerDetailsFormData.addAll(classifiedProperties);
        this.descriptionFormData.addAll(classifiedProperties);
        // Only lost-type classifieds get bonus data. For FOUND_TYPE the bonus list keeps whatever
        // it held before.
        if(this.getType() == LOST_TYPE) {
            this.bonusFormData.addAll(classifiedProperties);
        }
    }
}
