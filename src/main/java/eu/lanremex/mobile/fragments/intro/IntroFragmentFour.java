/*
 * Fourth intro slide; only supplies its text resource to IntroSlideFragment.
 */
package eu.lanremex.mobile.fragments.intro;

import eu.lanremex.mobile.R;

public class IntroFragmentFour extends IntroSlideFragment
{
    @Override
    protected int getTextId()
    {
        return R.string.intro_four;
    }
}
