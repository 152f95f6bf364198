/*
 * Keeps the state of a single number-editing step in one shared object, built like AnimalForm but
 * around one EditNumberForm. initEditNumberForm must run before save or back. Save stores the
 * form's KeyValue list and back restores it; getNumber picks the chip or vaccination entry from
 * that list, and getData returns the same stored list.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.view.View;

import eu.lanremex.mobile.forms.animal.editnumber.EditNumberForm;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class AnimalFormEditNumber {

    public static final String FORM_TYPE_EXTRA = "type";

    public static final int TYPE_VACC = 0;
    public static final int TYPE_CHIP = 1;

    public static AnimalFormEditNumber instance;

    protected int           formType = TYPE_CHIP;
    protected long          price = 0;

    protected EditNumberForm editNumberForm;
    List<KeyValue>           editNumberFormData = new ArrayList<>();

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public EditNumberForm getEditNumberForm() {
        return editNumberForm;
    }

    public void setEditNumberForm(EditNumberForm editNumberForm) {
        this.editNumberForm = editNumberForm;
    }

    public List<KeyValue> getEditNumberFormData() {
        return editNumberFormData;
    }

    public void setEditNumberFormData(List<KeyValue> editNumberFormData) {
        this.editNumberFormData = editNumberFormData;
    }

    public static AnimalFormEditNumber getInstance() {
        if(instance == null) {
            instance = new AnimalFormEditNumber();
        }
        return instance;
    }

    public static AnimalFormEditNumber getNewInstance() {
        instance = null;
        return getInstance();
    }

    public static void destroy() {
        instance = null;
    }

    public void initEditNumberForm(View view, Context context) {
        editNumberForm = new EditNumberForm(view, context);
    }

    public void saveEditNumberFormState() {
        setEditNumberFormData(editNumberForm.getData());
    }

    public void backEditNumberFormState() {
        editNumberForm.populate(getEditNumberFormData());
    }

    /**
     * Same key choice as AnimalForm.getNumber: TYPE_VACC looks for aVaccNumber and any other
     * formType for aChipNumber. The first match wins, "" is returned if none matches, and nothing
     * is logged.
     */
    public String getNumber() {
        String searchedKey = (getFormType() == TYPE_VACC) ? "aVaccNumber" : "aChipNumber";

        for(KeyValue item : getEditNumberFormData()) {
            if(item.getKey().equals(searchedKey)) return item.getValue();
        }
        return "";
    }

    public ArrayList<KeyValue> getData() {

        // Returns the stored list itself, not a copy, so changes made by the caller alter the
        // saved state. The cast throws ClassCastException if setEditNumberFormData was given a
        // List that is not an ArrayList.
        ArrayList<KeyValue>  data = (ArrayList<KeyValue>) getEditNumberFormData();
        return data;
    }

}
