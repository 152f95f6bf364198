/*
 * Shows the opening choice of the animal manage flow: one button sets the shared AnimalForm form
 * type to 1 and the other to 0, and each then advances to the next step.
 */
package eu.lanremex.mobile.fragments.animal.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;

/**
 * @noinspection ALL
 */
public class FragmentAnimalManage extends AbstractStepFragment {
    Button addVacc;
    Button addMicrochip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_animal_manage_start, container, false);

        addMicrochip = v.findViewById(R.id.addMicrochip);
        addVacc = v.findViewById(R.id.addVacc);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The buttons are bound in onCreateView, which runs before this method, so they are
        // non-null here.
        addMicrochip.setOnClickListener(view1 -> {
            AnimalForm.getInstance().setFormType(1);
            next();
        });

        addVacc.setOnClickListener(view1 -> {
            AnimalForm.getInstance().setFormType(0);
            next();
        });
    }
}
