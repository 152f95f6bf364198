/*
 * When no message is passed in, the error falls back to a string resource.
 */
package eu.lanremex.mobile.utils.validators;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;

/**
 * Password of at least 8 characters with a letter and a digit.
 */
public class PasswordValidator extends AbstractValidator {
    public PasswordValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        // \p{L} counts letters of any script, so "zażółć12" passes, while "12345678" fails for
        // lack of a letter.
        return value != null && value.length() >= 8 && value.matches(".*\\p{L}.*") && value.matches(".*\\d.*");
    }

    @Override
    public String getErrorMessage() {
        return errorMessage != null ? errorMessage : App.getInstance().getResources().getString(R.string.password_too_weak);
    }
}
