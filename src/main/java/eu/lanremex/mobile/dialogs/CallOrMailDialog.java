/*
 * Offers dial and e-mail buttons for values that were set before the view is created. setButton
 * hides a button whose value is blank, and otherwise the button launches its intent and closes the
 * dialog.
 */
package eu.lanremex.mobile.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;

/**
 * Lets the user phone or e-mail a shelter (map info window); a way the shelter has no data for is hidden.
 */
public class CallOrMailDialog extends DialogFragment {

    /**
     * Read only in onCreateView, so the setters must run before the view is created.
     */
    protected String phoneNumber;
    protected String email;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_call_or_mail, container, false);
        // Both intents are built up front, even for a null value, but a hidden button never
        // launches its intent.
        setButton(view.findViewById(R.id.callBtn), phoneNumber,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        setButton(view.findViewById(R.id.mailBtn), email,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> dismiss());
        return view;
    }

    protected void setButton(Button button, String value, Intent intent) {
        // Null, empty and whitespace-only values all hide the button.
        if (value == null || value.trim().isEmpty()) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(v -> {
            // ACTION_DIAL fills in the dialler without placing the call, and ACTION_SENDTO with
            // mailto: targets e-mail apps.
            startActivity(intent);
            dismiss();
        });
    }
}
