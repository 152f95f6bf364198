package eu.lanremex.mobile.helpers;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;

/**
 * Per-screen helper: the loader shown over the whole screen while work is in progress
 * (it blocks touches while shown) and the switching of the screen's fragment in
 * R.id.contentContainer. The loader is an overlay on the activity's content view, so every
 * ActivityHelper of the same activity shares it.
 */
public class ActivityHelper {

    /**
     * The loader is found by this tag, so the overlay created by any helper of this activity is
     * reused.
     */
    protected static final String LOADER_TAG = "activityHelperLoader";
    protected static final long DURATION = 300;

    protected AppCompatActivity activity;

    public ActivityHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void showLoader() {
        // Posted to the UI thread so callers on any thread, such as request callbacks, can use it.
        activity.runOnUiThread(() -> {
            View loader = getLoader(true);
            // Clickable takes the touches meant for the views below. It is also the flag that
            // isInProgress reads.
            loader.setClickable(true);
            loader.setVisibility(View.VISIBLE);
            loader.animate().alpha(1).setDuration(DURATION).start();
        });
    }

    public void hideLoader() {
        activity.runOnUiThread(() -> {
            View loader = getLoader(false);
            // Nothing is created just to be hidden.
            if (loader == null) return;
            // Cleared at once, so isInProgress is false while the fade is still running.
            loader.setClickable(false);
            loader.animate().alpha(0).setDuration(DURATION).withEndAction(() -> {
                // A showLoader during the fade makes the loader clickable again. It must then stay
                // visible.
                if (!loader.isClickable()) loader.setVisibility(View.GONE);
            }).start();
        });
    }

    /** Hides the loader at once, without the fade: for a screen that is just starting. */
    public void hideLoaderOnStart() {
        activity.runOnUiThread(() -> {
            View loader = getLoader(false);
            if (loader == null) return;
            // Stops a running fade so it cannot change the alpha after this.
            loader.animate().cancel();
            loader.setClickable(false);
            loader.setAlpha(0);
            loader.setVisibility(View.GONE);
        });
    }

    public boolean isInProgress() {
        View loader = getLoader(false);
        return loader != null && loader.isClickable();
    }

    /** Shows the next fragment (slides in from the right). */
    public void switchToFragment(Fragment fragment, String tag) {
        // Not added to the back stack, so back does not return to the replaced fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.contentContainer, fragment, tag)
                .commit();
    }

    /** Goes back to an earlier fragment (slides in from the left). */
    public void switchBackToFragment(Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.contentContainer, fragment, tag)
                .commit();
    }

    protected View getLoader(boolean create) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View loader = content.findViewWithTag(LOADER_TAG);
        // create false returns null when no loader exists yet.
        if (loader != null || !create) return loader;

        FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(LOADER_TAG);
        overlay.setBackgroundColor(ContextCompat.getColor(activity, R.color.loader_background));
        // Starts transparent and gone. showLoader fades it in.
        overlay.setAlpha(0);
        overlay.setVisibility(View.GONE);
        overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added last, so it is drawn over the rest of the content.
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }
}
