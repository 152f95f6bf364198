/*
 * Base for intro step screens that draws a row of dot indicators for progress. A subclass must
 * call bindView on its inflated layout before drawIndicators, which fills the bound indicatorsBox.
 */
package eu.lanremex.mobile.fragments.intro;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.AbstractStepFragment;

public abstract class IntorFragment extends AbstractStepFragment
{
    LinearLayout indicatorsBox;
    Drawable circleGrey;
    Drawable circleGreen;

    /**
     * Adds one square dot per step, each dim pixels wide, with a trailing margin of dim on every
     * dot but the last, which gets fresh margin-free params. currentStep is zero-based, so steps=5
     * and currentStep=4 give four grey dots and then a green one. Dots are appended without
     * clearing the box.
     */
    protected void drawIndicators(int steps, int currentStep){
        int dim = this.getContext().getResources().getDimensionPixelSize(R.dimen.indicator_small);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dim, dim);
        lp.setMarginEnd(dim);

        circleGrey = this.getContext().getDrawable(R.drawable.circle_stroke_grey);
        circleGreen = this.getContext().getDrawable(R.drawable.circle_button_green);

        for(int i = 0; i < steps; ++i) {
            if(i + 1 == steps) {
                lp = new LinearLayout.LayoutParams(dim, dim);
            }
            View v = new View(this.getContext());
            v.setLayoutParams(lp);
            v.setBackground(i == currentStep ? circleGreen : circleGrey);
            indicatorsBox.addView(v);
        }
    }

    protected void bindView(View view){
        indicatorsBox = (LinearLayout) view.findViewById(R.id.indicatorsBox);
    }

}
