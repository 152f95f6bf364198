/*
 * Runs an animal lookup by chip or vaccination number from a single text field, validated as
 * non-empty and as a chip or vaccination number, with errors shown as toasts. When the form is
 * valid, onIsValidListener shows the loader and sends the number. onSuccessListener then opens
 * either a lost-and-found classified dialog or goes straight to the animal result. The dialog can
 * open that classified's details screen, or on close fall through to the same animal result
 * handling. The caller must set the activity helper and fragment manager and call init before a
 * search runs, since the constructor sets neither.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.dialogs.ClassifiedDialog;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.fragments.FragmentAnimal;
import eu.lanremex.mobile.fragments.FragmentAnimalExpired;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.ChipOrVaccNumberValidator;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.listeners.ToastListener;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import java.util.ArrayList;

public class SearchForm extends AbstractForm
{
    /**
     * Not set by the constructor; every loader, fragment switch and result path calls through it,
     * so setActivityHelper must come before any search.
     */
    ActivityHelper activityHelper;
    Context context;
    /**
     * Needed only when a response carries a classified, to show the dialog.
     */
    FragmentManager fragmentManager;
    private EditText animalNumberInput;
    private Button searchBtn;

    @Override
    public ActivityHelper getActivityHelper()
    {
        return activityHelper;
    }

    @Override
    public void setActivityHelper(final ActivityHelper activityHelper)
    {
        this.activityHelper = activityHelper;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(final Context context)
    {
        this.context = context;
    }

    public FragmentManager getFragmentManager()
    {
        return fragmentManager;
    }

    public void setFragmentManager(final FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    /**
     * bindView must run before init, which reads the bound input and button. Field initializers
     * run before this body, so onIsValidListener is already built when it is registered.
     */
    public SearchForm(View view, Context context)
    {
        this.bindView(view);
        this.context = context;
        this.setOnIsValidListener(this.onIsValidListener);
    }

    public ResponseListener getOnSuccessListener()
    {
        return onSuccessListener;
    }

    /**
     * The request reads the listener through getOnSuccessListener at send time, so a listener
     * replaced here applies to the next search.
     */
    public void setOnSuccessListener(final ResponseListener onSuccessListener)
    {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * Runs when the lookup succeeds: the loader is hidden first, then the response data is cast to
     * AnimalsResponse. A classified in the response takes precedence and shows the dialog; without
     * one, the result goes straight to animalResultAction with classifiedFound false, so an empty
     * result gives the "not found" toast.
     */
    protected ResponseListener onSuccessListener = new ResponseListener()
    {
        @Override
        public void run()
        {
            SearchForm.this.getActivityHelper().hideLoader();

            JsonResponse rawResponse = this.getResponse();
            ArrayList<Animal> animals = ((AnimalsResponse) rawResponse.getData()).getAnimals();

            if (((AnimalsResponse) rawResponse.getData()).getClassified() != null) {
                SearchForm.this.openClassifiedInfo(
                        animals,
                        ((AnimalsResponse) rawResponse.getData()).getClassified(),
                        ((AnimalsResponse) rawResponse.getData()).isShowExpiredInfo());
            } else {
                SearchForm.this.animalResultAction(
                        animals,
                        false,
                        ((AnimalsResponse) rawResponse.getData()).isShowExpiredInfo());
            }
        }
    };

    /**
     * Called once the form passes validation; it sends the raw input text, not a trimmed or
     * normalised copy.
     */
    protected FormListener onIsValidListener = new FormListener()
    {
        @Override
        public void run()
        {
            SearchForm.this.getActivityHelper().showLoader();

            AnimalsRequests animalsRequest = new AnimalsRequests(SearchForm.this.getContext());
            HttpRequest request = animalsRequest.getByChipOrVaccNumber(SearchForm.this.animalNumberInput.getText()
                                                                                                        .toString());
            request.setSuccessResponseListener(SearchForm.this.getOnSuccessListener());
            // On failure only the loader is hidden; no message is shown for this request.
            request.setFailedResponseListener(new ResponseListener()
            {
                @Override
                public void run()
                {
                    SearchForm.this.getActivityHelper().hideLoader();
                }
            });
            request.execute();
        }
    };

    /**
     * The dialog's two callbacks capture the current animals and flags: closing continues to the
     * animal result with classifiedFound true, which suppresses the "not found" toast; choosing
     * the classified fetches it by id.
     */
    protected void openClassifiedInfo(
            final ArrayList<Animal> animals,
            Classified classified,
            boolean showExpiredInfo
    )
    {
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        ClassifiedDialog dialog = new ClassifiedDialog();
        dialog.setClassified(classified);
        dialog.setNumber(this.animalNumberInput.getText().toString());
        dialog.setOnCloseListener(() -> SearchForm.this.animalResultAction(animals, true, showExpiredInfo));
        dialog.setOnOpenClassifiedListener(() -> SearchForm.this.openClassified(classified.getId()));

        dialog.show(transaction, "classifiedDialog");
    }

    /**
     * Fetches one classified. On success, the first entry of a non-empty list is passed to the
     * details activity under the Classified class name as the extra key. An empty or null list
     * means the announcement no longer exists and gives a bottom toast. A failed request gives a
     * cannot-connect alert.
     */
    protected void openClassified(int id)
    {
        getActivityHelper().showLoader();
        ClassifiedRequests request = new ClassifiedRequests(getContext());
        HttpRequest httpRequest = request.getById(id);

        httpRequest.setFailedResponseListener(new ResponseListener()
        {
            @Override
            public void run()
            {
                SearchForm.this.getActivityHelper().hideLoader();
                App.getInstance().alertToast(SearchForm.this.getContext(), SearchForm.this.getContext()
                        .getResources()
                        .getString(R.string.cant_connect_to_server));
            }
        });

        httpRequest.setSuccessResponseListener(new ResponseListener()
        {
            @Override
            public void run()
            {
                SearchForm.this.getActivityHelper().hideLoader();
                ClassifiedResponse rawResponse = ((ClassifiedResponse) this.getResponse().getData());

                if (rawResponse.getClassified() != null && rawResponse.getClassified().size() > 0) {

                    Classified classified = rawResponse.getClassified().get(0);
                    Intent intent = new Intent(SearchForm.this.getContext(), LostAndFoundDetailsActivity.class);
                    intent.putExtra(Classified.class.toString(), classified);

                    SearchForm.this.getContext().startActivity(intent);
                } else {
                    App.getInstance()
                            .bottomToast(SearchForm.this.getContext(), SearchForm.this.getContext()
                                    .getResources()
                                    .getString(R.string.annoucment_deleted));
                }
            }
        });

        httpRequest.execute();
    }

    /**
     * Any non-empty list leads to a fragment: the expired screen with the typed number when
     * showExpiredInfo is set, else details of the first animal only. An empty or null list shows a
     * toast only when no classified was found, since the dialog has already informed the user
     * otherwise.
     */
    protected void animalResultAction(ArrayList<Animal> animals, boolean classifiedFound, boolean showExpiredInfo)
    {
        if (animals != null && animals.size() > 0) {
            if (showExpiredInfo) {
                FragmentAnimalExpired expiredAnimal = new FragmentAnimalExpired();
                expiredAnimal.setNumber(this.animalNumberInput.getText().toString());
                this.getActivityHelper().switchToFragment(expiredAnimal, "animalExpired");
            } else {
                FragmentAnimal animalDetailsFragment = new FragmentAnimal();
                animalDetailsFragment.setAnimal(animals.get(0));
                this.getActivityHelper().switchToFragment(animalDetailsFragment, "details");
            }
        } else if (!classifiedFound) {
            App.getInstance()
                    .alertToast(this.getContext(), this.getContext().getResources().getString(R.string.animal_not_found));
        }
    }

    @Override
    public void init()
    {
        // Shrinks the text to 12sp while the field is empty and uses 20sp once it has any
        // character.
        this.animalNumberInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                if (s.length() < 1) {
                    SearchForm.this.animalNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    SearchForm.this.animalNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {

            }
        });
        // The keyboard's submit action goes through the form's submit listener, the same path as
        // the search button.
        this.animalNumberInput.setOnEditorActionListener(this.getTextViewSubmitListener());
        EditTextFormElement animalNumber = new EditTextFormElement(this.animalNumberInput);
        animalNumber.addValidator(new NotEmptyValidator(App.getInstance()
                .getResources()
                .getString(R.string.enter_chip_or_vacc_number)));
        // Validators are added in this order: emptiness, then number format. Errors from either
        // are reported through a toast.
        animalNumber.addValidator(new ChipOrVaccNumberValidator(null));
        animalNumber.setOnElementErrorsListener(new ToastListener(context));
        this.addElement(animalNumber);
        this.setDefaultSubmitButton(searchBtn);
    }

    /**
     * Sets the number and clicks the search button, which init registered as the default submit
     * button, so init must have run for this to validate and search.
     */
    public void setNumberAndExacute(String number)
    {
        this.animalNumberInput.setText(number);
        this.searchBtn.performClick();
    }

    /**
     * Looks up both views by id in the given layout; the casts assume those ids hold an EditText
     * and a Button.
     */
    private void bindView(View view)
    {
        this.animalNumberInput = (EditText) view.findViewById(R.id.animalNumberInput);
        this.searchBtn = (Button) view.findViewById(R.id.searchBtn);
    }
}
