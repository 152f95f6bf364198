/*
 * Shows the number of an expired animal, which must be set through setNumber before the view is
 * created. Its back button closes the whole hosting activity, not just this fragment.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;

/**
 * Fragment class that is responsible for displaying expired animal.
 */
public class FragmentAnimalExpired extends Fragment {

    protected String number;

    Button backButton;
    TextView animalNumber;

    /**
     * Gets number variable.
     *
     * @return value of number
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets number variable.
     *
     * @param number number string
     */
    public void setNumber(final String number) {
        this.number = number;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animal_expired, container, false);

        backButton = (Button) view.findViewById(R.id.backButton);
        animalNumber = (TextView) view.findViewById(R.id.animalNumber);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If setNumber was never called, the field is null and the TextView shows empty text.
        animalNumber.setText(number);

        backButton.setOnClickListener(clickedView -> {

            // finish() ends the whole activity, so every fragment it hosts closes with it.
            getActivity().finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the fragment resumes, as FragmentAnimal does.
        App.getInstance().hideKeyboard(getActivity());
    }

}
