/*
 * Stand-in for net.rimoto:intl-phone-input, a library no registry serves: a phone-number field with its
 * country prefix (the served CountryCodePicker and an EditText). Only the members the app calls.
 */
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hbb20.CountryCodePicker;

public class IntlPhoneInput extends LinearLayout {
    private final CountryCodePicker picker;
    private final EditText number;

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        picker = new CountryCodePicker(context);
        number = new EditText(context);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(number, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        picker.registerCarrierNumberEditText(number);
    }

    /**
     * The number with its country prefix ("+48123456789"), or null while none is typed.
     */
    public String getNumber() {
        return number.getText().toString().trim().isEmpty() ? null : picker.getFullNumberWithPlus();
    }

    public void setNumber(String number) {
        picker.setFullNumber(number);
    }
}
