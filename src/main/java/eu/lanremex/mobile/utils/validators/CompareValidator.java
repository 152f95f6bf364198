package eu.lanremex.mobile.utils.validators;

import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;

/**
 * The value must equal the value of another field (a repeated password).
 */
public class CompareValidator extends AbstractValidator {
    protected EditTextFormElement compareTo;

    public CompareValidator(EditTextFormElement compareTo, String errorMessage) {
        super(errorMessage);
        this.compareTo = compareTo;
    }

    @Override
    public boolean isValid(String value) {
        // The values must match exactly, with no trimming. A null value fails even when the other
        // field is null too.
        return value != null && value.equals(compareTo.getValue());
    }
}
