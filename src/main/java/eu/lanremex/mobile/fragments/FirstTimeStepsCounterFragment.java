/*
 * Shows the fragment_first_time_steps_counter screen, which has an acknowledge button and a terms
 * button. A persisted flag, firstTimeStepsClick, makes the first acknowledgement go back and then
 * open the business entity selector; every later acknowledgement only goes back. The terms button
 * always opens the pedometer terms screen.
 */
package eu.lanremex.mobile.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;

public class FirstTimeStepsCounterFragment extends Fragment {

    /**
     * Set only by the one-argument constructor; when Android recreates a fragment it uses the
     * empty constructor, which leaves this null.
     */
    private Fragment fragment;
    private Button understandButton;
    private Button termsButton;


    public static FirstTimeStepsCounterFragment newInstance(Fragment fragmentInstance) {

        return new FirstTimeStepsCounterFragment(fragmentInstance);
    }

    public FirstTimeStepsCounterFragment() {
    }

    public FirstTimeStepsCounterFragment(Fragment fragmentInstance) {
        fragment = fragmentInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first_time_steps_counter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        understandButton = view.findViewById(R.id.understand_button);
        termsButton = view.findViewById(R.id.terms_button);

        understandButton.setOnClickListener((view1) -> {

            Log.d("TAG245", "onClick: ");

            SharedPreferences sharedPreferences = App.getInstance().getPreferences(getContext());

            // The flag defaults to true when it is missing, so the first acknowledgement takes
            // this branch. Writing false before navigating sends later clicks to the else branch.
            if (sharedPreferences.getBoolean("firstTimeStepsClick", true)) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstTimeStepsClick", false);
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();

                getActivity().onBackPressed();
                // The activity layout is swapped for activity_intro before the transaction, so
                // R.id.contentContainer is resolved in that layout; the back press above runs
                // first.
                getActivity().setContentView(R.layout.activity_intro);

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit; the back-stack
                // entry lets the user return from the selector.
                fragmentTransaction
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .replace(R.id.contentContainer, BusinessEntitySelectorFragment.newInstance())
                        .addToBackStack("BusinessEntitySelectorFragment");
                fragmentTransaction.commit();

            } else {

                getActivity().onBackPressed();
            }
        });

        termsButton.setOnClickListener((view1 -> {

            // Does the same layout swap and transaction as the first-time path, but opens the
            // terms screen and leaves the flag untouched.
            getActivity().setContentView(R.layout.activity_intro);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.contentContainer, PedometerTermsFragment.newInstance())
                    .addToBackStack("PedometerTermsFragment");
            fragmentTransaction.commit();
        }));
    }
}
