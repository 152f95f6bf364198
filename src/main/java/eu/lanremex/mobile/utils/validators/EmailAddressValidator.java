/*
 * Checks the trimmed value against Android's Patterns.EMAIL_ADDRESS; null fails, and surrounding
 * spaces are ignored.
 */
package eu.lanremex.mobile.utils.validators;

import android.util.Patterns;

public class EmailAddressValidator extends AbstractValidator {
    public EmailAddressValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }
}
