/*
 * Accepts a value that passes either the 15-digit chip rule or the 13-digit vaccination rule.
 * Without a given message, the error falls back to a string resource.
 */
package eu.lanremex.mobile.utils.form;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.validators.AbstractValidator;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

/**
 * One field for either number (the search): a chip number or a vaccination number.
 */
public class ChipOrVaccNumberValidator extends AbstractValidator {
    public ChipOrVaccNumberValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        // The inner validators get null messages because only their verdicts are used.
        return new ChipNumberValidator(null).isValid(value) || new VaccNumberValidator(null).isValid(value);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage != null ? errorMessage : App.getInstance().getResources().getString(R.string.invalid_chip_or_vacc_number);
    }
}
