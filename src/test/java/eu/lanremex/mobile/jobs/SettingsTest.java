/*
 * Opens the settings screen as a guest and edits two preferences through their dialogs: the alert
 * radius, chosen from a list, and the default place, typed as text. It checks both the preference
 * objects and the values persisted in the app's SharedPreferences.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.SettingsActivity;
import eu.lanremex.mobile.helpers.App;

public class SettingsTest extends AppTest {

    /**
     * The tag under which the preference library shows a preference's dialog fragment; it is found
     * in the parent fragment manager of the preference screen.
     */
    private static final String DIALOG = "androidx.preference.PreferenceFragment.DIALOG";

    @Test
    public void aUserChangesTheAlertRadiusAndTheDefaultPlace() {
        MainActivity main = startAsGuest();
        tap(main, R.id.navSettings);
        SettingsActivity settings = follow(SettingsActivity.class);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);
        // The app's own preferences, read to check what was persisted rather than only what the
        // preference object holds.
        SharedPreferences app = App.getInstance().getPreferences(settings);
        // The summary of this entry shows the app's version name.
        assertEquals("1.0.67", screen.findPreference("app_version").getSummary());

        ListPreference radius = screen.findPreference("notifications_scope");
        radius.performClick();
        settle();
        AlertDialog choice = (AlertDialog) ((DialogFragment) screen.getParentFragmentManager().findFragmentByTag(DIALOG)).getDialog();
        // The item index comes from findIndexOfValue, so the test does not depend on the order of
        // the entries in the list.
        choice.getListView().performItemClick(null, radius.findIndexOfValue("50"), 0);
        settle();
        assertEquals("50", radius.getValue());
        assertEquals("50", app.getString("notifications_scope", null));

        EditTextPreference place = screen.findPreference("default_localization_address");
        place.performClick();
        settle();
        AlertDialog edit = (AlertDialog) ((DialogFragment) screen.getParentFragmentManager().findFragmentByTag(DIALOG)).getDialog();
        ((EditText) edit.findViewById(android.R.id.edit)).setText(" ");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After the refusal a toast appears, and the preference keeps showing its default place.
        // Nothing is stored under the key, so the shown value is a default, not a saved one.
        assertEquals(settings.getString(R.string.incorrect_value), toast());
        assertEquals("Warszawa", place.getText());
        assertEquals(null, app.getString("default_localization_address", null));
    }
}
