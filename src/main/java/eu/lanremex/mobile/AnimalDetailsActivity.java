package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.fragments.animal.details.FragmentAnimalDetails;
import eu.lanremex.mobile.fragments.animal.details.pages.OwnerDataPage;

/**
 * One animal (extra Animal.class.toString()): its data and its owner's, in tabs. With the extra
 * "allowEdit" (the user's own animal) the toolbar's edit button opens it in AnimalManageActivity.
 */
public class AnimalDetailsActivity extends AbstractAnimalActivity {

    /** The result OwnerVerificationActivity gives when the owner's e-mail was saved (extra "animal"). */
    public static final int ANIMAL_CHANGED_RESULT_CODE = 64523;

    protected Animal animal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key here is Animal.class.toString(), not getName() as in the form activities, so
        // callers must use the same key. Without the extra, the next line throws.
        animal = (Animal) getIntent().getSerializableExtra(Animal.class.toString());
        show(animal.getAName(), FragmentAnimalDetails.newInstance(animal));

        if (getIntent().getBooleanExtra("allowEdit", false)) {
            showToolbarEditButton();
            getToolbarEditButton().setOnClickListener(v -> {
                Intent intent = new Intent(this, AnimalManageActivity.class);
                // AnimalManageActivity reads the animal under Animal.class.getName().
                intent.putExtra(Animal.class.getName(), animal);
                startActivity(intent);
                // The details screen closes, so Back from the form does not return to data from
                // before the edit.
                finish();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this pair of codes carries data with an "animal" extra.
        if (requestCode == OwnerDataPage.OWNER_VERIFICATION_REQUEST_CODE && resultCode == ANIMAL_CHANGED_RESULT_CODE) {
            animal = (Animal) data.getSerializableExtra("animal");
            // The screen is shown again with the changed animal, replacing the fragment.
            show(animal.getAName(), FragmentAnimalDetails.newInstance(animal));
        }
    }
}
