package eu.lanremex.mobile.utils.validators;

/**
 * Post code of the given country: a Polish one is NN-NNN; other countries' codes are not checked.
 */
public class PostCodeValidator extends AbstractValidator {
    protected String countryCode;

    public PostCodeValidator(String errorMessage, String countryCode) {
        super(errorMessage);
        this.countryCode = countryCode;
    }

    @Override
    public boolean isValid(String value) {
        // Only the exact code "PL" is checked. Any other country, or null, passes, even with a
        // null value.
        if (!"PL".equals(countryCode)) {
            return true;
        }
        return value != null && value.trim().matches("\\d{2}-\\d{3}");
    }
}
