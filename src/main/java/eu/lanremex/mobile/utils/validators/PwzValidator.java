package eu.lanremex.mobile.utils.validators;

/**
 * Polish licence number (PWZ): 7 digits, the first one a check digit (the sum of the other six, each multiplied by
 * its position, modulo 11; never 0).
 */
public class PwzValidator extends AbstractValidator {
    public PwzValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null || !value.trim().matches("\\d{7}")) {
            return false;
        }
        String pwz = value.trim();
        int sum = 0;
        for (int i = 1; i < 7; i++) {
            sum += (pwz.charAt(i) - '0') * i;
        }
        // A remainder of 10 can never equal one digit, so such numbers fail as well.
        int check = sum % 11;
        return check != 0 && check == pwz.charAt(0) - '0';
    }
}
