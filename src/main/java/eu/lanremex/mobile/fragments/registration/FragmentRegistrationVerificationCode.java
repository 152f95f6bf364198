/*
 * Confirms the verification code sent for the login stored in RegistrationForm. The next button
 * sends the login and the entered code to the server. A valid answer advances the host
 * RegistrationActivity, and anything else marks the code field with an error. The resend button
 * asks for confirmation and then requests a new code through VerificationCodesRepository. The
 * typed code is saved to the form in onPause and restored in onResume, so it survives leaving and
 * returning to the step.
 */
package eu.lanremex.mobile.fragments.registration;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.requests.retrofit.repository.VerificationCodesRepository;
import eu.lanremex.mobile.responses.UserResponse;

public class FragmentRegistrationVerificationCode extends AbstractStepFragment {

    TextView infoText;
    EditText verificationCode;
    Button next, sendAgain;

    protected View.OnClickListener listener = (view) -> {
        // The context is cast to RegistrationActivity because it supplies both the loader and
        // next().
        final RegistrationActivity activity = ((RegistrationActivity) getContext());
        activity.getActivityHelper().showLoader();
        UsersRequests usersRequests = new UsersRequests(getContext());
        HttpRequest httpRequest = usersRequests.validateVerificationCode(
                RegistrationForm.getInstance().getFieldValue("login"),
                verificationCode.getText().toString()
        );
        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activity.getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });

        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse jsonResponse = getResponse();

                // A valid code needs both a successful response and isValid. A server-side failure
                // therefore shows the same incorrect-code error as a wrong code.
                if (jsonResponse.isSuccess() && ((UserResponse) jsonResponse.getData()).isValid()) {
                    activity.getActivityHelper().hideLoader();
                    activity.next();
                } else {
                    activity.getActivityHelper().hideLoader();
                    verificationCode.setError(getContext().getResources().getString(R.string.verification_code_is_incorrect));
                }
            }
        });

        httpRequest.execute();
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration_verification_code, container, false);
        infoText = rootView.findViewById(R.id.infoText);
        verificationCode = rootView.findViewById(R.id.verificationCode);
        next = rootView.findViewById(R.id.next);
        sendAgain = rootView.findViewById(R.id.send_again);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Shows the login the code was sent to, read from the form field "login".
        infoText.setText(RegistrationForm.getInstance().getFieldValue("login"));
        next.setOnClickListener(listener);
        verificationCode.requestFocus();
        sendAgain.setOnClickListener((btnView) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Resending happens only after the user confirms in the dialog; the negative button
            // just dismisses it.
            builder.setMessage(R.string.are_your_sure)
                    .setPositiveButton(R.string.yes, (dialog, id) -> {
                        VerificationCodesRepository.sendCode((response) -> {
                            // A non-null response counts as a successful resend; null shows the
                            // generic error toast.
                            if (response != null) {
                                App.getInstance().defaultToast(getContext(), getResources().getString(R.string.send_successfully));
                            } else {
                                App.getInstance().alertToast(getContext(), getResources().getString(R.string.error));
                            }
                        }, getContext(), RegistrationForm.getInstance().getFieldValue("login"));
                    })
                    .setNegativeButton(R.string.no, (dialog, id) -> {
                    });
            AlertDialog dialog = builder.create();

            dialog.show();
        });
    }

    @Override
    public void onResume() {
        // Removes the error from an earlier attempt before restoring the code saved in onPause.
        verificationCode.setError(null);
        verificationCode.setText(RegistrationForm.getInstance().getVerificationCode());
        super.onResume();
    }

    @Override
    public void onPause() {
        // Saved before pausing so onResume can put the same text back.
        RegistrationForm.getInstance().setVerificationCode(verificationCode.getText().toString());
        super.onPause();
    }
}
