package eu.lanremex.mobile.fragments.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.lanremex.mobile.R;

/**
 * An intro page that only tells something (IntroFragmentOne..Four): its text, the page
 * indicators and "next".
 */
public abstract class IntroSlideFragment extends IntorFragment
{
    /**
     * @return the string resource of the page's text
     */
    protected abstract int getTextId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_intro_slide, container, false);
        // Bound before the text and the button are set, on the same inflated view.
        this.bindView(v);
        ((TextView) v.findViewById(R.id.introText)).setText(getTextId());
        ((Button) v.findViewById(R.id.next)).setOnClickListener((View view) -> next());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The -1 turns the activity's current step into the indicator index: step 2 of 4 draws (4,
        // 1).
        this.drawIndicators(this.getParentActivity().countSteps(), this.getParentActivity().getCurrentStep() - 1);
    }
}
