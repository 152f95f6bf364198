package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;

/**
 * The first-time screen of the step counter ("walk for the animals of Poland"): what the steps are
 * for. Its buttons are those of FirstTimeStepsCounterFragment: "understand" clears the first-time
 * flag and goes on to choosing a target, "terms" opens the terms.
 */
public class FirstTimeStepsPolandFragment extends FirstTimeStepsCounterFragment {

    /**
     * A fragment needs a public no-argument constructor so the system can recreate it.
     */
    public FirstTimeStepsPolandFragment() {
        super(null);
    }

    public static Fragment newInstance() {
        return new FirstTimeStepsPolandFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is replaced. The behaviour comes from FirstTimeStepsCounterFragment.
        return inflater.inflate(R.layout.fragment_first_time_steps_poland, container, false);
    }
}
