/*
 * Switches a screen between content, info, loading and no-connection states by toggling four
 * views. The content, info and progress views must be set before any state method runs; the
 * no-connection view is optional and null-checked. Each state method hides the others and fades
 * the progress overlay out, except showLoader, which only fades it in.
 */
package eu.lanremex.mobile.helpers;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class Coordinator{
    protected View contentBox = null;
    protected View infoBox = null;
    protected View progressBarBox = null;
    protected View noConnectionBox = null;
    /**
     * Fade length, in milliseconds, for the progress overlay.
     */
    protected long duration = 300;



    public View getContentBox() {
        return contentBox;
    }

    public void setContentBox(View contentBox) {
        this.contentBox = contentBox;
    }

    public View getInfoBox() {
        return infoBox;
    }

    public void setInfoBox(View infoBox) {
        this.infoBox = infoBox;
    }

    public View getProgressBarBox() {
        return progressBarBox;
    }

    public void setProgressBarBox(View progressBarBox) {
        this.progressBarBox = progressBarBox;
    }

    public View getNoConnectionBox() {
        return noConnectionBox;
    }

    public void setNoConnectionBox(View noConnectionBox) {
        this.noConnectionBox = noConnectionBox;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Leaves content and info as they are, so the overlay covers whatever is visible until a later
     * state method fades it out.
     */
    public void showLoader(){
        showProgressBarBox(true);
    }



    public void infoBox(){
        contentBox.setVisibility(View.GONE);
        infoBox.setVisibility(View.VISIBLE);
        hideNoConnectionBox();
        showProgressBarBox(false);
    }

    public void showContentBox(){
        infoBox.setVisibility(View.GONE);
        contentBox.setVisibility(View.VISIBLE);
        hideNoConnectionBox();
        showProgressBarBox(false);
    }

    /**
     * The overlay is faded through alpha and never set to GONE. It is clickable only while shown,
     * so it takes taps only then. Showing it also hides the no-connection view.
     */
    protected void showProgressBarBox(boolean show){
        if(show && noConnectionBox != null) noConnectionBox.setVisibility(View.GONE);
        progressBarBox.setClickable(show);
        progressBarBox.animate()
                .alpha(show ? 1 : 0)
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    /**
     * Does nothing when no no-connection view was set.
     */
    public void showNoConnectionBox(){
        if(noConnectionBox != null){
            noConnectionBox.setVisibility(View.VISIBLE);
            contentBox.setVisibility(View.GONE);
            infoBox.setVisibility(View.GONE);
            showProgressBarBox(false);
        }
    }

    protected void hideNoConnectionBox(){
        if(noConnectionBox != null){
            noConnectionBox.setVisibility(View.GONE);
        }
    }



}
