/*
 * Empty step; all of its behaviour comes from AbstractStepFragment.
 */
package eu.lanremex.mobile.fragments.registration;

import eu.lanremex.mobile.fragments.AbstractStepFragment;

public class FragmentRegistrationPromoCode extends AbstractStepFragment {
}
