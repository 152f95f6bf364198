/*
 * Hosts FragmentLogin under the custom toolbar with a working back arrow, and closes at once when
 * the user is already logged in.
 */
package eu.lanremex.mobile;

import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.FragmentLogin;
import eu.lanremex.mobile.helpers.App;

public class LoginActivity extends CustomToolbarActivity {

    Button backArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_custom_toolbar);

        backArrow = findViewById(R.id.backArrow);

        // finish() only schedules closing, so the rest of onCreate still runs and the login
        // fragment is still committed.
        if(App.getInstance().isLogged(this)){
            finish();
        }

        setBackArrowDefaultListener(backArrow);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentContainer, new FragmentLogin());
        fragmentTransaction.commit();
    }

}
