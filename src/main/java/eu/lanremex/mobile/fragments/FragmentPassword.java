/*
 * Hosts the password reminder screen: it inflates the layout, then, once the view exists, hands it
 * to PasswordForm with an ActivityHelper for the hosting activity and calls init.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.PasswordForm;
import eu.lanremex.mobile.helpers.ActivityHelper;

/**
 * The password reminder form (PasswordForm: the account's e-mail address).
 */
public class FragmentPassword extends Fragment {

    PasswordForm form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The form is built here because it needs the inflated view; setActivityHelper comes
        // before init, and the cast needs an AppCompatActivity host.
        this.form = new PasswordForm(view, getContext());
        this.form.setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
        this.form.init();
    }
}
