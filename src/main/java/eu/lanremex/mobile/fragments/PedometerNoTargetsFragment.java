/*
 * Shows a single button that replaces the content container with AddTargetFragment, passing
 * noTargets as true in its arguments. The transaction goes onto the back stack under
 * "AddTargetFragment", so back returns to this panel with the reverse slide animations.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.R;

/**
 * Pedometer panel of an organisation that has no target yet (PedometerFragment): "add" opens
 * AddTargetFragment with noTargets, which comes back to PedometerFragment once the target is added.
 */
public class PedometerNoTargetsFragment extends Fragment {

    Button addTarget;

    public static Fragment newInstance() {
        return new PedometerNoTargetsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedometer_no_targets, container, false);
        addTarget = view.findViewById(R.id.add_new_target);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addTarget.setOnClickListener(v -> {
            Fragment fragment = AddTargetFragment.newInstance();
            Bundle arguments = new Bundle();
            // Tells AddTargetFragment it was opened from the panel for an organisation with no
            // targets.
            arguments.putBoolean("noTargets", true);
            fragment.setArguments(arguments);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Four animations: enter and exit for the forward move, then the pair used when the
            // back stack pops this entry.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(
                    R.id.contentContainer, fragment
            ).addToBackStack("AddTargetFragment");
            transaction.commit();
        });
    }
}
