package eu.lanremex.mobile.utils.validators;

/**
 * EU pet passport number: the two-letter code of the issuing country and up to 12 letters or digits
 * (spaces, slashes and dashes between them allowed).
 */
public class PassportValidator extends AbstractValidator {
    public PassportValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        // Separators are removed first, so "PL / 123-456" is checked as "PL123456".
        return value != null && value.replaceAll("[\\s/-]", "").matches("[A-Za-z]{2}[A-Za-z0-9]{1,12}");
    }
}
