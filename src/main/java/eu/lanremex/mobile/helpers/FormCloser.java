package eu.lanremex.mobile.helpers;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

/**
 * Tells a single press (of back, on a form) from a double one: click() runs the single-press
 * action when no second press follows within the double-tap time, else the double-press action.
 */
public class FormCloser {

    /**
     * One instance is shared by all forms, so a pending press outlives its screen unless destroy()
     * is called.
     */
    private static FormCloser instance;

    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable pendingClick;

    public static FormCloser getInstance() {
        if (instance == null) {
            instance = new FormCloser();
        }
        return instance;
    }

    public void click(Runnable onClick, Runnable onDoubleClick) {
        if (pendingClick != null) {
            // A second press within the timeout cancels the pending single press, and only the
            // double action runs.
            destroy();
            onDoubleClick.run();
            return;
        }
        pendingClick = () -> {
            // Cleared before running, so the next press starts a new pair.
            pendingClick = null;
            onClick.run();
        };
        handler.postDelayed(pendingClick, ViewConfiguration.getDoubleTapTimeout());
    }

    /** Forgets a pending single press (its screen is gone). */
    public void destroy() {
        if (pendingClick != null) {
            handler.removeCallbacks(pendingClick);
            pendingClick = null;
        }
    }
}
