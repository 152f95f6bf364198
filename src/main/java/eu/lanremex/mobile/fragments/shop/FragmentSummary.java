/*
 * Defines an empty summary step inheriting all its behaviour from AbstractStepFragment.
 */
package eu.lanremex.mobile.fragments.shop;

import eu.lanremex.mobile.fragments.AbstractStepFragment;

public class FragmentSummary extends AbstractStepFragment {
}
