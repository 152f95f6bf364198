/*
 * Collects an owner's phone number and email address for a classified. Each field must be
 * non-empty and in a valid format. A PhoneMask is attached to the phone field before it is wrapped
 * as a form element. The constructor binds the views, stores the context, installs the
 * correct_fields toast for an invalid form, and then runs init, which needs the context for the
 * error strings.
 */
package eu.lanremex.mobile.forms.classified;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.masks.PhoneMask;
import eu.lanremex.mobile.utils.validators.EmailAddressValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PhoneValidator;

public class OwnerDetailsForm extends AbstractForm {
    private EditText phone;
    private EditText email;
    private Button next;

    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));
    Context context;

    public Context getContext() {
        return context;
    }

    public OwnerDetailsForm(View view, Context context) {
        bindView(view);

        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        init();
    }

    @Override
    public void init() {
        //phone
        phone.addTextChangedListener(new PhoneMask(phone));
        EditTextFormElement phoneElement = new EditTextFormElement(phone);
        phoneElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // The required check is added before the phone format check, so both run against the same
        // field in that order.
        phoneElement.addValidator(new PhoneValidator(context.getResources().getString(R.string.invalid_phone_number)));
        phoneElement.setValidateOnBlur(true);
        addElement(phoneElement);

        //email
        EditTextFormElement emailElement = new EditTextFormElement(email);
        emailElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // The email is checked in the same order: first that it is non-empty, then that it has a
        // valid address format.
        emailElement.addValidator(new EmailAddressValidator(context.getResources().getString(R.string.invalid_email_address)));
        emailElement.setValidateOnBlur(true);
        addElement(emailElement);

        setDefaultSubmitButton(next);
    }

    private void bindView(View view) {
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        next = view.findViewById(R.id.next);
    }
}
