/*
 * Shows FragmentResults under a theme chosen from the integer "status" extra of the launching
 * Intent.
 */
package eu.lanremex.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.fragments.FragmentResults;

public class ResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status 1 to 4 picks the error, warning, info or wait theme. A missing extra reads as 0,
        // and 0 or any other value outside 1–4 keeps the default theme.
        int status = getIntent().getIntExtra("status", 0);
        if (status == 1) {
            setTheme(R.style.AppTheme_ErrorResult);
        }

        if (status == 2) {
            setTheme(R.style.AppTheme_WarningResult);
        }

        if (status == 3) {
            setTheme(R.style.AppTheme_InfoResult);
        }
        if (status == 4) {
            setTheme(R.style.AppTheme_WaitResult);
        }

        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer, new FragmentResults());
        transaction.commit();
    }

}
