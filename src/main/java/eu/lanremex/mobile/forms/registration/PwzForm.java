/*
 * Collects a PWZ number in one text field and checks that it is filled in and accepted by
 * PwzValidator. The constructor binds the views, sets the failure toast and then calls init, which
 * registers the field and the submit button. No valid listener is set here, so success handling is
 * left to the base form or its caller.
 */
package eu.lanremex.mobile.forms.registration;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.PwzValidator;

public class PwzForm extends AbstractForm {

    private EditText pwz;
    private Button okBtn;

    protected FormListener onIsNotValidListener = () -> {
        App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields) );
    };
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * bindView and the context assignment must run before init, which wraps the bound field and
     * reads resources through getContext().
     */
    public PwzForm(View primaryView, Context context){
        bindView(primaryView);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        init();
    }

    @Override
    public void init() {
        EditTextFormElement pwz = new EditTextFormElement(this.pwz);
        // The required check is added before the format check.
        pwz.addValidator(new NotEmptyValidator(getContext().getResources().getString(R.string.field_is_required)));
        pwz.addValidator(new PwzValidator(getContext().getResources().getString(R.string.pwz_number_incorrect)));
        pwz.setValidateOnBlur(true);
        addElement(pwz);

        // okBtn is used as the submit trigger, so it must have been found by bindView.
        setDefaultSubmitButton(this.okBtn);
    }

    private void bindView(View primaryView) {
        this.pwz = primaryView.findViewById(R.id.pwz);
        this.okBtn = primaryView.findViewById(R.id.okBtn);
    }
}
