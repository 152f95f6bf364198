/*
 * Filters listings by city and distance. init registers a city autocomplete field and a distance
 * spinner and makes the OK button submit. When city is blank, getData keeps the city key with an
 * empty value and adds the last known coordinates, with fixed fallbacks.
 */
package eu.lanremex.mobile.forms.filters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.CitiesCollection;
import eu.lanremex.mobile.collections.DistanceCollection;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.Position;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;

import java.util.List;

public class LocationFilterForm extends AbstractForm {
    private AutoCompleteTextView city;
    private Spinner distance;
    private Button okBtn;

    public Context getContext() {
        return context;
    }

    Context context;

    /**
     * Only binds views and stores context; init is not called here and must run to set up the
     * elements.
     */
    public LocationFilterForm(View view, Context context) {
        bindView(view);
        this.context = context;
    }

    @Override
    public void init() {
        city.setAdapter(CitiesCollection.getCollection(this.context));
        EditTextFormElement cityElement = new EditTextFormElement(this.city);
        cityElement.addDefaultFilters();
        this.addElement(cityElement);

        SpinnerFormElement distanceElement = new SpinnerFormElement(this.distance);
        distanceElement.setOptions(DistanceCollection.getCollection());
        this.addElement(distanceElement);

        this.setDefaultSubmitButton(this.okBtn);
    }

    @Override
    public List<KeyValue> getData() {
        List<KeyValue> data = super.getData();

        // A city made only of spaces counts as blank because of trim.
        if (this.city.getText().toString().trim().isEmpty()) {
            // Only the first city entry is changed, because of the break.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getKey().equals("city")) {
                    data.set(i, new KeyValue("city", "")); // replaces the city chosen before (the dialog merges)
                    break;
                }
            }
            // The context must be an Activity for this cast; the two strings are the fallback
            // latitude and longitude passed in.
            Position position = App.getInstance().getLastKnownPosition((Activity) this.getContext(), "52.2326063", "20.7810167");
            data.add(new KeyValue("latitude", position.getLatitude()));
            data.add(new KeyValue("longtitude", position.getLongtitude()));

        }
        return data;

    }

    private void bindView(View view) {
        this.city = (AutoCompleteTextView) view.findViewById(R.id.city);
        this.distance = (Spinner) view.findViewById(R.id.distance);

        this.okBtn = (Button) view.findViewById(R.id.okBtn);
    }
}
