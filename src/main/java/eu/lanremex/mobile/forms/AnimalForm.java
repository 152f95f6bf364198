/*
 * Keeps the state of a multi-step animal form in one shared object reached through getInstance.
 * Each of five sub-forms follows the same cycle: init builds it against a View and Context, save
 * copies its getData list into the matching KeyValue list, and back refills the sub-form from that
 * list. For that reason init must run before save or back on the same sub-form. getData merges the
 * saved details, owner, notes and photo lists with the optional subscription and promo values into
 * one list, while getNumber reads the number list on its own. getNewInstance or destroy drops all
 * of this state.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.util.Log;
import android.view.View;

import eu.lanremex.mobile.forms.animal.DetailsForm;
import eu.lanremex.mobile.forms.animal.NotesForm;
import eu.lanremex.mobile.forms.animal.NumberForm;
import eu.lanremex.mobile.forms.animal.OwnerDetailsForm;
import eu.lanremex.mobile.forms.animal.PhotoForm;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class AnimalForm {

    /**
     * formType picks the key getNumber searches for: TYPE_VACC means aVaccNumber, and any other
     * value, including TYPE_CHIP, means aChipNumber.
     */
    public static final int TYPE_VACC = 0;
    public static final int TYPE_CHIP = 1;

    /**
     * Public static, so every caller shares this one object, and assigning it directly bypasses
     * getInstance.
     */
    public static AnimalForm instance;

    protected int           formType = TYPE_CHIP;
    protected boolean       owner = true;
    protected boolean       profileDataLoaded = false;
    protected boolean       company = false;
    protected long          price = 0;
    /**
     * Boxed Long so that null can mean no subscription; getData adds this entry only when it is
     * non-null.
     */
    protected Long subscriptionProductId;
    /**
     * When null, getData leaves the promoCode entry out.
     */
    protected String        promoCode;

    protected NumberForm        numberForm;
    /**
     * Each saved-data list starts empty, so getData and getNumber work before any save call and
     * simply return fewer entries.
     */
    List<KeyValue>              numberFormData = new ArrayList<>();

    protected PhotoForm         photoForm;
    List<KeyValue>              photoFormData = new ArrayList<>();

    protected DetailsForm       detailsForm;
    List<KeyValue>              detailsFormData = new ArrayList<>();

    protected OwnerDetailsForm  ownerDetailsForm;
    List<KeyValue>              ownerDetailsFormData = new ArrayList<>();

    protected NotesForm         notesForm;
    List<KeyValue>              notesFormData = new ArrayList<>();

    /**
     * Set through setDeleteCurrentPhoto; getData reads it together with the saved photo list.
     */
    boolean deleteCurrentPhoto = false;

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isProfileDataLoaded() {
        return profileDataLoaded;
    }

    public void setProfileDataLoaded(boolean profileDataLoaded) {
        this.profileDataLoaded = profileDataLoaded;
    }

    public boolean isCompany() {
        return company;
    }

    public void setCompany(boolean company) {
        this.company = company;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public NumberForm getNumberForm() {
        return numberForm;
    }

    public void setNumberForm(NumberForm numberForm) {
        this.numberForm = numberForm;
    }

    public Long getSubscriptionProductId() {
        return subscriptionProductId;
    }

    public void setSubscriptionProductId(Long subscriptionProductId) {
        this.subscriptionProductId = subscriptionProductId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public List<KeyValue> getNumberFormData() {
        return numberFormData;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show up here.
     */
    public void setNumberFormData(List<KeyValue> numberFormData) {
        this.numberFormData = numberFormData;
    }

    public PhotoForm getPhotoForm() {
        return photoForm;
    }

    public void setPhotoForm(PhotoForm photoForm) {
        this.photoForm = photoForm;
    }

    public List<KeyValue> getPhotoFormData() {
        return photoFormData;
    }

    public void setPhotoFormData(List<KeyValue> photoFormData) {
        this.photoFormData = photoFormData;
    }

    public DetailsForm getDetailsForm() {
        return detailsForm;
    }

    public void setDetailsForm(DetailsForm detailsForm) {
        this.detailsForm = detailsForm;
    }

    public List<KeyValue> getDetailsFormData() {
        return detailsFormData;
    }

    public void setDetailsFormData(List<KeyValue> detailsFormData) {
        this.detailsFormData = detailsFormData;
    }

    public OwnerDetailsForm getOwnerDetailsForm() {
        return ownerDetailsForm;
    }

    public void setOwnerDetailsForm(OwnerDetailsForm ownerDetailsForm) {
        this.ownerDetailsForm = ownerDetailsForm;
    }

    public List<KeyValue> getOwnerDetailsFormData() {
        return ownerDetailsFormData;
    }

    public void setOwnerDetailsFormData(List<KeyValue> ownerDetailsFormData) {
        this.ownerDetailsFormData = ownerDetailsFormData;
    }

    public NotesForm getNotesForm() {
        return notesForm;
    }

    public void setNotesForm(NotesForm notesForm) {
        this.notesForm = notesForm;
    }

    public List<KeyValue> getNotesFormData() {
        return notesFormData;
    }

    public void setNotesFormData(List<KeyValue> notesFormData) {
        this.notesFormData = notesFormData;
    }

    public boolean isDeleteCurrentPhoto() {
        return deleteCurrentPhoto;
    }

    public void setDeleteCurrentPhoto(boolean deleteCurrentPhoto) {
        this.deleteCurrentPhoto = deleteCurrentPhoto;
    }

    /**
     * Creates the object on the first call only; later calls return the same object until destroy
     * or getNewInstance clears the field.
     */
    public static AnimalForm getInstance() {
        if(instance == null) {
            instance = new AnimalForm();
        }
        return instance;
    }

    /**
     * Clearing the field first makes getInstance build a fresh object, so all sub-forms, saved
     * lists, flags and the price start again from their defaults.
     */
    public static AnimalForm getNewInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * Does not create a replacement; the next getInstance call builds one.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Must run before saveNumberFormState or backNumberFormState, which otherwise dereference a
     * null numberForm.
     */
    public void initNumberForm(View view, Context context) {
        numberForm = new NumberForm(view, context);
    }

    /**
     * Replaces the saved list with whatever the sub-form returns now, discarding the earlier
     * snapshot.
     */
    public void saveNumberFormState() {
        setNumberFormData(numberForm.getData());
    }

    public void backNumberFormState() {
        numberForm.populate(getNumberFormData());
    }

    public void initPhotoForm(View view, Context context) {
        photoForm = new PhotoForm(view, context);
    }

    public void savePhotoFormState() {
        setPhotoFormData(photoForm.getData());
    }

    /**
     * The photo sub-form is refilled through populateBase64Images instead of populate, unlike the
     * other four.
     */
    public void backPhotoFormState() {
        photoForm.populateBase64Images(getPhotoFormData());
    }

    /**
     * The edit flag is passed straight to DetailsForm; this class does not keep it.
     */
    public void initDetailsForm(View view, Context context, boolean edit) {
        detailsForm = new DetailsForm(view, context, edit);
    }

    public void saveDetailsFormState() {
        setDetailsFormData(detailsForm.getData());
    }

    public void backDetailsFormState() {
        detailsForm.populate(getDetailsFormData());
    }

    public void initOwnerDetailsForm(View view, Context context) {
        ownerDetailsForm = new OwnerDetailsForm(view, context);
    }

    public void saveOwnerDetailsFormState() {
        setOwnerDetailsFormData(ownerDetailsForm.getData());
    }

    public void backOwnerDetailsFormState() {
        ownerDetailsForm.populate(getOwnerDetailsFormData());
    }

    public void initNotesForm(View view, Context context) {
        notesForm = new NotesForm(view, context);
    }

    public void saveNotesFormState() {
        setNotesFormData(notesForm.getData());
    }

    public void backNotesFormState() {
        notesForm.populate(getNotesFormData());
    }

    /**
     * Returns the value of the first entry whose key matches, or "" if none does. For example,
     * with formType 1 and saved data [aChipNumber=123], it returns "123". Each entry is logged
     * while searching, and keys must be non-null because equals is called on them.
     */
    public String getNumber() {
        String searchedKey = (getFormType() == TYPE_VACC) ? "aVaccNumber" : "aChipNumber";
        Log.d("xxx", "Search key: " + searchedKey);

        for(KeyValue item : getNumberFormData()) {
            Log.d("xxx", item.getKey() + ": " + item.getValue());
            if(item.getKey().equals(searchedKey)) return item.getValue();
        }
        return "";
    }

    /**
     * Builds a new list on each call in a fixed order: details, owner details, notes, then either
     * the photo data or the delete marker, then subscription and promo. The number list is not
     * included.
     */
    public ArrayList<KeyValue> getData() {

        ArrayList<KeyValue>  data = new ArrayList<>();
        data.addAll(getDetailsFormData());
        data.addAll(getOwnerDetailsFormData());
        data.addAll(getNotesFormData());

        // Explicit delete marker only when the current photo is dropped without a replacement
        if(isDeleteCurrentPhoto() && !newPhotoIsSet(getPhotoFormData()))
            data.add(new KeyValue("photo", "DELETE"));
        else
            data.addAll(getPhotoFormData());
        // The Long becomes its decimal text, so 42 is added as "42".
        if(subscriptionProductId != null) {
            data.add(new KeyValue("subscriptionProductId", subscriptionProductId.toString()));
        }
        if(promoCode != null) {
            data.add(new KeyValue("promoCode", promoCode));
        }

        // Logs the merged list through KeyValue's toString before returning it.
        Log.d("TAG245", "getData3333: " + data);
        return data;
    }

    /**
     * Only the first "photo" entry decides the result: a null or "" value counts as no new photo,
     * and a list with no such entry also gives false. For example, [photo=""] gives false, so with
     * deleteCurrentPhoto true getData sends photo=DELETE.
     */
    private boolean newPhotoIsSet(List<KeyValue> formData) {
        for(KeyValue kv : formData) {
            if(kv.getKey().equals("photo")) {
                if(kv.getValue() == null || kv.getValue().equals("")) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs each key and value of the given list, and writes only the start line when the list is
     * empty.
     */
    public void logData(List<KeyValue> formData) {
        Log.d("xxx", "Start logging form data from main form");
        for(KeyValue kv : formData)
            Log.d("xxx", "KEY: " + kv.getKey() + " VALUE: " + kv.getValue());
    }

}
