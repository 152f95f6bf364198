/*
 * Fails for null and for text that is empty or only whitespace.
 */
package eu.lanremex.mobile.utils.validators;

public class NotEmptyValidator extends AbstractValidator {
    public NotEmptyValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
