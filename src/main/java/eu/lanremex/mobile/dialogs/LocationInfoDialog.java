package eu.lanremex.mobile.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;

/**
 * Tells why the app needs the location (alerts about animals lost and found nearby); its
 * positive button runs what the caller set (ask for the permission, open the app's settings).
 */
public class LocationInfoDialog extends DialogFragment {

    protected Runnable positiveListener;

    public void setPositiveListener(Runnable positiveListener) {
        this.positiveListener = positiveListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.DefaultAlertDialogTheme)
                .setTitle(R.string.pref_localization_permissions)
                .setMessage(R.string.location_info)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Without a listener, OK only closes the dialog.
                    if (positiveListener != null) {
                        positiveListener.run();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
