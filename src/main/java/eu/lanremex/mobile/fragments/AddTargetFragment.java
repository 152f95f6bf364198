/*
 * Shows a form where the user reviews a fundraising subject, accepts terms and creates a target
 * through PedometerRepository. When the view is created the form is hidden behind a progress bar
 * while add-target info is fetched. The reply then fills the form, leaves by back navigation with
 * a toast, or swaps the activity layout to show PedometerAddNotAvaFragment. Pressing the add
 * button with the terms checked submits the target, reports the outcome and navigates back. If the
 * "noTargets" argument was true, it also resets the activity layout and opens PedometerFragment.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.PedometerRepository;
import eu.lanremex.mobile.responses.AddInfoTargetResponse;

import java.text.MessageFormat;

/**
 * Fragment with page for add new fundraising target.
 */
public class AddTargetFragment extends Fragment {

    TextView fundraisingSubjectName;
    TextView fundraisingSubjectAddress;
    TextView fundraisingSubjectCity;
    TextView infoStepsDonation;
    Button addTarget;
    CheckBox terms;
    TextView acceptLabel;
    TextView termsLabel;

    ProgressBar progressBar;

    ConstraintLayout mainContainer;
    /**
     * Read from the "noTargets" argument in onCreateView and false when there are no arguments or
     * no such key; it only changes the navigation that follows a submit.
     */
    private boolean noTargets = false;

    /**
     * Sets no arguments, so a fragment made here keeps noTargets false unless arguments are
     * attached separately.
     */
    public static AddTargetFragment newInstance() {
        AddTargetFragment fragment = new AddTargetFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_target, container, false);

        // Binding must happen here, before onViewCreated, because the callbacks registered there
        // use these fields.
        bindViews(view);

        if (getArguments() != null) {
            noTargets = getArguments().getBoolean("noTargets", false);
        }

        return view;
    }

    private void bindViews(View view) {
        fundraisingSubjectName = view.findViewById(R.id.fundraising_subject_name);
        fundraisingSubjectAddress = view.findViewById(R.id.fundraising_subject_address);
        fundraisingSubjectCity = view.findViewById(R.id.fundraising_subject_city);
        infoStepsDonation = view.findViewById(R.id.info_with_steps_donation);
        addTarget = view.findViewById(R.id.add_new_target);
        terms = view.findViewById(R.id.fundraising_target_terms);
        progressBar = view.findViewById(R.id.loading_progressbar);
        mainContainer = view.findViewById(R.id.main_container);
        acceptLabel = view.findViewById(R.id.fundraising_target_terms_accept);
        termsLabel = view.findViewById(R.id.fundraising_target_terms_terms);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Firstly hide main container and show progressBar
        mainContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        PedometerRepository.getAddTargetInfo(response -> {
            // The reply arrives asynchronously, so the fragment may already be detached; without
            // this check the getActivity() calls below would fail on null.
            if (getActivity() == null) return;
            AddInfoTargetResponse addInfoTargetResponse = (AddInfoTargetResponse) response;

            if (addInfoTargetResponse != null) {

                // Availability is checked before profile validity, so an unavailable add always
                // goes to the not-available page, even when the profile is valid.
                if (!addInfoTargetResponse.isAddingAvailable()) {
                    //go to PedometerAddNotAvaFragment

                    getActivity().onBackPressed();
                    // The activity's content is replaced with activity_intro so that
                    // R.id.contentContainer exists for the following replace; the back-stack entry
                    // lets back navigation return.
                    getActivity().setContentView(R.layout.activity_intro);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.contentContainer, PedometerAddNotAvaFragment.newInstance()).addToBackStack("PedometerAddNotAvaFragment");
                    fragmentTransaction.commit();

                } else if (addInfoTargetResponse.isProfileValid()) {

                    //set subject and target info fields
                    fundraisingSubjectName.setText(addInfoTargetResponse.getSubject().getName());
                    fundraisingSubjectAddress.setText(addInfoTargetResponse.getSubject().getAddress());
                    fundraisingSubjectCity.setText(addInfoTargetResponse.getSubject().getCity());
                    // The donation value is cast to int and divided by 100 with integer division,
                    // so 2550 and 2599 both give 25. That number and the pln string go into an h2
                    // heading, which fills the second slot of the info_with_steps_donation
                    // pattern, with steps in the first. The combined text is then parsed as HTML.
                    infoStepsDonation.setText(HtmlCompat.fromHtml(MessageFormat.format(getString(R.string.info_with_steps_donation), addInfoTargetResponse.getTargetInfo().get("steps"), MessageFormat.format("<h2>{0} {1}</h2>", ((int) addInfoTargetResponse.getTargetInfo().get("donation")) / 100, getString(R.string.pln))), 0));

                    // The form is shown only in this branch; every other branch leaves the screen.
                    mainContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // The profile is invalid, so the user is told to fill in the company name and
                    // sent back.
                    App.getInstance().alertToast(getContext(), getString(R.string.fill_company_name_to_continue), Toast.LENGTH_LONG);
                    getActivity().onBackPressed();
                }

            } else {
                App.getInstance().alertToast(getContext(), getString(R.string.error));
                getActivity().onBackPressed();
            }
        }, getContext());


        addTarget.setOnClickListener(v -> {
            // An unchecked box shows an error on the checkbox instead of submitting, and the form
            // stays visible.
            if (terms.isChecked()==true) {
                mainContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Clears any error left by an earlier attempt without accepted terms.
                terms.setError(null);

                PedometerRepository.add(response -> {
                    if (response != null) {
                        // Any message other than "Saved" is reported as an already active target.
                        if (response.getMessage().equals("Saved")) {
                            Toast.makeText(getContext(), getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                        } else {
                            App.getInstance().alertToast(getContext(), getString(R.string.has_active_target));
                        }
                    } else {
                        App.getInstance().alertToast(getContext(), getString(R.string.error));
                    }
                    // This first back press leaves the screen whatever the result, including a
                    // null response.
                    getActivity().onBackPressed();
                    // With noTargets set, a second back press is made, then the intro layout is
                    // rebuilt and PedometerFragment is opened in contentContainer.
                    if(noTargets == true) {
                        getActivity().onBackPressed();
                        getActivity().setContentView(R.layout.activity_intro);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        fragmentTransaction.replace(R.id.contentContainer, PedometerFragment.newInstance()).addToBackStack("PedometerFragment");
                        fragmentTransaction.commit();
                    }

                }, getContext());
            } else {

                terms.setError(getString(R.string.you_have_to_accept_terms));
            }


        });

        acceptLabel.setOnClickListener(v -> {
            // Tapping the accept text toggles the checkbox, just as tapping the box itself would.
            terms.setChecked(!terms.isChecked());
        });


        termsLabel.setOnClickListener(v -> {
            // Opens the terms page in contentContainer and adds a back-stack entry, so pressing
            // back returns to this form.
            getActivity().setContentView(R.layout.activity_intro);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.contentContainer, PedometerTermsFragment.newInstance()).addToBackStack("PedometerTermsFragment");
            fragmentTransaction.commit();
        });


    }
}
