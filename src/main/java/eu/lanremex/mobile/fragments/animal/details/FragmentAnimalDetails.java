/*
 * Passes an Animal through the fragment's arguments and, once the view exists, gives it to a
 * ViewPager adapter whose pages are bound as tabs to a TabLayout.
 */
package eu.lanremex.mobile.fragments.animal.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;

/**
 * An animal's details in two tabs, the animal's data and its owner's (AnimalDetailsPageAdapter).
 */
public class FragmentAnimalDetails extends Fragment {

    public static FragmentAnimalDetails newInstance(Animal animal) {
        FragmentAnimalDetails fragment = new FragmentAnimalDetails();
        Bundle args = new Bundle();
        // The class's toString ("class " plus the full class name) is the bundle key;
        // onViewCreated reads with the same expression, so both must stay identical.
        args.putSerializable(Animal.class.toString(), animal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animal_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager pager = view.findViewById(R.id.animalDetailsPager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pager.setAdapter(new AnimalDetailsPageAdapter(getChildFragmentManager(),
                (Animal) getArguments().getSerializable(Animal.class.toString()), getContext()));
        ((TabLayout) view.findViewById(R.id.animalDetailsTabs)).setupWithViewPager(pager);
    }
}
