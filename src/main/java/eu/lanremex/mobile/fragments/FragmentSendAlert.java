/*
 * A step fragment for sending an alert: it inflates a found or lost layout depending on the host
 * SendAlertActivity's type, sets the matching toolbar title, and calls next() when the next button
 * is pressed.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.SendAlertActivity;

public class FragmentSendAlert extends AbstractStepFragment {

    Button next;

    /**
     * A protected field rather than a method, so a subclass can swap the listener before
     * onViewCreated attaches it to the button.
     */
    protected View.OnClickListener nextOnClickListener = v -> next();

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Type 1 selects the found layout and, in onResume, the found title; any other value
        // selects the lost variant.
        int type = ((SendAlertActivity) getActivity()).getType();
        final View view = inflater.inflate(type == 1 ? R.layout.fragment_send_alert_found : R.layout.fragment_send_alert, container, false);
        next = view.findViewById(R.id.next);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        next.setOnClickListener(nextOnClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        SendAlertActivity activity = ((SendAlertActivity)getActivity());
        // The activity can be null when the fragment is not attached, so the title is only set
        // when it exists.
        if(activity != null){
            activity.getSupportActionBar().setTitle(getResources().getString(activity.getType() == 1 ? R.string.add_found : R.string.add_lost));
        }
    }


}
