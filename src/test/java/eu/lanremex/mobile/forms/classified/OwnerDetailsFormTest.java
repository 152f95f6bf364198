/*
 * Drives OwnerDetailsForm on a bare layout that holds phone, email and next views under the ids
 * the form uses. Each click on next validates both fields, sets an error text on each failing
 * field, and calls the on-valid listener only once everything passes; getData then holds the
 * values sent.
 */
package eu.lanremex.mobile.forms.classified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OwnerDetailsFormTest {

    @Test
    public void badContactIsMarkedOnItsFieldsAndAGoodOneIsSubmitted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // App is given this activity's resources before the form is built.
        App.getInstance().setResources(activity.getResources());
        LinearLayout view = new LinearLayout(activity);
        EditText phone = add(view, new EditText(activity), R.id.phone);
        EditText email = add(view, new EditText(activity), R.id.email);
        Button next = add(view, new Button(activity), R.id.next);
        OwnerDetailsForm form = new OwnerDetailsForm(view, activity);
        // A one-element array lets the lambda record the call, as captured locals must be
        // effectively final.
        boolean[] submitted = {false};
        form.setOnIsValidListener(() -> submitted[0] = true);

        phone.setText("50123");
        // Five digits and an address with no domain both fail, so the listener stays uncalled.
        email.setText("jan.kowalski@");
        next.performClick();
        assertFalse(submitted[0]);
        assertEquals(activity.getString(R.string.invalid_phone_number), phone.getError().toString());
        assertEquals(activity.getString(R.string.invalid_email_address), email.getError().toString());

        phone.setText("");
        next.performClick();
        // An empty phone gets the required message instead of the invalid-number one.
        assertEquals(activity.getString(R.string.field_is_required), phone.getError().toString());

        phone.setText("501234567");
        email.setText("jan.kowalski@example.pl");
        next.performClick();
        assertTrue(submitted[0]);
        assertNull(phone.getError());
        assertEquals("501 234 567", phone.getText().toString()); // PhoneMask
        // Email is the second pair, at index 1, sent as typed.
        KeyValue sentEmail = form.getData().get(1);
        assertEquals("email", sentEmail.getKey());
        assertEquals("jan.kowalski@example.pl", sentEmail.getValue());
    }

    private static <T extends TextView> T add(LinearLayout parent, T field, int id) {
        field.setId(id);
        parent.addView(field);
        return field;
    }
}
