package eu.lanremex.mobile.utils.validators;

import com.hbb20.CountryCodePicker;

/**
 * Phone number valid for the country chosen in the picker (the picker's number field is registered with it).
 */
public class CodeCountryPhoneValidator extends AbstractValidator {
    protected CountryCodePicker picker;
    /**
     * Off by default: an empty number fails unless setAllowEmpty(true) is called.
     */
    protected boolean allowEmpty = false;

    public CodeCountryPhoneValidator(String errorMessage, CountryCodePicker picker) {
        super(errorMessage);
        this.picker = picker;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    @Override
    public boolean isValid(String value) {
        // with no number typed the picker's value is just the country prefix
        if (allowEmpty && picker.getFullNumber().equals(picker.getSelectedCountryCode())) {
            return true;
        }
        return picker.isValidFullNumber();
    }
}
