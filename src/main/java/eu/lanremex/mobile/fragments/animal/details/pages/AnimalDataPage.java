/*
 * Shows an animal's own data on one pager page. onCreateView inflates the layout and collects its
 * fourteen TextViews. onViewCreated then takes the Animal from the argument bundle and passes it
 * to a ValueBinder, together with the resources and the collected views. A few fields get
 * formatting filters before bind is called.
 */
package eu.lanremex.mobile.fragments.animal.details.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.utils.ValueBinder;
import eu.lanremex.mobile.utils.filters.AggressiveFilter;
import eu.lanremex.mobile.utils.filters.DateFilter;
import eu.lanremex.mobile.utils.filters.FullyCapitalizeFilter;
import eu.lanremex.mobile.utils.filters.GenderFilter;
import eu.lanremex.mobile.utils.filters.SpeciesFilter;

import java.util.ArrayList;
import java.util.List;

public class AnimalDataPage extends Fragment {
    Animal animal = null;
    List<TextView> views = new ArrayList<>();

    public void setAnimal(final Animal animal) {
        this.animal = animal;
    }
    public Animal getAnimal() {
        return this.animal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_animal_data, container, false);
        bindView(v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The arguments must hold the Animal under the key AnimalDetailsPageAdapter uses. For a
        // fragment created without a bundle, getArguments returns null and this line throws.
        setAnimal((Animal) getArguments().getSerializable(Animal.class.toString()));
        fillView();
    }

    protected void fillView() {
        ValueBinder valueBinder = new ValueBinder(getAnimal(), getResources(), views);
        // Filter keys are the same text as the id names of the views gathered in bindView, such as
        // aName and aBirthDate.
        valueBinder.addFilter("aName", new FullyCapitalizeFilter());
        valueBinder.addFilter("aGender", new GenderFilter(getContext()));
        valueBinder.addFilter("aAggressive", new AggressiveFilter());
        valueBinder.addFilter("aBirthDate", new DateFilter(" MM/yyyy"));
        valueBinder.addFilter("aSpecies", new SpeciesFilter(getContext()));
        valueBinder.bind();
    }

    private void bindView (View v) {
        // Every id listed must name a TextView in fragment_animal_data, since each result is cast
        // to TextView. The filled list is what fillView hands to ValueBinder.
        views.add((TextView) v.findViewById(R.id.aChipNumber));
        views.add((TextView) v.findViewById(R.id.aVaccNumber));
        views.add((TextView) v.findViewById(R.id.aName));
        views.add((TextView) v.findViewById(R.id.aSpecies));
        views.add((TextView) v.findViewById(R.id.aBreed));
        views.add((TextView) v.findViewById(R.id.aAggressive));
        views.add((TextView) v.findViewById(R.id.aColour));
        views.add((TextView) v.findViewById(R.id.aHair));
        views.add((TextView) v.findViewById(R.id.aGender));
        views.add((TextView) v.findViewById(R.id.aBirthDate));
        views.add((TextView) v.findViewById(R.id.aTattoo));
        views.add((TextView) v.findViewById(R.id.aPassport));
        views.add((TextView) v.findViewById(R.id.aSpecialSign));
        views.add((TextView) v.findViewById(R.id.notes));
    }
}
