/*
 * Collects form elements, validates them together, and turns their values into key-value pairs
 * keyed by each view's resource entry name. A submit click or a keyboard Enter or Done calls
 * processForm, which runs isValid over all elements and then calls the valid or not-valid
 * listener. populate, populateFiles and populateBase64Images work the other way, matching incoming
 * keys to element ids and pushing values into the views. The hosting activity must forward its
 * activity results and permission results through onActivityResult and onRequestPermissionsResult
 * for ImageFormElement pickers to receive them.
 */
package eu.lanremex.mobile.utils.form;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyUri;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.elements.ButtonFormElement;
import eu.lanremex.mobile.utils.form.elements.FileFormElement;
import eu.lanremex.mobile.utils.form.elements.ImageFormElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractForm implements FormInterface {

    /**
     * Kept in insertion order; getData, population and lookup by id all walk this list.
     */
    List<AbstractElement> elements = new ArrayList<>();

    FormListener onIsValidListener = null;
    FormListener onIsNotValidLisrener = null;
    ActivityHelper activityHelper = null;
    /**
     * Shared with setDefaultSubmitButton so a button click takes the same validation path as the
     * keyboard submit.
     */
    protected View.OnClickListener submitListener = view -> {
        this.processForm();
    };

    private boolean spinnersInitialized = false;
    private boolean spinnersFirstInvoke = false;

    public AbstractForm() {
    }

    public List<AbstractElement> getElements() {
        return elements;
    }

    public FormListener getOnIsValidListener() {
        return onIsValidListener;
    }

    public void setOnIsValidListener(final FormListener onIsValidListener) {
        this.onIsValidListener = onIsValidListener;
    }

    public FormListener getOnIsNotValidLisrener() {
        return onIsNotValidLisrener;
    }

    public void setOnIsNotValidLisrener(final FormListener onIsNotValidLisrener) {
        this.onIsNotValidLisrener = onIsNotValidLisrener;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(final ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public boolean isSpinnersInitialized() {
        return spinnersInitialized;
    }

    public void setSpinnersInitialized(final boolean spinnersInitialized) {
        this.spinnersInitialized = spinnersInitialized;
    }

    public boolean isSpinnersFirstInvoke() {
        return spinnersFirstInvoke;
    }

    public void setSpinnersFirstInvoke(final boolean spinnersFirstInvoke) {
        this.spinnersFirstInvoke = spinnersFirstInvoke;
    }

    /**
     * Installs the element's focus listener before storing it, so blur validation and
     * keyboard-on-focus behaviour apply to every added element.
     */
    public void addElement(AbstractElement element) {
        element.setValidateOnBlurListener();
        elements.add(element);
    }

    /**
     * Both listeners are optional; with neither set, processForm only validates and shows errors.
     */
    public void processForm() {
        if (this.isValid()) {
            Log.d("xxx", "isValid");
            if (this.onIsValidListener != null) {
                this.onIsValidListener.run();
            }
        } else {
            Log.d("xxx", "isNotValid");
            if (this.onIsNotValidLisrener != null) {
                this.onIsNotValidLisrener.run();
            }
        }
    }

    /**
     * Buttons are skipped and image elements with a null value are left out; every other element
     * contributes its filtered value, even when that value is empty. Two views with the same entry
     * name both appear.
     */
    public List<KeyValue> getData() {
        App.getInstance().getResources();
        List<KeyValue> result_list = new ArrayList<>();

        for (AbstractElement element : this.elements) {

            if (element instanceof ButtonFormElement) {
                continue;
            }

            if ((element instanceof ImageFormElement) && (element.getValue() == null)) {
                continue;
            }


            result_list.add(new KeyValue(element.getElementId(), element.getFilteredValue()));
        }
        return result_list;
    }

    /**
     * Only FileFormElement entries with a non-null URI are returned, each keyed by its element id.
     */
    public List<KeyUri> getFiles() {
        List<KeyUri> result_list = new ArrayList<>();
        for (AbstractElement element : this.elements) {
            if (!(element instanceof FileFormElement)) {
                continue;
            }

            Uri uri = ((FileFormElement) element).getFileUri();
            if (uri == null) {
                continue;
            }
            result_list.add(new KeyUri(element.getElementId(), uri));
        }
        return result_list;
    }

    /**
     * The button is also registered as an element, but getData leaves it out.
     */
    public void setDefaultSubmitButton(Button button) {
        button.setOnClickListener(this.submitListener);
        this.addElement(new ButtonFormElement(button));
    }


    /**
     * Every element is checked instead of stopping at the first failure, so all invalid fields
     * show their errors at once. Elements without validators, and optional elements whose value is
     * null or empty, are skipped before AbstractElement.isValid runs, so their setError(null) is
     * not called and any earlier error message stays.
     */
    public boolean isValid() {
        boolean ifValid = true;

        for (AbstractElement e : this.elements) {

            if (e.validators.size() < 1) {
                continue;
            }

            if (e.getValue() == null || e.getValue().isEmpty()) {
                if (!e.isRequired()) {
                    continue;
                }
            }

            boolean elementIsValid = e.isValid();

            Log.d("xxx", e.getElementId() + " value: " + e.getValue());
            Log.d("xxx", e.getElementId() + " isValid: " + elementIsValid);

            if (!elementIsValid) {
                ifValid = false;
            }
        }
        return ifValid;
    }

    /**
     * Uses the same key rule as the element listeners: no event or key-down, then Done, no event,
     * or Enter calls processForm and consumes the action.
     */
    protected TextView.OnEditorActionListener getTextViewSubmitListener() {
        return (v, actionId, event) -> {
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                if ((actionId == EditorInfo.IME_ACTION_DONE || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Log.d("xxx", "Enter clicked");
                    this.processForm();
                    return true;
                }
            }
            return false;
        };
    }

    /**
     * Entries go into a HashMap in list order, so a later duplicate key overwrites an earlier one.
     * Elements whose id is absent stay unchanged; any element type whose id matches, buttons
     * included, receives setValue.
     */
    public void populate(List<KeyValue> data) {
        HashMap<String, String> userData_map = new HashMap<>();
        for (KeyValue kv : data) {
            userData_map.put(kv.getKey(), kv.getValue());
        }

        for (AbstractElement element : this.elements) {
            String element_name = element.getElementId();

            if (userData_map.containsKey(element_name)) {
                element.setValue(userData_map.get(element_name));
            }
        }
    }

    /**
     * Maps each key to its position in data, so the last index wins for a duplicate key; for keys
     * [a, b, a], a maps to 2. Only FileFormElement instances receive the URI at that index, and
     * other element types are left alone.
     */
    public void populateFiles(List<KeyUri> data) {
        HashMap<String, String> userData_map = new HashMap<>();
        Integer uriIndex = null;

        for (int i = 0; i < data.size(); i++) {
            userData_map.put(data.get(i).getKey(), String.valueOf(i));
        }

        for (AbstractElement element : this.elements) {
            String element_name = element.getElementId();

            if (userData_map.containsKey(element_name)) {
                if (element instanceof FileFormElement) {
                    uriIndex = Integer.valueOf(userData_map.get(element_name));
                    ((FileFormElement) element).setValue(data.get(uriIndex).getUri());
                }
            }

        }
    }

    /**
     * Returns early on an empty list; otherwise each ImageFormElement whose id has an entry
     * receives that string through setImageFromBase64.
     */
    public void populateBase64Images(List<KeyValue> data) {
        if (data.size() < 1) {
            return;
        }

        HashMap<String, String> userData_map = new HashMap<>();

        for (KeyValue kv : data) {
            userData_map.put(kv.getKey(), kv.getValue());
        }

        for (AbstractElement element : this.elements) {
            if (element instanceof ImageFormElement) {
                String element_name = element.getElementId();
                if (userData_map.containsKey(element_name)) {
                    ((ImageFormElement) element).setImageFromBase64(userData_map.get(element_name));
                }
            }
        }
    }

    /**
     * Logs what getData returns, so buttons and image elements without a value are not logged.
     */
    public void logData() {
        List<KeyValue> userData = this.getData();

        Log.d("xxx", "Start logging form data");

        for (KeyValue kv : userData) {
            Log.d("xxx", "KEY: " + kv.getKey() + " VALUE: " + kv.getValue());
        }
    }

    /**
     * Every ImageFormElement picker receives the same result; this code does not check which
     * picker started the request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only image picker request codes are forwarded
        if (requestCode == 2002 || requestCode == 2001) {
            for (AbstractElement element : this.getElements()) {
                if (element instanceof ImageFormElement) {
                    ((ImageFormElement) element).getImagePicker().onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Unlike onActivityResult, every request code is forwarded to all image pickers.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AbstractElement element : this.getElements()) {
            if (element instanceof ImageFormElement) {
                ((ImageFormElement) element).getImagePicker().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Linear search by resource entry name that returns the first match, or null; an element whose
     * view has no id makes the search throw when it is reached.
     */
    public AbstractElement getElement(String element_name) {
        for (AbstractElement element : this.getElements()) {
            if (element.getElementId().equals(element_name)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Clears only the error shown through setError; messages already sent to an
     * OnElementErrorsListener are not affected.
     */
    public void clearErrors() {
        for (AbstractElement element : this.elements) {
            element.setError(null);
        }
    }

    /**
     * Returns the raw, unfiltered value, or null when no element has that id.
     */
    public String getValue(String element_name) {
        AbstractElement element = this.getElement(element_name);
        if (element != null) {
            return element.getValue();
        }
        return null;
    }


}
