/*
 * Builds the lost-and-found search filter. It has a city autocomplete, spinners for distance,
 * announcement type, date, species and gender, chip and vaccination number fields, and a shelters
 * switch shown only for one fragment. The constructor binds views and sets the switch box's
 * visibility; init is not called from it, and it registers each element with AbstractForm and
 * makes OK submit. getData takes the base data, swaps a blank city for the last known coordinates,
 * and turns the date choice into a dateStart day.
 */
package eu.lanremex.mobile.forms.filters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.AnnouncmentDateCollection;
import eu.lanremex.mobile.collections.AnnouncmentTypeCollection;
import eu.lanremex.mobile.collections.CitiesCollection;
import eu.lanremex.mobile.collections.DistanceCollection;
import eu.lanremex.mobile.collections.GenderCollection;
import eu.lanremex.mobile.collections.SpeciesCollection;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.Position;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.form.elements.SwitchFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LostAndFoundFilterForm extends AbstractForm {
    /**
     * Fallback latitude and longitude handed to getLastKnownPosition when city is blank.
     */
    public static final String DEFAULT_LAT = "52.2326063";
    public static final String DEFAULT_LNG = "20.7810167";
    /**
     * Key names for the coordinates that getData adds.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGTITUDE = "longtitude";
    private AutoCompleteTextView city;
    private Spinner type;
    private Spinner date;
    private Spinner species;
    private Spinner gender;
    private Spinner distance;
    private EditText chipNumber;
    private EditText vaccNumber;
    private SwitchCompat showShelters;
    private LinearLayout showSheltersBox;
    private Button okBtn;

    public Context getContext() {
        return context;
    }

    Context context;

    /**
     * Only activeFragment 1 shows the shelters box; any other value sets GONE, so the box takes no
     * layout space.
     */
    public LostAndFoundFilterForm(View view, Context context, int activeFragment) {
        bindView(view);
        this.context = context;
        showSheltersBox.setVisibility(activeFragment == 1 ? View.VISIBLE : View.GONE);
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

        SpinnerFormElement typeElement = new SpinnerFormElement(this.type);
        // Type, date, species and gender each put an option labelled with the all string ahead of
        // their collection values.
        typeElement.setOptions(new KeyValue("", this.getContext().getResources().getString(R.string.all)), AnnouncmentTypeCollection.getCollection());
        this.addElement(typeElement);

        SpinnerFormElement dateElement = new SpinnerFormElement(this.date);
        dateElement.setOptions(new KeyValue("", this.getContext().getResources().getString(R.string.all)), AnnouncmentDateCollection.getCollection());
        this.addElement(dateElement);

        SpinnerFormElement speciesElement = new SpinnerFormElement(this.species);
        speciesElement.setOptions(new KeyValue("", this.getContext().getResources().getString(R.string.all)), SpeciesCollection.getCollection(this.getContext()));
        this.addElement(speciesElement);

        SpinnerFormElement genderElement = new SpinnerFormElement(this.gender);
        genderElement.setOptions(new KeyValue("", this.getContext().getResources().getString(R.string.all)), GenderCollection.getCollection(this.getContext()));
        this.addElement(genderElement);


        EditTextFormElement chipNumberElement = new EditTextFormElement(this.chipNumber);
        // Chip and vaccination numbers each have their own validator, run on blur, with its
        // failure message read from resources.
        chipNumberElement.addValidator(new ChipNumberValidator(this.chipNumber.getContext().getResources().getString(R.string.invalid_chip_number)));
        chipNumberElement.setValidateOnBlur(true);
        chipNumberElement.addDefaultFilters();
        this.addElement(chipNumberElement);

        EditTextFormElement vaccNumberElement = new EditTextFormElement(this.vaccNumber);
        vaccNumberElement.addValidator(new VaccNumberValidator(this.vaccNumber.getContext().getResources().getString(R.string.invalid_vacc_number)));
        vaccNumberElement.setValidateOnBlur(true);
        vaccNumberElement.addDefaultFilters();
        this.addElement(vaccNumberElement);

        // The switch is registered even when its box is hidden.
        SwitchFormElement showSheltersElement = new SwitchFormElement(this.showShelters);
        this.addElement(showSheltersElement);

        this.setDefaultSubmitButton(this.okBtn);
    }

    @Override
    public List<KeyValue> getData() {
        List<KeyValue> data = super.getData();

        // Unlike LocationFilterForm, a blank city entry is removed rather than emptied; only the
        // first city entry is removed.
        if (this.city.getText().toString().trim().isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getKey().equals("city")) {
                    data.remove(i);
                    break;
                }
            }
            // The context must be an Activity for this cast.
            Position position = App.getInstance().getLastKnownPosition((Activity) this.getContext(), DEFAULT_LAT, DEFAULT_LNG);
            data.add(new KeyValue(LATITUDE, position.getLatitude()));
            data.add(new KeyValue(LONGTITUDE, position.getLongtitude()));

        }
        // "date" holds a number of days back from today
        Date dateStart = null;
        // Only the first non-empty date entry counts; its value must parse as an int, or parseInt
        // throws NumberFormatException.
        for (KeyValue data1 : data) {
            if (data1.getKey().equals("date") && !data1.getValue().isEmpty()) {
                Calendar cal = Calendar.getInstance();
                // Example: a value of 7 moves the current time back seven calendar days in the
                // default time zone.
                cal.add(Calendar.DATE, -1 * Integer.parseInt(data1.getValue()));
                dateStart = cal.getTime();
                break;
            }

        }
        // With no date chosen, no dateStart is added; when it is added, the original date entry
        // stays in the list as well.
        if (dateStart != null) {
            // Only the day part is kept, so 7 days back gives that day as yyyy-MM-dd.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            data.add(new KeyValue("dateStart", dateFormat.format(dateStart)));
        }
        return data;

    }

    /**
     * showSheltersBox must be bound here before the constructor sets its visibility.
     */
    private void bindView(View view) {
        this.city = (AutoCompleteTextView) view.findViewById(R.id.city);
        this.type = (Spinner) view.findViewById(R.id.type);
        this.date = (Spinner) view.findViewById(R.id.date);
        this.species = (Spinner) view.findViewById(R.id.species);
        this.gender = (Spinner) view.findViewById(R.id.gender);
        this.distance = (Spinner) view.findViewById(R.id.distance);

        this.chipNumber = (EditText) view.findViewById(R.id.chipNumber);
        this.vaccNumber = (EditText) view.findViewById(R.id.vaccNumber);
        this.showShelters = (SwitchCompat) view.findViewById(R.id.showShelters);
        this.showSheltersBox = (LinearLayout) view.findViewById(R.id.showSheltersBox);
        this.okBtn = (Button) view.findViewById(R.id.okBtn);
    }
}
