/*
 * After every edit, format rebuilds the whole text from its digits alone. afterTextChanged writes
 * the result back only when it differs from what is there.
 */
package eu.lanremex.mobile.utils.masks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Writes a phone number in groups of three digits while it is typed ("123 456 789"); a leading "+" keeps the
 * two digits of the country code before them ("+48 123 456 789").
 */
public class PhoneMask implements TextWatcher {
    protected EditText editText;
    /**
     * Set while the text is rewritten, because replace calls afterTextChanged again; without this
     * flag the watcher would re-enter itself.
     */
    private boolean formatting = false;

    public PhoneMask(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            // After a rewrite the cursor goes to the end, even when the edit was made in the
            // middle.
            editText.setSelection(s.length());
            formatting = false;
        }
    }

    protected String format(String text) {
        String digits = text.replaceAll("\\D", "");
        StringBuilder result = new StringBuilder();
        int start = 0;
        // Only a leading "+" counts; any other "+" is dropped with the non-digits. For "+4812345",
        // start is 2, giving "+48" and then "+48 123 45".
        if (text.trim().startsWith("+")) {
            start = Math.min(2, digits.length());
            result.append('+').append(digits, 0, start);
        }
        for (int i = start; i < digits.length(); i++) {
            // The length check keeps a space from leading the text when there is no prefix, so
            // "12345" gives "123 45".
            if (result.length() > 0 && (i - start) % 3 == 0) {
                result.append(' ');
            }
            result.append(digits.charAt(i));
        }
        return result.toString();
    }
}
