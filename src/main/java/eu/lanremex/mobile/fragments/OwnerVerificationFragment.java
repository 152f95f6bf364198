/*
 * Shows an animal and its owner for an ownership check and offers a list of verification methods
 * loaded from the backend. The animal comes from the constructor or, after recreation, from the
 * "animal" argument. About 400 ms after the view is created, a timer shows the loader, fills in
 * the animal and owner fields, and requests the index data. The response supplies the method
 * buttons, an expandable identity notice and the transfer texts kept for later. A tap on a method
 * returns through processOnClick, which opens the matching screen in the host's content container
 * or shows a dialog or message.
 */
package eu.lanremex.mobile.fragments;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.OwnerVerificationActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.OwnerVerificationButtonAdapter;
import eu.lanremex.mobile.adapters.interfaces.OwnerButtonOnClickListener;
import eu.lanremex.mobile.dialogs.AnimalEmailDialog;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.OwnerButton;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.requests.retrofit.repository.OwnerVerificationRepository;
import eu.lanremex.mobile.responses.OwnerVerificationIndexDataResponse;
import eu.lanremex.mobile.utils.OwnerDetailsConcatHelper;

import java.util.List;

public class OwnerVerificationFragment extends Fragment implements OwnerButtonOnClickListener {

    private ImageView animalPhoto;
    private TextView ownerDetails, chipNumber, animalName, verifyYourIdentityInfo;
    private RecyclerView recyclerView;
    private Animal animal;
    private Button showMoreButton;
    private ConstraintLayout mainContainer;
    /**
     * Number of notice lines shown while the notice is collapsed.
     */
    public  final static int MAX_LINES = 3;
    /**
     * Line count of the notice, read right after its text is set; the show-more animation expands
     * maxLines to this value.
     */
    private int maxLinesBeforeCollapse;
    /**
     * Copied from the index-data response and handed to MoneyTransferFragment; each stays null
     * until a non-null response has arrived.
     */
    private String verificationTransferInfo1Response, verificationTransferInfo2Response, transferTitleResponse, bankNumberResponse;
    private OwnerVerificationFragment instance;
    private List<OwnerButton> ownerButtonList;

    public Animal getAnimal() {
        return animal;
    }

    /**
     * Also writes the animal into existing arguments, so a recreated fragment gets the new value
     * back in onCreate; with no arguments, only the field changes.
     */
    public void setAnimal(Animal animal) {
        this.animal = animal;
        if (getArguments() != null) {
            getArguments().putSerializable("animal", animal);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public List<OwnerButton> getOwnerButtonList() {
        return ownerButtonList;
    }

    public void setOwnerButtonList(List<OwnerButton> ownerButtonList) {
        this.ownerButtonList = ownerButtonList;
    }

    public OwnerVerificationFragment(){
    }

    /**
     * Stores the animal both in the field and in a new arguments bundle, so onCreate can restore
     * it after the system recreates the fragment through the empty constructor.
     */
    public OwnerVerificationFragment(Animal animal){
        this.animal = animal;
        Bundle bundle = new Bundle();
        bundle.putSerializable("animal", animal);
        setArguments(bundle);
    }

    public static OwnerVerificationFragment newInstance(Animal animal){
        return new OwnerVerificationFragment(animal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null after recreation through the empty constructor, and the arguments then
        // supply the animal; onViewCreated dereferences animal, so one of the two must provide it.
        if (animal == null && getArguments() != null) {
            animal = (Animal) getArguments().getSerializable("animal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_owner_verification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("TAG245", "onViewCreated: "+animal.toString());

        chipNumber = view.findViewById(R.id.chipNumber);
        animalName = view.findViewById(R.id.animalName);
        ownerDetails = view.findViewById(R.id.ownerDetails);
        animalPhoto = view.findViewById(R.id.animalPhoto);
        recyclerView = view.findViewById(R.id.buttonsRecyclerView);
        showMoreButton = view.findViewById(R.id.showMore);
        verifyYourIdentityInfo = view.findViewById(R.id.verifyYourIdentityInfo);
        mainContainer = view.findViewById(R.id.main_container);

        // The content stays invisible until the index-data callback finishes, whatever its result.
        mainContainer.setVisibility(View.INVISIBLE);

        // The host must be an OwnerVerificationActivity; its helper shows and hides the loader
        // around the request.
        ActivityHelper activityHelper = ((OwnerVerificationActivity) getActivity()).getActivityHelper();
        // Inside the anonymous timer below, this would mean the timer, so the fragment is captured
        // here and later passed to the adapter as the click listener.
        OwnerVerificationFragment self = this;

        // Waits once for 400 ms before loading. Duration and tick interval are both 400 and onTick
        // is empty, so only onFinish matters. The callbacks run on the thread that created the
        // timer, here the main thread, so they can touch the views directly.
        new CountDownTimer(400,400) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                activityHelper.showLoader();

                chipNumber.setText(animal.getAChipNumber());
                animalName.setText(animal.getAName());

                OwnerDetailsConcatHelper concatHelper = new OwnerDetailsConcatHelper();

                // Each owner part is set through the chained setters, and the combined text is
                // read with toString below.
                concatHelper.setFirstName(animal.getOFirstName())
                        .setLastName(animal.getOLastName())
                        .setStreet(animal.getOStreet())
                        .setBuildingNumber(animal.getOBuildingNumber())
                        .setApartmentNumber(animal.getOApartmentNumber())
                        .setPostCode(animal.getOPostCode())
                        .setCity(animal.getOCity());

                ownerDetails.setText(concatHelper.toString());

                if (animal.getPhotoUrl() != null) {
                    // A fixed prefix in the photo URL is replaced with the backend address before
                    // Picasso loads it, and the paw drawable is shown if loading fails; with no
                    // photo URL, the image view is left as laid out.
                    Picasso.get().load(animal.getPhotoUrl().replace("http://registry.example", Backend.getAddress())).error(R.drawable.paw).into(animalPhoto);
                }

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setHasFixedSize(true);

                // Requests the verification data for this animal's id; a null response produces an
                // error toast instead of buttons.
                OwnerVerificationRepository.indexData(
                        (OwnerVerificationIndexDataResponse response) -> {

                                if(response!=null) {
                                    setOwnerButtonList(response.getButtons());
                                    // self is passed so that taps on the button rows call
                                    // processOnClick on this fragment.
                                    OwnerVerificationButtonAdapter adapter = new OwnerVerificationButtonAdapter(response.getButtons(),self);
                                    recyclerView.setAdapter(adapter);

                                    Spanned html;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        html = Html.fromHtml(response.getVerifyYourIdentityInfo(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
                                    } else {
                                        html = Html.fromHtml(response.getVerifyYourIdentityInfo());
                                    }
                                    verifyYourIdentityInfo.setText(html);
                                    // Read before the cap below is applied; the "more" branch of
                                    // the show-more button later animates maxLines up to this
                                    // value.
                                    maxLinesBeforeCollapse = verifyYourIdentityInfo.getLineCount();
                                    verifyYourIdentityInfo.setMaxLines(MAX_LINES);

                                    verificationTransferInfo1Response = response.getVerificationTransferInfo1();
                                    verificationTransferInfo2Response = response.getVerificationTransferInfo2();
                                    transferTitleResponse = response.getTransferTitle();
                                    bankNumberResponse = response.getBankNumber();
                                }else{
                                    App.getInstance().alertToast(getContext(), getString(R.string.error));
                                }
                                // Runs on both branches, so the loader is hidden and the container
                                // shown even after an error.
                                activityHelper.hideLoader();
                                mainContainer.setVisibility(View.VISIBLE);
                        },getContext(), String.valueOf(animal.getId()));
            }
        }.start();

        showMoreButton.setOnClickListener(view1 -> {
            // The button's tag holds the state and must be non-null. "more" animates maxLines up
            // to the stored count and removes the ellipsis. Any other tag animates back down to
            // MAX_LINES with an end ellipsis. Each branch flips the tag, text and icon for the
            // next tap.
            if (showMoreButton.getTag().equals("more")) {
                ObjectAnimator animator = ObjectAnimator.ofInt(verifyYourIdentityInfo, "maxLines", maxLinesBeforeCollapse);
                animator.setDuration(400L).start();
                showMoreButton.setTag("less");
                showMoreButton.setText(R.string.less);
                showMoreButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                verifyYourIdentityInfo.setEllipsize(null);
            } else {
                ObjectAnimator animator = ObjectAnimator.ofInt(verifyYourIdentityInfo, "maxLines", MAX_LINES);
                animator.setDuration(400L).start();
                showMoreButton.setTag("more");
                showMoreButton.setText(R.string.more);
                showMoreButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                verifyYourIdentityInfo.setEllipsize(TextUtils.TruncateAt.END);
            }
        });
    }

    @Override
    public void processOnClick(OwnerButton button) {
        // Each navigating branch replaces the content container, slides the new screen in from the
        // right and adds a named back-stack entry, so back returns here with the reverse
        // animation.
        if(button.getType().equals("sendDocument")){
            Bundle bundle = new Bundle();
            bundle.putSerializable("animal",animal);

            SendDocumentFragment fragment = new SendDocumentFragment();
            fragment.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left,android.R.anim.slide_in_left, android.R.anim.slide_out_right );
            transaction.replace(R.id.contentContainer, fragment);
            transaction.addToBackStack("SendDocumentFragment");
            transaction.commit();

        }else if (button.getType().equals("verificationTransfer")) {
            Bundle bundle = new Bundle();
            // These values come from the index-data response; if it has not arrived, null strings
            // are passed on.
            bundle.putString("verificationTransferInfo1Response", verificationTransferInfo1Response);
            bundle.putString("verificationTransferInfo2Response", verificationTransferInfo2Response);
            bundle.putString("transferTitleResponse", transferTitleResponse);
            bundle.putString("bankNumberResponse", bankNumberResponse);
            bundle.putSerializable("animal", animal);

            MoneyTransferFragment fragment = new MoneyTransferFragment();
            fragment.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left,android.R.anim.slide_in_left, android.R.anim.slide_out_right );
            transaction.replace(R.id.contentContainer, fragment);
            transaction.addToBackStack("MoneyTransferFragment");
            transaction.commit();
        }else if (button.getType().equals("bankMobileApp")) {
            // Both owner first and last name must be non-null and non-empty; otherwise a toast
            // with the unavaible_service string is shown and nothing opens.
            if (animal.getOFirstName() == null || animal.getOFirstName().equals("") ||
                    animal.getOLastName() == null || animal.getOLastName().equals("")) {
                App.getInstance().alertToast(getContext(), getString(R.string.unavaible_service));
            } else {
                // Without an owner email, an AnimalEmailDialog built with this fragment is shown
                // first; with an email, the bank app screen opens directly with the animal in its
                // arguments.
                if(animal.getOEmail() == null || animal.getOEmail().equals("")){
                    AnimalEmailDialog animalEmailDialog = new AnimalEmailDialog(this);
                    animalEmailDialog.show(getChildFragmentManager().beginTransaction(),"animalEmailDialog");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("animal", animal);

                    BankAppFragment fragment = new BankAppFragment();
                    fragment.setArguments(bundle);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left,android.R.anim.slide_in_left, android.R.anim.slide_out_right );
                    transaction.replace(R.id.contentContainer, fragment);
                    transaction.addToBackStack("BankAppFragment");
                    transaction.commit();
                }
            }
        } else if(button.getType().equals("secureProfile")){
            Log.d("TAG245", "processOnClick: ");
        }
    }
}
