package eu.lanremex.mobile.utils.validators;

public abstract class AbstractValidator {
    protected String errorMessage;

    public AbstractValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean isValid(String value);

    /**
     * Sum of the digits of value multiplied by the weights (the check-digit rule of PESEL, NIP and REGON).
     */
    protected static int weightedSum(String value, int[] weights) {
        int sum = 0;
        for (int i = 0; i < weights.length; i++) {
            // Subtracting '0' reads each character as its digit, so callers must check for digits
            // first.
            sum += (value.charAt(i) - '0') * weights[i];
        }
        return sum;
    }
}
