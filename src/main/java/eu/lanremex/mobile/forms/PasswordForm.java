/*
 * A single-field form that asks the server to send a password reminder to an email address. The
 * email field must be non-empty and a valid address, and a valid submit posts the form data
 * through UsersRequests.remindPassword. A successful reply opens ResultsActivity with a
 * confirmation and finishes the activity. An unsuccessful reply hides the loader and reports that
 * no account was found, while a connection failure only hides the loader. Its own activityHelper
 * field backs getActivityHelper, so setActivityHelper must be called before submitting.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.TextWatcherHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.validators.EmailAddressValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import java.util.ArrayList;

public class PasswordForm extends AbstractForm
{
    private EditText email;
    private Button submit;

    ActivityHelper activityHelper;

    /**
     * The activity is finished on success without hiding the loader; the loader is hidden only on
     * the failure paths.
     */
    protected ResponseListener onSuccessListener = new ResponseListener()
    {
        @Override
        public void run()
        {
            if (getResponse().isSuccess())
            {
                Intent resultsIntent = new Intent(PasswordForm.this.getContext(), ResultsActivity.class);
                resultsIntent.putExtra("message", PasswordForm.this.getContext().getResources().getString(R.string.email_has_been_sent));
                PasswordForm.this.getActivityHelper().getActivity().startActivity(resultsIntent);
                PasswordForm.this.getActivityHelper().getActivity().finish();
            }
            else
            {
                PasswordForm.this.getActivityHelper().hideLoader();
                App.getInstance().defaultToast(PasswordForm.this.getContext(), App.getInstance().getResources().getString(R.string.account_not_found));
            }
        }
    };

    /**
     * Reads the success listener through its getter when the form is submitted, so a replacement
     * passed to setOnSuccessListener beforehand takes effect.
     */
    protected FormListener onIsValidListener = () ->
    {
        getActivityHelper().showLoader();
        HttpRequest request = new UsersRequests(getContext()).remindPassword((ArrayList)getData());
        request.setSuccessResponseListener(getOnSuccessListener());
        request.setFailedResponseListener(new ResponseListener()
        {
            @Override
            public void run()
            {
                PasswordForm.this.getActivityHelper().hideLoader();
            }
        });
        request.execute();
    };

    protected FormListener onIsNotValidListener = () ->
    {
        App.getInstance().defaultToast(getContext(), App.getInstance().getResources().getString(R.string.correct_fields));
    };

    Context context;


    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Overridden to return this class's own field, which is null until setActivityHelper is
     * called.
     */
    @Override
    public ActivityHelper getActivityHelper()
    {
        return activityHelper;
    }

    @Override
    public void setActivityHelper(ActivityHelper activityHelper)
    {
        this.activityHelper = activityHelper;
    }

    public PasswordForm(View root, Context context)
    {
        this.bindView(root);
        this.context = context;
        this.setOnIsValidListener(onIsValidListener);
        this.setOnIsNotValidLisrener(onIsNotValidListener);
    }

    public ResponseListener getOnSuccessListener()
    {
        return onSuccessListener;
    }

    public void setOnSuccessListener(ResponseListener onSuccessListener)
    {
        this.onSuccessListener = onSuccessListener;
    }

    @Override
    public void init()
    {
        // Watches the email text through TextWatcherHelper.fontSize while it is edited.
        this.email.addTextChangedListener(TextWatcherHelper.fontSize(this.email));

        // The NotEmptyValidator is added before the email-format validator, and addDefaultFilters
        // is applied to the same element.
        EditTextFormElement username = new EditTextFormElement(email);
        username.addValidator(new NotEmptyValidator(App.getInstance().getResources().getString(R.string.field_is_required)));
        username.addValidator(new EmailAddressValidator(App.getInstance().getResources().getString(R.string.email_is_incorrect)));
        username.setValidateOnBlur(true);
        username.addDefaultFilters();
        this.addElement(username);

        this.setDefaultSubmitButton(submit);
    }

    private void bindView(View root)
    {
        this.email = root.findViewById(R.id.email);
        this.submit = root.findViewById(R.id.submit);
    }
}
