/*
 * Collects the login email and password for registration, then checks with the server before
 * moving on. Submitting with the next button runs the element validators. On failure, a toast asks
 * the user to correct the fields. On success, the state is saved to the shared RegistrationForm
 * singleton and validateLogin asks whether the login is taken. A free login leads to
 * sendVerificationCode, which either goes straight to the activity's next step or requests a code
 * and records the address. Every request shows the activity loader, and each of its callback
 * branches hides it again.
 */
package eu.lanremex.mobile.forms.registration;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.UserResponse;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.validators.CompareValidator;
import eu.lanremex.mobile.utils.validators.EmailAddressValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PasswordValidator;

public class AccountDetailsForm extends AbstractForm {
    /**
     * Reads this.context when it fires, not when the field is built, so it sees the context that
     * the constructor assigns after field initializers run.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));

    /**
     * Saves the form state before the network check starts, so what is saved does not depend on
     * the server's answer.
     */
    protected FormListener onIsValidListener = () -> {
        RegistrationForm.getInstance().saveAccountDetailsFormState();
        validateLogin();
    };


    private EditText login;
    private EditText password;
    private EditText rePassword;
    private Button next;
    /**
     * Must be a RegistrationActivity by the time validateLogin or sendVerificationCode runs, since
     * both cast it to that type.
     */
    protected Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Replacing the context changes what the listeners and request callbacks use from then on. The
     * validators built in init keep the message strings already read from the earlier context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Order matters here. bindView fills the view fields that init wraps in elements, and context
     * must be set before init because init reads string resources through getContext(). Otherwise
     * init would get null views or throw a NullPointerException.
     */
    public AccountDetailsForm(View v, Context context) {
        super();
        bindView(v);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        setOnIsValidListener(onIsValidListener);
        init();
    }

    @Override
    public void init() {
        // Login gets a presence check and an email format check, added in that order, and is
        // validated again whenever it loses focus.
        EditTextFormElement fieldLogin = new EditTextFormElement(login);
        fieldLogin.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        fieldLogin.addValidator(new EmailAddressValidator(context.getResources().getString(R.string.email_is_incorrect)));
        fieldLogin.setValidateOnBlur(true);
        this.addElement(fieldLogin);

        EditTextFormElement fieldPassword = new EditTextFormElement(password);
        fieldPassword.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        fieldPassword.addValidator(new PasswordValidator(null));
        fieldPassword.setValidateOnBlur(true);
        this.addElement(fieldPassword);
        EditTextFormElement fieldRePassword = new EditTextFormElement(rePassword);
        fieldRePassword.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.is_required)));
        // The repeat field is compared against the password element rather than against a fixed
        // string.
        fieldRePassword.addValidator(new CompareValidator(fieldPassword, getContext().getResources().getString(R.string.password_is_not_the_same)));
        fieldRePassword.setValidateOnBlur(true);
        this.addElement(fieldRePassword);

        // The next button is the form's default submit button, so pressing it triggers validation
        // and one of the two listeners above.
        this.setDefaultSubmitButton(next);

    }

    /**
     * Asks the server whether the login value is already registered, and branches on the reply. A
     * transport failure shows a connection toast. A reply flagged unsuccessful shows a generic
     * error toast. A UserResponse saying the login exists puts an error on the login element and
     * shows a toast. Only a free login continues to sendVerificationCode.
     */
    protected void validateLogin() {
        // The cast throws ClassCastException if the form was built with any other kind of context.
        final RegistrationActivity activity = (RegistrationActivity) getContext();
        activity.getActivityHelper().showLoader();
        HttpRequest httpRequest = new UsersRequests(getContext()).loginExists(getValue("login"));
        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activity.getActivityHelper().hideLoader();
                App.getInstance().alertToast(AccountDetailsForm.this.getContext(),
                        AccountDetailsForm.this.getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });
        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // getResponse() is inherited from ResponseListener and is read only inside this
                // success callback.
                JsonResponse jsonResponse = getResponse();
                if (jsonResponse.isSuccess()) {
                    // The data is cast to UserResponse, so this branch relies on loginExists
                    // replying with that type.
                    UserResponse response = (UserResponse) jsonResponse.getData();
                    if (response.isLoginExists()) {
                        activity.getActivityHelper().hideLoader();
                        AccountDetailsForm.this.getElement("login").setError(AccountDetailsForm.this.getContext().getResources().getString(R.string.login_exists));
                        App.getInstance().defaultToast(AccountDetailsForm.this.getContext(),
                                AccountDetailsForm.this.getContext().getResources().getString(R.string.login_exists));
                    } else {
                        // The loader is hidden before the next call, which may show it again for
                        // its own request.
                        activity.getActivityHelper().hideLoader();
                        AccountDetailsForm.this.sendVerificationCode();
                    }
                } else {
                    activity.getActivityHelper().hideLoader();
                    App.getInstance().alertToast(AccountDetailsForm.this.getContext(), AccountDetailsForm.this.getContext().getResources().getString(R.string.error));
                }


            }
        });
        httpRequest.execute();

    }

    /**
     * Moves to the next registration step once a verification code exists for the current login.
     * It reuses an earlier send to the same address, or otherwise requests one and waits for the
     * server to confirm it was sent.
     */
    protected void sendVerificationCode() {
        final RegistrationActivity activity = (RegistrationActivity) getContext();
        // Held final so the success callback records the address this request was made for, even
        // if the field is edited while the request runs.
        final String login = getValue("login");
        // Skip sending when a code was already sent to this address
        if (login.equals(RegistrationForm.getInstance().getVerificationCodeSentTo())) {
            // For example, going back and resubmitting the same email goes straight on without a
            // new request, while a changed email triggers a new code.
            activity.next();
        } else {
            activity.getActivityHelper().showLoader();
            HttpRequest httpRequest = new UsersRequests(getContext()).sendVerificationCode(login);
            httpRequest.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activity.getActivityHelper().hideLoader();
                    App.getInstance().alertToast(AccountDetailsForm.this.getContext(),
                            AccountDetailsForm.this.getContext().getResources().getString(R.string.cant_connect_to_server));
                }
            });
            httpRequest.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    JsonResponse jsonResponse = getResponse();
                    // Both the success flag and isSent must hold. A successful reply with isSent
                    // false is handled like an error, and the address is not recorded.
                    if (jsonResponse.isSuccess() && ((UserResponse) jsonResponse.getData()).isSent()) {
                        // Recording the address here is what lets the check at the top skip a
                        // resend next time.
                        RegistrationForm.getInstance().setVerificationCodeSentTo(login);
                        activity.getActivityHelper().hideLoader();
                        activity.next();
                    } else {
                        activity.getActivityHelper().hideLoader();
                        App.getInstance().alertToast(AccountDetailsForm.this.getContext(), AccountDetailsForm.this.getContext().getResources().getString(R.string.error));
                    }
                }
            });
            httpRequest.execute();
        }
    }

    /**
     * findViewById returns null for an id that is missing from v, and that null only surfaces
     * later when init uses the view.
     */
    private void bindView(View v) {
        login = (EditText) v.findViewById(R.id.login);
        password = (EditText) v.findViewById(R.id.password);
        rePassword = (EditText) v.findViewById(R.id.rePassword);
        next = (Button) v.findViewById(R.id.next);
    }

}
