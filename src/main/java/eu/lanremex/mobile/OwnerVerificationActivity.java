package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.fragments.BankWebFragment;
import eu.lanremex.mobile.fragments.OwnerVerificationFragment;

/**
 * Verification that the user owns an animal (extra Animal.class.toString()): OwnerVerificationFragment
 * and the ways it opens (document, transfer, bank app). Closes once the bank's result has been shown.
 */
public class OwnerVerificationActivity extends AbstractAnimalActivity {

    protected Animal animal;

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate and passed to the fragment when it is created.
        animal = (Animal) getIntent().getSerializableExtra(Animal.class.toString());
        show(getString(R.string.verify_owner), OwnerVerificationFragment.newInstance(animal));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the bank request closes this screen, whatever its resultCode.
        if (requestCode == BankWebFragment.RESULT_CODE) {
            finish();
        }
    }
}
