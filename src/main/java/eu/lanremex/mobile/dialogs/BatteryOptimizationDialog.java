package eu.lanremex.mobile.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;

/**
 * Asked when the step counter starts while the system still optimises the app's battery use
 * (which can stop the counting in the background): "ok" asks the system to exempt the app.
 */
public class BatteryOptimizationDialog extends DialogFragment {

    private Button okBtn;
    private Button cancelBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_battery_optimization, container, false);
        // Looked up here and wired in onViewCreated, which runs afterwards.
        okBtn = view.findViewById(R.id.okBtn);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        okBtn.setOnClickListener(v -> {
            // This action needs the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission in the
            // manifest, and the data must be "package:" plus the app's own package.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + getContext().getPackageName()));
            startActivity(intent);
            // Dismissed so the dialog is gone when the user comes back from the system screen.
            dismiss();
        });

        cancelBtn.setOnClickListener(v -> dismiss());
    }
}
