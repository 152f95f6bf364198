/*
 * Exposes a fragment's pager adapter and ViewPager to callers through one contract.
 */
package eu.lanremex.mobile.fragments;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public interface StepsFragmentInterface
{
    FragmentStatePagerAdapter getPageAdapter();
    ViewPager getViewPager();
}
