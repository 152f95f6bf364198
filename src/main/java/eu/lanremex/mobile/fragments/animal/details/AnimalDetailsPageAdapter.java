/*
 * Supplies the two pages of the animal details pager. Position 0 builds an AnimalDataPage and
 * position 1 an OwnerDataPage, each a new fragment whose argument bundle carries the same Animal
 * in serialized form. Page titles come from string resources through the stored Context, and
 * getCount fixes the pager at two pages.
 */
package eu.lanremex.mobile.fragments.animal.details;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.fragments.animal.details.pages.AnimalDataPage;
import eu.lanremex.mobile.fragments.animal.details.pages.OwnerDataPage;

class AnimalDetailsPageAdapter extends FragmentStatePagerAdapter {
    Animal animal = null;
    Context context;

    public AnimalDetailsPageAdapter(FragmentManager fm, Animal animal, Context context) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page in the resumed state,
        // while neighbouring pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        setAnimal(animal);
        setContext(context);
    }

    public Animal getAnimal() {
        return animal;
    }
    public void setAnimal(final Animal animal) {
        this.animal = animal;
    }

    public Context getContext() {
        return context;
    }
    public void setContext(final Context context) {
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragmentPage = getPageFragment(position);
        Bundle args = new Bundle();
        // The key is the text returned by the class's toString. Both pages read their animal back
        // with this same key, so all three places must stay in step.
        args.putSerializable(Animal.class.toString(), animal);
        fragmentPage.setArguments(args);

        return fragmentPage;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return getContext().getString(R.string.animal_details);
            case 1:
                return getContext().getString(R.string.owner_details);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    protected Fragment getPageFragment(int position) {
        switch (position) {
            case 0:
            default:
                return new AnimalDataPage();
            case 1:
                return new OwnerDataPage();
        }
    }
}
