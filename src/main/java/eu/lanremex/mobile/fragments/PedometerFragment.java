/*
 * Loads the user's pedometer fundraising targets through PedometerRepository.getList and shows
 * them once the asynchronous callback returns, with the main container hidden behind a progress
 * bar until then. The callback picks one of three outcomes. A null response shows a no-connection
 * toast and goes back. A response with neither a current target nor history swaps the screen to
 * PedometerNoTargetsFragment. Otherwise it fills the history list and either the current-target
 * card (via setCurrentTarget) or the add-target button. setViews must run before any of this,
 * because every later step reads the view fields it assigns.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.PedometerAdapter;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.PedometerRepository;
import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.responses.PedometerTargetListResponse;
import eu.lanremex.mobile.utils.DecimalFormatHelper;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PedometerFragment extends Fragment {

    private ConstraintLayout mainContainer;
    private ConstraintLayout currentTargetContainer;
    private Button addTarget;
    private RecyclerView recyclerView;

    private TextView startDate;
    private TextView stepsTarget;
    private TextView usersInTarget;
    private TextView donation;
    private TextView userStepsLabel;
    private TextView userSteps;
    private TextView realizationLabel;
    private TextView realization;

    private TextView currentTargetLabel;
    private TextView finishedTargetsLabel;

    private TextView status;

    private ProgressBar progressBar;

    public static PedometerFragment newInstance() {
        return new PedometerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedometer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds all view fields first; the visibility changes and the callback below dereference
        // them.
        this.setViews(view);

        // Content stays hidden until the repository answers; the callback reveals it or leaves the
        // screen.
        mainContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        // Finished targets are listed vertically in normal (non-reversed) order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        PedometerRepository.getList((AbstractResponse response) -> {
            // The callback can arrive after the fragment is detached; without an activity none of
            // the UI or navigation calls below can run.
            if (getActivity() == null) return;
            // A null response stands for a failed request and is handled by the final else branch.
            PedometerTargetListResponse pedometerTargetListResponse = (PedometerTargetListResponse) response;
            if (pedometerTargetListResponse != null) {
                
                // With no current target and no history, it pops the back stack, sets
                // activity_intro as the activity content, and replaces R.id.contentContainer with
                // the no-targets fragment. That fragment is pushed on the back stack so back
                // returns from it.
                if (pedometerTargetListResponse.getCurrentTarget() == null && pedometerTargetListResponse.getHistory().isEmpty()) {
                    getActivity().onBackPressed();
                    getActivity().setContentView(R.layout.activity_intro);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(
                            R.id.contentContainer, PedometerNoTargetsFragment.newInstance()
                    ).addToBackStack("PedometerNoTargetsFragment");
                    transaction.commit();

                } else {
                    mainContainer.setVisibility(View.VISIBLE);

                    // The adapter always gets the history list, even when empty, so the
                    // RecyclerView has an adapter in every non-empty case.
                    PedometerAdapter pedometerAdapter = new PedometerAdapter(pedometerTargetListResponse.getHistory());
                    recyclerView.setAdapter(pedometerAdapter);

                    // The current-target card and the add-target button are mutually exclusive: a
                    // running target hides the button, and no target shows it.
                    if (pedometerTargetListResponse.getCurrentTarget() != null) {
                        
                        setCurrentTarget(pedometerTargetListResponse.getCurrentTarget());
                        currentTargetContainer.setVisibility(View.VISIBLE);
                        currentTargetLabel.setVisibility(View.VISIBLE);

                        addTarget.setVisibility(View.GONE);
                    } else {
                        currentTargetContainer.setVisibility(View.GONE);
                        currentTargetLabel.setVisibility(View.GONE);

                        addTarget.setVisibility(View.VISIBLE);
                    }
                    
                    // With no finished targets only the section label is hidden; the list itself
                    // is simply empty.
                    if (pedometerTargetListResponse.getHistory().isEmpty()) {
                        finishedTargetsLabel.setVisibility(View.GONE);
                    }
                }

                // Runs in both branches, including the redirect, so the spinner never outlives the
                // response.
                progressBar.setVisibility(View.GONE);

            } else {
                // A null response shows the no-connection message, then navigates back.
                App.getInstance().alertToast(getContext(), getString(R.string.no_server_connection));
                getActivity().onBackPressed();
            }

        }, getContext());

        // Opens AddTargetFragment the same way the no-targets redirect does, with the intro layout
        // set first and the transaction added to the back stack.
        addTarget.setOnClickListener(view1 -> {
            getActivity().setContentView(R.layout.activity_intro);
            FragmentTransaction transaction =  getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(
                    R.id.contentContainer, AddTargetFragment.newInstance()
            ).addToBackStack("AddTargetFragment");
            transaction.commit();
        });
    }
    
    /**
     * Fills the current-target card. The status badge, and whether the step and realization rows
     * show, depend on whether getAccepted() equals 1.
     */
    private void setCurrentTarget(FundraisingTargetEntity currentTarget) {

        if (currentTarget.getStart() != null) {
            // Converts the server's "yyyy-MM-dd HH:mm:ss" start string into the "dd/MM/yyyy"
            // display form.
            SimpleDateFormat simpleDateFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormatTo = new SimpleDateFormat("dd/MM/yyyy");
            Date startDate = null;
            try {
                startDate = simpleDateFormatFrom.parse(currentTarget.getStart());
            } catch (ParseException e) {
                // A start string that does not match the input pattern aborts with an unchecked
                // exception instead of showing a placeholder.
                throw new RuntimeException(e);
            }
            this.startDate.setText(simpleDateFormatTo.format(startDate));
        } else {
            // A missing start date is shown as a single dash.
            this.startDate.setText("-");
        }
        this.usersInTarget.setText(this.getFormatedAmount(currentTarget.getUsersInTarget()));
        this.stepsTarget.setText(this.getFormatedAmount(currentTarget.getTargetSteps()));
        // The donation is divided by 100 with integer division before formatting, so 12345 becomes
        // 123 followed by the PLN string resource.
        this.donation.setText(MessageFormat.format(
                "{0} {1}",
                this.getFormatedAmount(currentTarget.getDonation() / 100),
                this.getString(R.string.pln)
        ));

        // Only the value 1 shows the user's steps and percentage with a green in-progress badge;
        // any other value hides those rows and shows an orange waiting badge.
        if (currentTarget.getAccepted() == 1) {
            this.userSteps.setText(
                    this.getFormatedAmount(currentTarget.getUserSteps())
            );

            // The steps ratio is computed in double and truncated to an int percent: 4500 of 6000
            // gives 75, and 2 of 3 gives 66.
            Integer realization = (int) ((double) currentTarget.getUserSteps() / currentTarget.getTargetSteps() * 100);

            this.realization.setText(MessageFormat.format("{0}%", realization));

            this.status.setText(this.getString(R.string.in_progress));
            this.status.setBackgroundResource(R.drawable.rounded_green_button);
        } else {
            this.userSteps.setVisibility(View.GONE);
            this.userStepsLabel.setVisibility(View.GONE);
            this.realization.setVisibility(View.GONE);
            this.realizationLabel.setVisibility(View.GONE);

            this.status.setText(this.getString(R.string.wait_to_accept));
            this.status.setBackgroundResource(R.drawable.rounded_orange_button);
        }
        
    }

    /**
     * Looks up every widget in the inflated fragment_pedometer layout and stores it in the
     * matching field.
     */
    private void setViews(View view) {
        this.mainContainer          = view.findViewById(R.id.main_container);
        this.currentTargetContainer = view.findViewById(R.id.current_target_container);
        this.addTarget              = view.findViewById(R.id.add_new_target);
        this.recyclerView           = view.findViewById(R.id.finished_targets_rv);

        this.startDate          = view.findViewById(R.id.start_date);
        this.stepsTarget        = view.findViewById(R.id.steps_target);
        this.usersInTarget      = view.findViewById(R.id.users_in_target);
        this.donation           = view.findViewById(R.id.donation);
        this.userStepsLabel     = view.findViewById(R.id.users_steps_label);
        this.userSteps          = view.findViewById(R.id.users_steps);
        this.realizationLabel   = view.findViewById(R.id.realization_label);
        this.realization        = view.findViewById(R.id.realization);

        this.finishedTargetsLabel   = view.findViewById(R.id.finished_targets_label);
        this.currentTargetLabel     = view.findViewById(R.id.current_target_label);

        this.status = view.findViewById(R.id.status);

        this.progressBar = view.findViewById(R.id.loading_progressbar);
    }
    
    /**
     * Formats an integer by passing it, with a space character as the second argument, to a new
     * DecimalFormatHelper on each call.
     */
    protected String getFormatedAmount(int amount) {
        DecimalFormatHelper decimalFormatHelper = new DecimalFormatHelper();
        return decimalFormatHelper.getString(amount, ' ');
    }
}
