/*
 * Form with one distance spinner, filled from the distance collection and preset to "15".
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.DistanceCollection;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;

public class DistanceForm extends AbstractForm {
    private Spinner distance;
    Context context;

    public Context getContext() {
        return context;
    }

    /**
     * bindView runs here, so the spinner field is already set when init wraps it.
     */
    public DistanceForm(View view, Context context) {
        this.bindView(view);
        this.context = context;
    }

    @Override
    public void init() {
        SpinnerFormElement distance = new SpinnerFormElement(this.distance);
        distance.setOptions(DistanceCollection.getCollection());
        // Preselects "15" as the default distance.
        distance.setValue("15");
        this.addElement(distance);
    }

    private void bindView(View view) {
        this.distance = (Spinner) view.findViewById(R.id.distance);
    }
}
