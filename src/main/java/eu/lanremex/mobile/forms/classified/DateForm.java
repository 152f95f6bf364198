/*
 * Builds a classified step that sends the classified type and the device id as hidden values,
 * together with a required date field. The date field is prefilled with the current date and
 * cannot be set later than the moment init runs. The context must be stored before init, because
 * getContext() supplies the device id.
 */
package eu.lanremex.mobile.forms.classified;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.ClassifiedStepsForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.DateHelper;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.DateFormElement;
import eu.lanremex.mobile.utils.form.elements.HiddenFormElement;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import java.util.Date;

public class DateForm extends AbstractForm {
    private EditText date;
    private Button next;

    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));

    Context context;

    public Context getContext() {
        return context;
    }

    public DateForm(View view, Context context) {
        bindView(view);

        this.context = context;
        setOnIsNotValidLisrener(onIsNotValidListener);

        init();
    }

    @Override
    public void init() {
        // The type string is read from the ClassifiedStepsForm singleton once, when init runs, so
        // the type must already be chosen when this form is constructed.
        addElement(new HiddenFormElement("type", ClassifiedStepsForm.getInstance().getTypeAsString()));
        // A hidden element under the key deviceId, whose value comes from App for the current
        // context.
        addElement(new HiddenFormElement("deviceId", App.getInstance().getDeviceId(getContext())));

        DateFormElement dateField = new DateFormElement(context, date);
        // The latest allowed date is the moment init runs.
        dateField.setMaxDate(new Date());
        dateField.addValidator(new NotEmptyValidator(App.getInstance().getResources().getString(R.string.field_is_required)));
        dateField.clearFocusOnClick();
        // Prefills the field with DateHelper.getCurrentDate(null), so the required check is met
        // unless the user clears the value.
        dateField.setValue(DateHelper.getCurrentDate(null));

        addElement(dateField);

        setDefaultSubmitButton(next);
    }

    private void bindView(View view) {
        date = view.findViewById(R.id.date);
        next = view.findViewById(R.id.next);
    }
}
