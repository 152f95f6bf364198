/*
 * Asks with two buttons whether the user is the animal's owner, records the answer on AnimalForm
 * and calls next() either way.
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

public class FragmentAnimalManageOwner extends AbstractStepFragment {

    Button btnYes;
    Button btnNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animal_manage_owner, container, false);

        btnYes = view.findViewById(R.id.btnYes);
        btnNo = view.findViewById(R.id.btnNo);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each button stores its flag before calling next(), so later steps can read the choice.
        // The listeners are attached here, using the buttons looked up in onCreateView.
        btnYes.setOnClickListener((View v) -> {
            AnimalForm.getInstance().setOwner(true);
            next();
        });

        btnNo.setOnClickListener((View v) -> {
            AnimalForm.getInstance().setOwner(false);
            next();
        });
    }
}
