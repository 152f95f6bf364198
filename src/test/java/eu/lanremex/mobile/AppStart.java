package eu.lanremex.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start, not a test (surefire's default run leaves it out): starts the app from its launcher as a guest, in
 * its host (Robolectric) against the backend stand-in, as AppTest does, and prints the visible texts of its start
 * screen, one a line. Run it with {@code mvn -B test -Dtest=AppStart}.
 */
public class AppStart extends AppTest {

    @Test
    public void show() {
        print(startAsGuest().getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts print nothing. Each TextView's text goes on its own line, in view-tree
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
