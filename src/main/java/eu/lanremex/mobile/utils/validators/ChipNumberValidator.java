/*
 * Passes exactly 15 ASCII digits after trimming; null, inner spaces and any other length fail.
 */
package eu.lanremex.mobile.utils.validators;

/**
 * ISO 11784/11785 microchip number: 15 digits.
 */
public class ChipNumberValidator extends AbstractValidator {
    public ChipNumberValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.trim().matches("\\d{15}");
    }
}
