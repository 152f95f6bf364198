/*
 * Declares one callback that passes an implementer a step number.
 */
package eu.lanremex.mobile.fragments.interfaces;

public interface SetYourStepsInterface {
    
    void setCurrentYourSteps(int step);
    
}
