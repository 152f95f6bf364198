/*
 * Sign-in form with required username and password fields. When the form passes validation, it
 * posts the form data to the auth endpoint, and the reply is parsed as a JsonResponse holding a
 * Token. The success listener stores the token and profile fields through App, resets preferences,
 * starts the server animal check and the user menu load, flags moderators, and closes the
 * activity. A rejected login or a failed request hides the loader, and only a rejected login also
 * shows a toast. An invalid form only shows a toast. An ActivityHelper must be set before submit,
 * because both the loader calls and the activity finish go through it.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Token;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.MainActivityHelper;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.helpers.TextWatcherHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import java.lang.reflect.Type;

public class LoginForm extends AbstractForm {

    private EditText username;
    private EditText password;
    private Button loginExecuteBtn;
    Context context;
    ActivityHelper activityHelper;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    /**
     * Field initializers run before this constructor body, so the listener fields passed here are
     * already non-null.
     */
    public LoginForm(View view, Context context) {
        this.bindView(view);
        this.context = context;
        this.setOnIsValidListener(onIsValidListener);
        this.setOnIsNotValidLisrener(onIsNotValidListener);
    }

    protected void getUserMenu() {
    }

    /**
     * Called with the parsed response after the request completes. A successful response whose
     * token is null falls through with no action taken.
     */
    protected ResponseListener onSuccessListener = new ResponseListener() {
        @Override
        public void run() {
            JsonResponse response = getResponse();
            App instance = App.getInstance();

            if (response.isSuccess()) {
                // The cast holds because the request's response type is set to JsonResponse of
                // Token.
                String token = ((Token) response.getData()).getToken();

                if (token != null) {
                    instance.saveToken(getContext(), token);
                    instance.saveUserFullname(getContext(), ((Token) response.getData()).getFirstName(), ((Token) response.getData()).getLastName());
                    instance.saveUsername(getContext(), ((Token) response.getData()).getUsername());
                    instance.saveAccountType(getContext(), ((Token) response.getData()).getAccountType());

                    // Handed to checkIfHasAnimalsOnServer as its callback. It shows the success
                    // toast, refreshes the login button and returns to the main fragment.
                    Runnable successRunnable = () -> {
                        App.getInstance().defaultToast(getContext(), App.getInstance().getResources().getString(R.string.successfuly_logged_in));
                        MainActivityHelper.getInstance().setupLoginButton();
                        MainActivityHelper.getInstance().backToMainFragment();
                    };
                    App.getInstance().resetPreferences(getContext());
                    instance.checkIfHasAnimalsOnServer(getContext(), successRunnable);
                    instance.getUserMenu(getContext());
                    // Records in the shared Storage that the account has classifieds not yet
                    // connected.
                    if (((Token) response.getData()).isHasNotConnectedClassified()) {
                        Storage.getInstance().setHasNotConnectedAnimals(true);
                    }

                    // A moderator gets the moderator flag saved and the moderator topic set up.
                    if (((Token) response.getData()).isModerator()) {
                        App.getInstance().setIsModerator(getContext(), true);
                        App.getInstance().setupModeratorTopic(getContext());
                    }

                    // Closes the hosting activity right after the calls above return;
                    // getActivityHelper must not be null here.
                    getActivityHelper().getActivity().finish();
                }
            } else {
                // A response that is not successful means rejected credentials: the loader is
                // hidden and an invalid credentials toast is shown.
                getActivityHelper().hideLoader();
                instance.defaultToast(getContext(), instance.getResources().getString(R.string.invalid_credentials));
            }
        }
    };

    public ResponseListener getOnSuccessListener() {
        return onSuccessListener;
    }

    public void setOnSuccessListener(ResponseListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * Runs once validation passes. The loader is shown first, then a POST request is built from
     * getData.
     */
    protected FormListener onIsValidListener = () -> {
        this.getActivityHelper().showLoader();
        HttpRequest request = new HttpRequest<>(this.getContext());
        request.setMethod("POST");
        request.addParams(this.getData());
        // The anonymous TypeToken subclass captures the full generic type, so Gson can build a
        // JsonResponse holding a Token.
        Type token = new TypeToken<JsonResponse<Token>>() {
        }.getType();
        request.setResponseType(token);
        request.setUrl("https://www.lostpaws.example/api/auth/");
        // Read through the getter when the form is submitted, so a listener replaced through
        // setOnSuccessListener beforehand is the one used.
        request.setSuccessResponseListener(this.getOnSuccessListener());
        // A failed request only hides the loader and shows no message.
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
            }
        });
        request.execute();
    };

    /**
     * Shown when any element fails its validators on submit.
     */
    protected FormListener onIsNotValidListener = () -> {
        App.getInstance().defaultToast(getContext(), App.getInstance().getResources().getString(R.string.correct_fields));
    };

    /**
     * Both fields reject empty input and are also checked when they lose focus.
     */
    @Override
    public void init() {
        this.username.addTextChangedListener(TextWatcherHelper.fontSize(this.username));
        EditTextFormElement usernameElement = new EditTextFormElement(this.username);
        usernameElement.addValidator(new NotEmptyValidator(App.getInstance().getResources().getString(R.string.field_is_required)));
        usernameElement.setValidateOnBlur(true);
        usernameElement.addDefaultFilters();
        this.addElement(usernameElement);

        this.password.addTextChangedListener(TextWatcherHelper.fontSize(this.password));
        // The keyboard action on the password field submits the form just like the login button.
        this.password.setOnEditorActionListener(this.getTextViewSubmitListener());
        EditTextFormElement passwordElement = new EditTextFormElement(this.password);
        passwordElement.addValidator(new NotEmptyValidator(App.getInstance().getResources().getString(R.string.field_is_required)));
        passwordElement.setValidateOnBlur(true);
        passwordElement.addDefaultFilters();
        this.addElement(passwordElement);

        // Tapping the login button runs validation, which then calls one of the two listeners.
        this.setDefaultSubmitButton(this.loginExecuteBtn);
    }

    /**
     * Must run before init, which attaches listeners and elements to these views.
     */
    private void bindView(View view) {
        this.username = (EditText) view.findViewById(R.id.username);
        this.password = (EditText) view.findViewById(R.id.password);
        this.loginExecuteBtn = (Button) view.findViewById(R.id.loginExecuteBtn);
    }
}
