/*
 * Shows a fixed notice screen; its only control, the understand button, triggers the host
 * activity's back handling to leave. Views are bound in onCreateView, so the button exists when
 * onViewCreated attaches its listener.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;

public class PedometerAddNotAvaFragment extends Fragment {

    Button understand;


    public PedometerAddNotAvaFragment(){}

    public static PedometerAddNotAvaFragment newInstance(){
        return new PedometerAddNotAvaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedometer_add_not_ava, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        understand = view.findViewById(R.id.understand);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Leaves the screen the same way a back press would, through the host activity.
        understand.setOnClickListener(v -> getActivity().onBackPressed());
    }


}
