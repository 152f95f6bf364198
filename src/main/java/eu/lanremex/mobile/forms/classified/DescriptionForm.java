/*
 * Wraps a single required description text field in a form whose submit control is the next
 * button. The constructor binds the views, stores the context, installs the correct_fields toast
 * for an invalid form, and then runs init.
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
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

public class DescriptionForm extends AbstractForm {
    private EditText description;
    private Button next;

    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DescriptionForm(View view, Context context) {
        bindView(view);

        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);

        init();
    }

    @Override
    public void init() {
        EditTextFormElement descriptionElement = new EditTextFormElement(description);
        // An empty description fails this check. Unlike most fields in these forms,
        // setValidateOnBlur is not called here.
        descriptionElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));

        addElement(descriptionElement);

        setDefaultSubmitButton(next);
    }

    private void bindView(View view) {
        description = view.findViewById(R.id.description);
        next = view.findViewById(R.id.next);
    }
}
