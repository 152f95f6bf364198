/*
 * Wraps an Android view as a form field that keeps validators and filters, checks its current
 * value against them, and wires focus and keyboard behaviour around the view. Subclasses supply
 * the view, value access and error display through ElementInterface. isValid clears the previous
 * error, skips optional empty values, and stops at the first failing validator, sending its
 * message either to the registered listener or to setError. The focus and editor-action listeners
 * installed here replace any listener of the same kind already set on the view.
 */
package eu.lanremex.mobile.utils.form;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.filters.AbstractFilter;
import eu.lanremex.mobile.utils.filters.StripTagsFilter;
import eu.lanremex.mobile.utils.filters.TrimFilter;
import eu.lanremex.mobile.utils.validators.AbstractValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractElement implements ElementInterface {
    /**
     * When set, validation errors go to this listener instead of the view's own error display.
     */
    protected OnElementErrorsListener onElementErrorsListener = null;
    /**
     * Set by adding a NotEmptyValidator or by calling setRequired; an element that is not required
     * and holds a null or empty value passes isValid without running any validator.
     */
    protected boolean required = false;
    protected boolean validateOnBlur = false;
    /**
     * Applied to the next view after it takes focus through the keyboard action: false turns
     * focusable-in-touch-mode off again once focus has moved.
     */
    protected boolean nextFocusFocusableInTouchMode = true;
    protected boolean hideKeyboardOnFocus = false;
    protected boolean showKeyboardOnFocus = false;

    /**
     * Package-visible so AbstractForm can skip elements that have no validators.
     */
    List<AbstractValidator> validators = new ArrayList<>();
    /**
     * Applied in insertion order, so the output of one filter is the input of the next.
     */
    List<AbstractFilter> filters = new ArrayList<>();

    public AbstractElement() {
    }

    public OnElementErrorsListener getOnElementErrorsListener() {
        return onElementErrorsListener;
    }

    public void setOnElementErrorsListener(final OnElementErrorsListener onElementErrorsListener) {
        this.onElementErrorsListener = onElementErrorsListener;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isValidateOnBlur() {
        return validateOnBlur;
    }

    public void setValidateOnBlur(final boolean validateOnBlur) {
        this.validateOnBlur = validateOnBlur;
    }

    public boolean isNextFocusFocusableInTouchMode() {
        return nextFocusFocusableInTouchMode;
    }

    public void setNextFocusFocusableInTouchMode(final boolean nextFocusFocusableInTouchMode) {
        this.nextFocusFocusableInTouchMode = nextFocusFocusableInTouchMode;
    }

    public boolean isHideKeyboardOnFocus() {
        return hideKeyboardOnFocus;
    }

    public void setHideKeyboardOnFocus(final boolean hideKeyboardOnFocus) {
        this.hideKeyboardOnFocus = hideKeyboardOnFocus;
    }

    public boolean isShowKeyboardOnFocus() {
        return showKeyboardOnFocus;
    }

    public void setShowKeyboardOnFocus(final boolean showKeyboardOnFocus) {
        this.showKeyboardOnFocus = showKeyboardOnFocus;
    }

    public void clearFocusOnClick() {
        // Returning false leaves the touch unconsumed, so the view still handles it normally; any
        // exception, such as a context that is not an Activity, is only logged.
        this.getElement().setOnTouchListener((view, event) -> {
            try {
                Activity currentActivity = (Activity) view.getContext();
                App.hideKeyboard(currentActivity);

                View currentFocus = currentActivity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            } catch (Exception e) {
                Log.d("xxx", e.getMessage());
            }
            return false;
        });
    }

    public void addFilter(AbstractFilter filter) {
        filters.add(filter);
    }

    /**
     * Trimming runs before tag stripping because filters apply in the order they were added.
     */
    public void addDefaultFilters() {
        this.addFilter(new TrimFilter());
        this.addFilter(new StripTagsFilter());
    }

    public void addValidator(AbstractValidator validator) {
        // A NotEmptyValidator marks the element required, so empty values are validated instead of
        // skipped.
        if (validator instanceof NotEmptyValidator) {
            this.required = true;
        }

        validators.add(validator);
    }

    /**
     * Takes a fully qualified class name and removes every validator that is an instance of that
     * class, subclasses included. Naming NotEmptyValidator also clears the required flag. If the
     * name cannot be resolved, a stack trace is printed for each validator and nothing is removed.
     */
    public void removeValidator(String validator_name) {
        if (validator_name.equals(NotEmptyValidator.class.getName())) {
            this.required = false;
        }

        // Matches are collected first and removed afterwards, because removing from validators
        // while iterating it would throw ConcurrentModificationException.
        List<AbstractValidator> validator_list_to_remove = new ArrayList<>();
        for (AbstractValidator validator : validators) {
            try {
                if (Class.forName(validator_name).isInstance(validator)) {
                    validator_list_to_remove.add(validator);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        validators.removeAll(validator_list_to_remove);
    }

    /**
     * Each call adds another NotEmptyValidator.
     */
    public void setRequired() {
        this.required = true;
        this.validators.add(new NotEmptyValidator(null));
    }

    /**
     * Returns the resource entry name of the view's id; a view declared with id "email" yields
     * "email", which AbstractForm uses as the field key. A view with no resource id makes
     * getResourceEntryName throw.
     */
    public String getElementId() {
        View view = getElement();
        return view.getContext().getResources().getResourceEntryName(view.getId());
    }

    public boolean isValid() {
        // The old error is cleared before any check, so a field that now passes no longer shows a
        // stale message.
        setError(null);
        if (!this.isRequired() && (this.getValue() == null || this.getValue().isEmpty())) {
            return true;
        }

        // Only the first failing validator is reported, so the order of addValidator calls decides
        // which message the user sees.
        for (AbstractValidator validator : validators) {
            if (!validator.isValid(getValue())) {
                if (onElementErrorsListener == null) {
                    String msg = validator.getErrorMessage();
                    Log.d("xxx", "MSG" + msg);
                    setError(msg);
                } else {
                    onElementErrorsListener.onError(validator.getErrorMessage());
                }
                return false;
            }
        }
        return true;
    }

    public String getFilteredValue() {
        String v = getValue();
        for (AbstractFilter filter : filters) {
            v = filter.filter(v);
        }
        return v;
    }

    /**
     * On gaining focus, hides or shows the soft keyboard after a 200 ms delay, and hiding wins
     * when both flags are set. On losing focus, runs isValid if validateOnBlur is set. The flags
     * are read when focus changes, so they can still be changed after the listener is installed.
     */
    public void setValidateOnBlurListener() {
        if (getElement() != null) {
            this.getElement().setOnFocusChangeListener((view, b) -> {
                Log.d("xxx", this.getElementId() + ": focus has changed");
                if (b) {
                    if (this.isHideKeyboardOnFocus()) {
                        Log.d("xxx", "HIDE KEYBOARD");
                        new Handler().postDelayed(() -> {
                            try {
                                App.hideKeyboard((Activity) (view.getContext()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }, 200);
                    } else if (this.isShowKeyboardOnFocus()) {
                        Log.d("xxx", "SHOW KEYBOARD");
                        new Handler().postDelayed(() -> {
                            try {
                                App.showKeyboard((Activity) (view.getContext()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, 200);
                    }
                } else {
                    if (this.isValidateOnBlur()) {
                        this.isValid();
                    }
                }
            });
        }
    }

    /**
     * Only an EditText source gets a listener, and only when the next view is an EditText or a
     * Spinner; in other cases the flag is still stored but the editor action stays unchanged.
     */
    public void setNextFocus(View nextElement, boolean enablekeyboard) {
        this.setNextFocusFocusableInTouchMode(enablekeyboard);

        if (getElement() instanceof EditText) {
            if (nextElement instanceof EditText) {
                ((EditText) (this.getElement())).setOnEditorActionListener(
                        getKeyboardNextFocusListener((EditText) nextElement));
            } else if (nextElement instanceof Spinner) {
                ((EditText) (this.getElement())).setOnEditorActionListener(
                        getKeyboardNextFocusListener((Spinner) nextElement));
            }
        }
    }

    /**
     * The action is handled when there is no key event (a soft-keyboard action) or on key-down,
     * and when the action is Done, there is no event, or the key is Enter. The target is made
     * focusable in touch mode so requestFocus can succeed, then that mode is reset from the
     * element's flag. Returning true consumes the action.
     */
    protected TextView.OnEditorActionListener getKeyboardNextFocusListener(EditText elementToFocus) {
        return (v, actionId, event) -> {
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (
                    actionId == EditorInfo.IME_ACTION_DONE || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                elementToFocus.setFocusable(true);
                elementToFocus.setFocusableInTouchMode(true);
                elementToFocus.requestFocus();
                elementToFocus.setFocusableInTouchMode(this.isNextFocusFocusableInTouchMode());
                return true;
            }
            return false;
        };
    }

    /**
     * Same rule as the EditText variant, but it also hides the soft keyboard after focus moves to
     * the spinner; the spinner's context must be an Activity, or the cast throws.
     */
    protected TextView.OnEditorActionListener getKeyboardNextFocusListener(Spinner elementToFocus) {
        return (v, actionId, event) -> {
            if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (
                    actionId == EditorInfo.IME_ACTION_DONE || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                elementToFocus.setFocusable(true);
                elementToFocus.setFocusableInTouchMode(true);
                elementToFocus.requestFocus();
                elementToFocus.setFocusableInTouchMode(this.isNextFocusFocusableInTouchMode());
                App.hideKeyboard((Activity) elementToFocus.getContext());
                return true;
            }
            return false;
        };
    }
}
