/*
 * Wraps a single free-text notes field as a form step with no validators and uses the next button
 * as the submit button. The constructor binds the widgets and sets context before init, and a
 * failed validation shows the generic correct-fields toast.
 */
package eu.lanremex.mobile.forms.animal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;

public class NotesForm extends AbstractForm {

    private EditText notes;
    private Button next;


    protected Context context;
    /**
     * The lambda reads context when it fires, so calling setContext after construction changes
     * where the toast is shown.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));

    public Context getContext() {
        return context;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public NotesForm(View bindView, Context context) {
        bindView(bindView);
        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);
        init();
    }


    @Override
    public void init() {
        EditTextFormElement notesElement = new EditTextFormElement(notes);
        addElement(notesElement);
        setDefaultSubmitButton(next);


    }

    private void bindView(View bindView) {
        notes = (EditText) bindView.findViewById(R.id.notes);
        next = (Button) bindView.findViewById(R.id.next);
    }

}
