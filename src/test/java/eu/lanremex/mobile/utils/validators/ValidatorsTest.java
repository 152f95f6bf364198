/*
 * Runs the form validators under Robolectric, because the country-picker case needs an Android
 * context and themed views. Each validator is built with a name and tested through isValid on
 * accepted and refused inputs: Polish identifiers with check digits, animal chip, vaccination and
 * passport numbers, contact fields, and a phone number read from a CountryCodePicker. The required
 * and optional phone validators share one picker, so both judge the same typed number.
 */
package eu.lanremex.mobile.utils.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import eu.lanremex.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    @Test
    public void polishNumbersMustCarryTheirCheckDigit() {
        PeselValidator pesel = new PeselValidator("pesel");
        assertTrue(pesel.isValid("44051401359"));
        assertTrue(pesel.isValid("02270803624")); // born 2002: month + 20
        assertFalse(pesel.isValid("44051401358")); // check digit
        assertFalse(pesel.isValid("44023001356")); // 30 February, check digit right
        // Ten digits, one short of the eleven a PESEL has.
        assertFalse(pesel.isValid("4405140135"));

        NipValidator nip = new NipValidator("nip");
        assertTrue(nip.isValid("5260250274"));
        // The same NIP with hyphens in 3-3-2-2 groups is accepted too.
        assertTrue(nip.isValid("526-025-02-74"));
        assertFalse(nip.isValid("5260250275"));
        assertFalse(nip.isValid("526025027"));

        RegonValidator regon = new RegonValidator("regon");
        assertTrue(regon.isValid("123456785"));
        // The 14-digit form is the 9-digit REGON followed by four more digits and its own check
        // digit, so both lengths pass.
        assertTrue(regon.isValid("12345678500010"));
        assertFalse(regon.isValid("123456786"));
        assertFalse(regon.isValid("12345678500011"));
        assertFalse(regon.isValid("12345678600015")); // own check digit right, company's REGON wrong
        // Ten digits fit neither the 9-digit nor the 14-digit form.
        assertFalse(regon.isValid("1234567850"));

        PwzValidator pwz = new PwzValidator("pwz");
        // The first digit is the check: 4·1+2·2+5·3+7·4+4·5+0·6 = 71, and 71 mod 11 = 5.
        assertTrue(pwz.isValid("5425740"));
        // With a last digit of 1 the sum becomes 77, and 77 mod 11 = 0, which does not match the
        // leading 5.
        assertFalse(pwz.isValid("5425741"));
        assertFalse(pwz.isValid("0000000")); // check digit 0 is never issued
        assertFalse(pwz.isValid("542574"));
    }

    @Test
    public void animalNumbersHaveTheirFormat() {
        // A chip number needs 15 digits; 14 digits, or a letter in the last place, are refused.
        assertTrue(new ChipNumberValidator("chip").isValid("616093900123456"));
        assertFalse(new ChipNumberValidator("chip").isValid("61609390012345"));
        assertFalse(new ChipNumberValidator("chip").isValid("61609390012345A"));

        assertTrue(new VaccNumberValidator("vacc").isValid("1234567890123"));
        assertFalse(new VaccNumberValidator("vacc").isValid("616093900123456"));

        // The PL prefix is required, followed by either a space or slash groups; bare digits, and
        // PL followed by 13 digits, fail.
        assertTrue(new PassportValidator("passport").isValid("PL 0123456789"));
        assertTrue(new PassportValidator("passport").isValid("PL/02/123456"));
        assertFalse(new PassportValidator("passport").isValid("0123456789"));
        assertFalse(new PassportValidator("passport").isValid("PL1234567890123"));
    }

    @Test
    public void contactDataHasItsFormat() {
        assertTrue(new NotEmptyValidator("required").isValid("a"));
        // Whitespace alone counts as empty, and null is refused rather than raising an error.
        assertFalse(new NotEmptyValidator("required").isValid("  "));
        assertFalse(new NotEmptyValidator("required").isValid(null));

        assertTrue(new EmailAddressValidator("email").isValid("jan.kowalski@example.pl"));
        assertFalse(new EmailAddressValidator("email").isValid("jan.kowalski@"));

        // Spaces, hyphens and a +48 prefix are allowed; six digits, or a letter among them, make
        // it invalid.
        assertTrue(new PhoneValidator("phone").isValid("+48 501 234 567"));
        assertTrue(new PhoneValidator("phone").isValid("501-234-567"));
        assertFalse(new PhoneValidator("phone").isValid("501 234"));
        assertFalse(new PhoneValidator("phone").isValid("501 234 56a"));

        // The country code picks the pattern: a Polish code needs its hyphen, while five plain
        // digits pass for Germany.
        assertTrue(new PostCodeValidator("post code", "PL").isValid("00-950"));
        assertFalse(new PostCodeValidator("post code", "PL").isValid("00950"));
        assertTrue(new PostCodeValidator("post code", "DE").isValid("10115"));
    }

    @Test
    public void phoneWithPickerMustBeValidForItsCountry() {
        // The picker is a real view, so it needs a context that carries the app theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CountryCodePicker picker = new CountryCodePicker(context);
        EditText number = new EditText(context);
        // Registering the field makes the picker's full number follow what is typed, so the
        // setText calls below change what isValid receives.
        picker.registerCarrierNumberEditText(number);
        picker.setCountryForNameCode("PL");
        CodeCountryPhoneValidator validator = new CodeCountryPhoneValidator("phone", picker);
        CodeCountryPhoneValidator optional = new CodeCountryPhoneValidator("phone", picker);
        optional.setAllowEmpty(true);

        // With the field empty, only the validator that allows empty input passes.
        assertFalse(validator.isValid(picker.getFullNumberWithPlus()));
        assertTrue(optional.isValid(picker.getFullNumberWithPlus()));

        number.setText("501234567");
        assertTrue(validator.isValid(picker.getFullNumberWithPlus()));
        number.setText("50123");
        assertFalse(validator.isValid(picker.getFullNumberWithPlus()));
        // Allowing empty input does not let a too-short number through.
        assertFalse(optional.isValid(picker.getFullNumberWithPlus()));
    }
}
