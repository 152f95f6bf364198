/*
 * Runs a six-step intro in which each step is a fragment and horizontal swipes move between steps.
 * currentStep, counted from 1, is the only navigation state. next and prev keep it within 1 to
 * countSteps, getStepFragment maps it to one of six fragment fields, and ActivityHelper switches
 * to that fragment under a tag built from the step number. The back button only steps backwards,
 * and permission results are passed on to the fragment in the content container.
 */
package eu.lanremex.mobile;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.fragments.intro.IntroFragmentFive;
import eu.lanremex.mobile.fragments.intro.IntroFragmentFour;
import eu.lanremex.mobile.fragments.intro.IntroFragmentOne;
import eu.lanremex.mobile.fragments.intro.IntroFragmentSix;
import eu.lanremex.mobile.fragments.intro.IntroFragmentThree;
import eu.lanremex.mobile.fragments.intro.IntroFragmentTwo;
import eu.lanremex.mobile.helpers.ActivityHelper;

public class IntroActivity extends AppCompatActivity implements StepsActivityInterface {

    /**
     * X of the last ACTION_DOWN, compared against X at ACTION_UP.
     */
    private float firstX;
    /**
     * Swipes that move less than this along X are ignored.
     */
    private int minDistance = 60;

    /**
     * Step being shown, from 1 to countSteps(). onCreate shows step 1.
     */
    protected int currentStep = 1;

    private ActivityHelper activityHelper;

    /**
     * The six step fragments are created once with the activity and reused whenever their step is
     * switched to.
     */
    public IntroFragmentOne fragmentOne = new IntroFragmentOne();
    public IntroFragmentTwo fragmentTwo = new IntroFragmentTwo();
    public IntroFragmentThree fragmentThree = new IntroFragmentThree();
    public IntroFragmentFour fragmentFour = new IntroFragmentFour();
    public IntroFragmentFive fragmentFive = new IntroFragmentFive();
    public IntroFragmentSix fragmentSix = new IntroFragmentSix();

    /**
     * No range check is made. A value outside 2..6 makes getStepFragment return step one.
     */
    public void setCurrentStep(final int currentStep) {
        this.currentStep = currentStep;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(final ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public IntroFragmentOne getFragmentOne() {
        return fragmentOne;
    }

    public IntroFragmentTwo getFragmentTwo() {
        return fragmentTwo;
    }

    public IntroFragmentThree getFragmentThree() {
        return fragmentThree;
    }

    public IntroFragmentFour getFragmentFour() {
        return fragmentFour;
    }

    public IntroFragmentFive getFragmentFive() {
        return fragmentFive;
    }

    public IntroFragmentSix getFragmentSix() {
        return fragmentSix;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        setActivityHelper(new ActivityHelper(this));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first step is added as a new instance rather than the fragmentOne field. Later steps
        // come from the fields through getStepFragment.
        fragmentTransaction.replace(R.id.contentContainer, new IntroFragmentOne());
        fragmentTransaction.commit();

    }


    @Override
    public boolean onTouchEvent(MotionEvent touchevent)
    {
        switch (touchevent.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                firstX = touchevent.getX();
                return true;
            }

            case MotionEvent.ACTION_UP: {
                float lastX = touchevent.getX();

                // Down at x=100 and up at x=30 gives 70 > 60, with lastX smaller, so this is a
                // left swipe and next() runs. Up at x=140 gives only 40, which is ignored.
                if (Math.abs(lastX - firstX) > minDistance) {
                    if (lastX > firstX) {
                        prev();
                    } else {

                        // On step 5 a left swipe presses fragment five's own next button instead
                        // of calling next().
                        if(getCurrentStep() != 5){
                            next();
                        } else {
                            getFragmentFive().getNext().performClick();
                        }
                    }
                }

                // Every ACTION_UP is consumed, even a movement too short to count as a swipe.
                return true;
            }
        }

        return super.onTouchEvent(touchevent);
    }

    @Override
    public void next() {
        // On the last step nothing happens.
        if(currentStep < countSteps()){

            // Incremented before getStepFragment so that it returns the new step. From step 2 the
            // switch goes to fragmentThree with tag "IntroStep3".
            currentStep ++;
            getActivityHelper().switchToFragment(getStepFragment(), "IntroStep" + currentStep);
        }
    }

    @Override
    public void prev() {
        // On step 1 nothing happens.
        if(currentStep > 1){

            currentStep --;
            getActivityHelper().switchBackToFragment(getStepFragment(), "IntroStep" + currentStep);
        }
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public int countSteps() {
        // Must stay equal to the highest case in getStepFragment.
        return 6;
    }

    public AbstractStepFragment getStepFragment(){
        switch (this.currentStep){
            case 2:
                return getFragmentTwo();
            case 3:
                return getFragmentThree();
            case 4:
                return getFragmentFour();
            case 5:
                return getFragmentFive();
            case 6:
                return getFragmentSix();
        }

        // Step 1 and any value not handled above fall back to the first fragment.
        return getFragmentOne();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this activity, and on step 1 it does nothing.
        this.prev();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the fragment currently in the container receives the result.
        Fragment f=getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (f != null) {
            f.onRequestPermissionsResult(requestCode,permissions, grantResults);
        }
    }
}
