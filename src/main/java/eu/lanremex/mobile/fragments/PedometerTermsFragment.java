/*
 * Shows the terms layout with one button that hands off to the activity's back handling, returning
 * to whatever screen or back-stack entry opened it.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;

/**
 * The terms of the step counter and of the fundraising targets; "understand" goes back.
 */
public class PedometerTermsFragment extends Fragment {

    Button understand;

    public static Fragment newInstance() {
        return new PedometerTermsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedometer_terms, container, false);
        understand = view.findViewById(R.id.understand);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onBackPressed pops the fragment back stack if it has entries, otherwise it finishes the
        // activity.
        understand.setOnClickListener(v -> getActivity().onBackPressed());
    }
}
