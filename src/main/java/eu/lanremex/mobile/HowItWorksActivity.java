package eu.lanremex.mobile;

import android.os.Bundle;
import android.widget.Button;

/**
 * How the loyalty programme works: shown once, on the first visit of the programme (FragmentLoyality).
 */
public class HowItWorksActivity extends AbstractToolbarActivity {

    Button understand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
        setupToolbar(getResources().getString(R.string.how_it_works));

        understand = findViewById(R.id.understand);
        // The button only closes this screen.
        understand.setOnClickListener(v -> finish());
    }
}
