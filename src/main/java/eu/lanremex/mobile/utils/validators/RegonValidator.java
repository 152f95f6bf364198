package eu.lanremex.mobile.utils.validators;

/**
 * Polish business number (REGON): 9 or 14 digits, the last one a check digit; a 14-digit REGON starts with the
 * 9-digit REGON of its company.
 */
public class RegonValidator extends AbstractValidator {
    private static final int[] WEIGHTS_9 = {8, 9, 2, 3, 4, 5, 6, 7};
    /**
     * The fifth weight is 0, so the fifth digit never affects the 14-digit check.
     */
    private static final int[] WEIGHTS_14 = {2, 4, 8, 5, 0, 9, 7, 3, 6, 1, 2, 4, 8};

    public RegonValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        String regon = value.trim();
        if (regon.matches("\\d{9}")) {
            return checkDigitMatches(regon, WEIGHTS_9);
        }
        return regon.matches("\\d{14}") && checkDigitMatches(regon.substring(0, 9), WEIGHTS_9)
                && checkDigitMatches(regon, WEIGHTS_14);
    }

    private boolean checkDigitMatches(String regon, int[] weights) {
        // The check digit sits right after the weighted digits, and a remainder of 10 counts as 0.
        return weightedSum(regon, weights) % 11 % 10 == regon.charAt(weights.length) - '0';
    }
}
