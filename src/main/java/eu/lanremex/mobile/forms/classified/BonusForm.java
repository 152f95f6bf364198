/*
 * Wraps a single bonus text field in a form whose submit control is the next button. The
 * constructor binds the views, stores the context, installs the correct_fields toast for an
 * invalid form, and then runs init.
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

public class BonusForm extends AbstractForm {
    private EditText bonus;
    private Button next;

    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public BonusForm(View view, Context context) {
        bindView(view);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);

        init();
    }

    @Override
    public void init() {
        // The bonus element gets no validators, unlike the fields in the other forms here, so this
        // element adds no checks to what the base form does.
        addElement(new EditTextFormElement(bonus));
        setDefaultSubmitButton(next);
    }

    private void bindView(View view) {
        bonus = view.findViewById(R.id.bonus);
        next = view.findViewById(R.id.next);
    }
}
