package eu.lanremex.mobile;

/**
 * A screen that leads the user through numbered steps (1..countSteps()),
 * driven by its step fragments and forms.
 */
public interface StepsActivityInterface {

    void next();

    void prev();

    /**
     * 1-based, from 1 to countSteps().
     */
    int getCurrentStep();

    int countSteps();
}
