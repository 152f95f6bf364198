/*
 * Holds the state shared by the confirmators: three optional callbacks for the confirmed,
 * not-confirmed and error outcomes, three messages to show around confirmation, and an active
 * flag. Subclasses fill the messages in their constructors, take their input through setData and
 * then poll in confirm.
 */
package eu.lanremex.mobile.confirmators;

import android.content.Intent;

public abstract class AbstractConfirmator implements ConfirmatorInterface {
    public static final String EXTRA_ORDER = "order";

    /**
     * All callbacks start null, and the subclasses test each one for null before running it. The
     * not-confirmed callback is only tested, never run; whether it is set decides if polling goes
     * on.
     */
    protected Runnable onConfirmedListener = null;
    protected Runnable onNotConfirmedListener = null;
    protected Runnable onErrorListener = null;

    protected String onConfirmationInProgressMessage = null;
    protected String onConfirmedMessage = null;
    protected String onUnableToConfirmMessage = null;

    /**
     * Starts true and is set false once a confirmation succeeds; the animal and user confirmators
     * drop any late response while it is false.
     */
    protected boolean isActive = true;

    public AbstractConfirmator() {
    }

    public Runnable getOnConfirmedListener() {
        return onConfirmedListener;
    }

    public void setOnConfirmedListener(Runnable onConfirmedListener) {
        this.onConfirmedListener = onConfirmedListener;
    }

    public Runnable getOnNotConfirmedListener() {
        return onNotConfirmedListener;
    }

    public void setOnNotConfirmedListener(Runnable onNotConfirmedListener) {
        this.onNotConfirmedListener = onNotConfirmedListener;
    }

    public Runnable getOnErrorListener() {
        return onErrorListener;
    }

    public void setOnErrorListener(Runnable onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public String getOnConfirmationInProgressMessage() {
        return onConfirmationInProgressMessage;
    }

    public void setOnConfirmationInProgressMessage(String onConfirmationInProgressMessage) {
        this.onConfirmationInProgressMessage = onConfirmationInProgressMessage;
    }

    public String getOnConfirmedMessage() {
        return onConfirmedMessage;
    }

    public void setOnConfirmedMessage(String onConfirmedMessage) {
        this.onConfirmedMessage = onConfirmedMessage;
    }

    public void setOnUnableToConfirmMessage(String onUnableToConfirmMessage) {
        this.onUnableToConfirmMessage = onUnableToConfirmMessage;
    }

    public String getOnUnableToConfirmMessage() {
        return onUnableToConfirmMessage;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * No-op default for confirmators that take no input from the Intent.
     */
    public void setData(Intent intent) {};
}
