/*
 * Hosts a RenewFragment in the contentContainer of the animal-manage layout. It forwards the
 * Animal that arrived as a serializable extra in the launching Intent into the fragment's argument
 * Bundle, under the same key.
 */
package eu.lanremex.mobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.fragments.RenewFragment;

public class RenewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_manage);

        Intent intent = getIntent();
        // The key is the Animal class name. If the caller set no such extra, null is passed on to
        // the fragment as is.
        Animal animal = (Animal) intent.getSerializableExtra(Animal.class.getName());
        Bundle args = new Bundle();
        args.putSerializable(Animal.class.getName(), animal);

        RenewFragment renewFragment = new RenewFragment();
        renewFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer, renewFragment);
        transaction.commit();

    }
}
