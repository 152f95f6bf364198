package eu.lanremex.mobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * How to reach the registry: its e-mail address and a button that starts an e-mail to it.
 */
public class ContactActivity extends AbstractToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setupToolbar(getResources().getString(R.string.nav_contact));

        findViewById(R.id.writeEmail).setOnClickListener(v -> {
            try {
                // ACTION_SENDTO with a mailto: URI offers only e-mail apps. With none installed,
                // startActivity throws ActivityNotFoundException, which is caught below.
                startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + getResources().getString(R.string.contact_email))));
            } catch (ActivityNotFoundException e) {
                // No app on the device can write e-mail; the address stays shown on screen.
            }
        });
    }
}
