/*
 * Login screen fragment. A LoginForm, wired to the host LoginActivity's helper, handles the form
 * itself. The fragment adds two buttons: one opens registration and replaces the login activity,
 * the other opens the password reminder on top of it.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.LoginActivity;
import eu.lanremex.mobile.PasswordActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.forms.LoginForm;

public class FragmentLogin extends Fragment {

    LoginForm form;

    Button
        registerBtn,
        remindPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        registerBtn    = view.findViewById(R.id.registerBtn);
        remindPassword = view.findViewById(R.id.remindPassword);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The form is built here rather than in onCreateView because it needs the inflated view
        // and the host's helper.
        this.form = new LoginForm(view, getContext());
        this.form.setActivityHelper(((LoginActivity) getActivity()).getActivityHelper());
        this.form.init();

        this.registerBtn.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), RegistrationActivity.class));
            // Login is finished, so going back from registration does not return to it.
            getActivity().finish();
        });

        this.remindPassword.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), PasswordActivity.class));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against the form not being built yet; when it exists, errors from an earlier
        // attempt are cleared each time the screen resumes.
        if (this.form != null) {
            this.form.clearErrors();
        }
    }
}
