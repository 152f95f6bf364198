/*
 * Offers only an update button. openStore tries the store app first, falls back to the web store
 * page, and then finishes the host activity.
 */
package eu.lanremex.mobile.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;

/**
 * Shown when the backend needs a newer app version (MainActivity.checkAppVersion, not cancellable):
 * "update" opens the app in the store and closes the app.
 */
public class UpdateDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only a positive button is set.
        return new AlertDialog.Builder(requireContext(), R.style.DefaultAlertDialogTheme)
                .setTitle(R.string.update_required)
                .setMessage(R.string.update_required_info)
                .setPositiveButton(R.string.update, (dialog, which) -> openStore())
                .create();
    }

    protected void openStore() {
        String packageName = requireContext().getPackageName();
        try {
            // A store app handles the market: scheme. If none is installed, startActivity throws
            // ActivityNotFoundException and the https link is tried instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Runs after either branch. If the web fallback also throws, the exception propagates and
        // finish is not reached.
        requireActivity().finish();
    }
}
