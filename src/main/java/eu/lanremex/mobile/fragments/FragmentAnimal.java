/*
 * Shows one animal as a card: its name in title case and its photo, loaded by Picasso behind a
 * progress spinner that is removed once loading ends or is skipped. The animal must be set through
 * setAnimal before the view is created, because onViewCreated fills the views and then wires the
 * click handlers. Both the details button and a tap on the photo open the details activity with
 * the animal attached to the intent.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.MainActivityHelper;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Fragment class that represents UI visible elements of single found animal
 */
public class FragmentAnimal extends Fragment {

    /**
     * Read by setupViews and passed on by startAnimalActivity; when it is still null at view
     * creation, the user is sent back to the main fragment.
     */
    protected Animal animal = null;
    protected Classified classified = null;

    TextView animalName;
    ImageView animalPhoto;
    ProgressBar animalPhotoLoader;
    Button detailsButton;

    /**
     * Gets animal variable.
     *
     * @return value of animal
     */
    public Animal getAnimal() {
        return animal;
    }

    /**
     * Sets animal variable.
     *
     * @param animal animal object
     */
    public void setAnimal(final Animal animal) {
        this.animal = animal;
    }

    /**
     * Gets classified variable.
     *
     * @return value of classified
     */
    public Classified getClassified() {
        return classified;
    }

    /**
     * Sets classified variable.
     *
     * @param classified classified object
     */
    public void setClassified(final Classified classified) {
        this.classified = classified;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_animal, container, false);

        animalName = (TextView) view.findViewById(R.id.animalName);
        animalPhoto = (ImageView) view.findViewById(R.id.animalPhoto);
        animalPhotoLoader = (ProgressBar) view.findViewById(R.id.animalPhotoLoader);
        detailsButton = (Button) view.findViewById(R.id.detailsBtn);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();

        setImageOnClickAnimation();

        detailsButton.setOnClickListener(clickedView -> {

            startAnimalActivity();
        });
    }

    /**
     * Sets all views data ( image, name ).
     */
    protected void setupViews() {
        // With no animal there is nothing to show, so returning early also keeps the getters below
        // from being called on null.
        if (animal == null) {
            MainActivityHelper.getInstance().backToMainFragment();
            return;
        }

        if (animal.getAName() != null) {
            // capitalizeFully also lowercases the rest of each word, so "rex the DOG" becomes "Rex
            // The Dog".
            animalName.setText(WordUtils.capitalizeFully(this.animal.getAName()));
        }

        if (animal.getPhotoUrl() != null && !animal.getPhotoUrl().trim().isEmpty()) {
            // The paw drawable replaces the photo when loading fails, and both callbacks remove
            // the spinner so it never outlives the request.
            Picasso.get().load(this.animal.getPhotoUrl()).error(R.drawable.paw).into(animalPhoto, new Callback() {

                @Override
                public void onSuccess() {
                    ((ViewManager) animalPhotoLoader.getParent()).removeView(animalPhotoLoader);
                }

                @Override
                public void onError(Exception e) {
                    ((ViewManager) animalPhotoLoader.getParent()).removeView(animalPhotoLoader);
                }
            });
        } else {
            ((ViewManager) animalPhotoLoader.getParent()).removeView(animalPhotoLoader);
        }
    }

    /**
     * Sets on animal image click animation.
     */
    protected void setImageOnClickAnimation() {

        // Created here on the main thread, so the delayed start below runs on the UI thread.
        final Handler handler = new Handler();

        animalPhoto.setOnClickListener(view -> {
            Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.image_click);
            view.startAnimation(scaleAnimation);

            // The 300 ms delay lets the scale animation play before the screen changes; the
            // activity check skips the start if the fragment was detached in the meantime.
            handler.postDelayed(() -> {
                if (getActivity() == null) return;
                startAnimalActivity();
            }, 300);
        });
    }

    /**
     * Starts animal activity.
     */
    protected void startAnimalActivity() {
        Intent intent = new Intent(getActivity(), AnimalDetailsActivity.class);
        // The key is the class's toString, "class eu.lanremex.mobile.entities.Animal", so the
        // details activity must read the extra with the same key.
        intent.putExtra(Animal.class.toString(), animal);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the fragment comes back to the foreground.
        App.getInstance().hideKeyboard(getActivity());
    }

}
