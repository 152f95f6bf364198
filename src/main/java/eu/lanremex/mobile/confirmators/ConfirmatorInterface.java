/*
 * Contract for a confirmation check: load input from an Intent, run the check, report its result
 * code.
 */
package eu.lanremex.mobile.confirmators;

import android.content.Intent;

public interface ConfirmatorInterface {
    void confirm();

    int getResultCode();

    void setData(Intent intent);
}
