package eu.lanremex.mobile.utils.validators;

/**
 * Polish tax number (NIP): 10 digits, dashes and spaces allowed, the last one a check digit.
 */
public class NipValidator extends AbstractValidator {
    private static final int[] WEIGHTS = {6, 5, 7, 2, 3, 4, 5, 6, 7};

    public NipValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        String nip = value.replaceAll("[\\s-]", "");
        // The weighted sum of the first nine digits, modulo 11, must equal the tenth digit. A
        // remainder of 10 can never match.
        return nip.matches("\\d{10}") && weightedSum(nip, WEIGHTS) % 11 == nip.charAt(9) - '0';
    }
}
