package eu.lanremex.mobile.utils.validators;

/**
 * Vaccination number: 13 digits (the other number FragmentSearch takes from a scanned code, besides the 15-digit chip).
 */
public class VaccNumberValidator extends AbstractValidator {
    public VaccNumberValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        // The value is trimmed first; separators inside the number make it fail.
        return value != null && value.trim().matches("\\d{13}");
    }
}
