/*
 * Collects an animal's species, gender, breed, chip number and vaccination number for a
 * classified, wrapping each widget in a validated form element. Species, gender and breed are
 * required. The chip and vaccination numbers get only format validators, with no
 * NotEmptyValidator. The constructor binds the views, stores the context, installs the toast
 * listener for an invalid form, and then calls init, which needs the context for its resource
 * strings and collections.
 */
package eu.lanremex.mobile.forms.classified;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.collections.GenderCollection;
import eu.lanremex.mobile.collections.SpeciesCollection;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.SpinnerFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;
import eu.lanremex.mobile.utils.validators.VaccNumberValidator;

public class AnimalDetailsForm extends AbstractForm {
    private EditText chipNumber;
    private EditText vaccNumber;
    private Spinner species;
    private Spinner gender;
    private EditText breed;
    private Button next;

    /**
     * Shows the correct_fields message as a toast through the context that is current when the
     * form is found invalid.
     */
    protected FormListener onIsNotValidListener = () -> App.getInstance().defaultToast(this.context, App.getInstance().getResources().getString(R.string.correct_fields));
    Context context;

    public Context getContext() {
        return context;
    }

    public AnimalDetailsForm(View view, Context context) {
        bindView(view);

        this.context = context;
        // Registers the toast above as the base form's handler for an invalid form, using the
        // setter name as the base class spells it.
        setOnIsNotValidLisrener(onIsNotValidListener);

        init();
    }

    @Override
    public void init() {
        //species
        SpinnerFormElement speciesList = new SpinnerFormElement(species);
        // Puts an empty key/value pair ahead of the species from SpeciesCollection, so the spinner
        // has a blank first option for the required check to work against.
        speciesList.setOptions(new KeyValue("",""), SpeciesCollection.getCollection(getContext()));
        speciesList.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        // Focus moves from species to gender and then to breed, which matches the order the
        // elements are added in.
        speciesList.setNextFocus(gender, true);
        addElement(speciesList);

        //gender
        SpinnerFormElement genderList = new SpinnerFormElement(gender);
        genderList.setOptions(new KeyValue("",""), GenderCollection.getCollection(getContext()));
        genderList.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        genderList.setNextFocus(breed, true);
        addElement(genderList);

        //name of the breed
        EditTextFormElement breedTextElement = new EditTextFormElement(breed);
        breedTextElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        breedTextElement.setValidateOnBlur(true);
        addElement(breedTextElement);

        //chip number
        EditTextFormElement chipNumberElement = new EditTextFormElement(chipNumber);
        // The chip number has a format check but no NotEmptyValidator, unlike the required fields
        // above.
        chipNumberElement.addValidator(new ChipNumberValidator(context.getResources().getString(R.string.invalid_chip_number)));
        chipNumberElement.setValidateOnBlur(true);
        addElement(chipNumberElement);

        //vaccination number
        EditTextFormElement vaccinationNumberElement = new EditTextFormElement(vaccNumber);
        // The vaccination number likewise has only a format check and no required check.
        vaccinationNumberElement.addValidator(new VaccNumberValidator(context.getResources().getString(R.string.invalid_vacc_number)));
        vaccinationNumberElement.setValidateOnBlur(true);
        addElement(vaccinationNumberElement);

        setDefaultSubmitButton(next);
    }

    private void bindView(View view) {
        chipNumber = view.findViewById(R.id.chipNumber);
        vaccNumber = view.findViewById(R.id.vaccNumber);
        species = view.findViewById(R.id.species);
        gender = view.findViewById(R.id.gender);
        breed = view.findViewById(R.id.breed);
        next = view.findViewById(R.id.next);
    }
}
