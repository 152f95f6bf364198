/*
 * Shows the PWZ form held by the RegistrationForm singleton in a full-width dialog during
 * registration. When the form reports valid input, the keyboard is hidden; after a 300 ms delay
 * the account type is set to "leczn", the account-type step fragment is refreshed, the dialog
 * closes and registration moves to the next step. Form state is saved to the singleton on pause
 * and restored on resume, so entries survive the dialog being paused. It must be shown from
 * RegistrationActivity, since getContext() is cast to it.
 */
package eu.lanremex.mobile.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.registration.FragmentRegistrationAccountType;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.FormListener;

public class PwzDialog extends DialogFragment {

    private Button cancelBtn;

    /**
     * Both casts of getContext() require the dialog to still be attached to RegistrationActivity
     * when the delayed runnable fires.
     */
    protected FormListener onIsValidListener = () -> {
        App.hideKeyboard((Activity) getContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Looks the step up by class name, so that step must already be registered with
                // the activity. reloadType runs after the account type is set, so it sees the new
                // value.
                FragmentRegistrationAccountType fragment = (FragmentRegistrationAccountType) ((RegistrationActivity) getContext()).getStepFragmentByName(FragmentRegistrationAccountType.class.getName());
                RegistrationForm.getInstance().setAccountType("leczn");
                fragment.reloadType();
                dismiss();
                fragment.next();
            }
        }, 300);
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pwz_form, container, false);

        bindView(view);

        // initPwzForm builds the form on this view, so the listener can only be attached after it.
        RegistrationForm.getInstance().initPwzForm(view, getContext());

        RegistrationForm.getInstance().getPwzForm().setOnIsValidListener(onIsValidListener);

        setButtonsListeneres();

        return view;
    }

    private void setButtonsListeneres() {
        cancelBtn.setOnClickListener(view -> {
            this.dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        // Restores the values saved in onPause, so a form reopened after a pause keeps what was
        // typed.
        RegistrationForm.getInstance().backPwzFormState();
    }

    @Override
    public void onPause() {
        // Pairs with backPwzFormState in onResume.
        RegistrationForm.getInstance().savePwzFormState();
        super.onPause();
    }

    /**
     * @param view View Bound view
     */
    private void bindView(View view) {
        cancelBtn = view.findViewById(R.id.cancelBtn);
    }
}
