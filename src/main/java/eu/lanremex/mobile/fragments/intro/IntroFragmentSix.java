/*
 * Final intro step that shows a distance form and, on next, saves that the intro was seen along
 * with the chosen distance, then closes the hosting activity.
 */
package eu.lanremex.mobile.fragments.intro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.DistanceForm;
import eu.lanremex.mobile.helpers.App;

public class IntroFragmentSix extends IntorFragment
{

    /**
     * Preference key under which setAsWatched stores true.
     */
    public static final String INTRO_WATCHED =  "intro_watched";

    DistanceForm form;

    Button next;

    public DistanceForm getForm()
    {
        return form;
    }

    public void setForm(DistanceForm form)
    {
        this.form = form;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_intro_six, container, false);
        this.bindView(v);
        next = (Button) v.findViewById(R.id.next);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The form is built on the inflated view, so it can only be created after onCreateView,
        // and init runs before the button can read its distance element.
        this.setForm(new DistanceForm(view, this.getContext()));
        this.getForm().init();
        this.drawIndicators(this.getParentActivity().countSteps(), this.getParentActivity().getCurrentStep() - 1);
        next.setOnClickListener((View v) -> {
            // Stores the value of the form element named "distance" as notifications_scope;
            // finishing the activity ends the intro.
            this.setAsWatched(this.getForm().getElement("distance").getValue());
            IntroFragmentSix.this.getActivity().finish();
        });
    }


    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * values can be read right after finish.
     */
    protected void setAsWatched(String distance){
        SharedPreferences.Editor ed = App.getInstance().getPreferences(this.getContext()).edit();
        ed.putBoolean(INTRO_WATCHED, true);
        ed.putString("notifications_scope", distance);
        ed.apply();
    }

}
