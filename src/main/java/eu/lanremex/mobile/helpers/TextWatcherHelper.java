/*
 * Builds a TextWatcher that switches an EditText between two text sizes depending on whether it
 * holds text; only onTextChanged does any work.
 */
package eu.lanremex.mobile.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

public class TextWatcherHelper {

    /**
     * Small text while the field is empty (its hint), big text once something is typed.
     */
    public static TextWatcher fontSize(EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text gives 12 sp and one or more characters give 20 sp, so typing a first
                // letter jumps from 12 to 20.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, s.length() < 1 ? 12 : 20);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
