/*
 * Dialog offering two alert types. Each button opens SendAlertActivity with an int "type" extra (0
 * for the lost button, 1 for the found button) and then closes the dialog. Views are bound in
 * onCreateView before onViewCreated attaches the listeners, and onResume stretches the window to
 * full width.
 */
package eu.lanremex.mobile.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.SendAlertActivity;

public class AlertTypeDialog extends DialogFragment {

    private Button lostType;
    private Button foundType;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alert_type, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setButtonsListeners();
    }

    /**
     * Needs bindView to have run first. The buttons are null until onCreateView, so calling this
     * earlier throws.
     */
    protected void setButtonsListeners()
    {
        lostType.setOnClickListener((View v)->
        {
            setChoice(0);
        });
        foundType.setOnClickListener((View v)->
        {
            setChoice(1);
        });
    }

    protected void setChoice(int type)
    {
        // Launches through the host activity, so the dialog must still be attached here. dismiss
        // follows only after the start is requested.
        Intent intent = new Intent(getContext(), SendAlertActivity.class);
        intent.putExtra("type", type);
        getActivity().startActivity(intent);
        this.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists once the dialog is resumed, so the size is applied here. Width
        // fills the screen and height follows the content.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
    }

    private void bindView(View bindSource) {
        lostType = bindSource.findViewById(R.id.lostType);
        foundType = bindSource.findViewById(R.id.foundType);
    }

}
