package eu.lanremex.mobile.utils.validators;

/**
 * Phone number as PhoneMask writes it: 9 to 15 digits, optionally after a "+", spaces and dashes allowed.
 */
public class PhoneValidator extends AbstractValidator {
    public PhoneValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        // Separators go first: "+48 123 456 789" is checked as "+48123456789", which has 11
        // digits.
        return value != null && value.replaceAll("[\\s-]", "").matches("\\+?\\d{9,15}");
    }
}
