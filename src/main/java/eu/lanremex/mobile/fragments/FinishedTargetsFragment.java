/*
 * Shows the user's completed fundraising targets. After a 400 ms delay it requests the completed
 * list from the server, keeps only the targets that also have local pedometer history, and fills a
 * list plus summary totals. The timer callback issues the request and sets up the RecyclerView.
 * The response callback builds the adapter, counts the targets, sums their donations and decides
 * which views are visible. A null response sends the user back and shows a connection toast
 * instead.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.FinishedTargetsAdapter;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.FundraisingTargetRepository;
import eu.lanremex.mobile.responses.FundraisingTargetListResponse;
import eu.lanremex.mobile.utils.DecimalFormatHelper;
import eu.lanremex.mobile.utils.VariationOfWords;

import java.util.ArrayList;
import java.util.List;

public class FinishedTargetsFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView moneyAmount;
    private TextView targetsAmount;
    private TextView targetsLabel;
    private ConstraintLayout mainContainer;
    private ProgressBar progressBar;
    private TextView noResult;
    private ConstraintLayout greenBox1;
    private ConstraintLayout greenBox2;
    private TextView gratzText;

    public static FinishedTargetsFragment newInstance() {

        FinishedTargetsFragment fragment = new FinishedTargetsFragment();
        return fragment;
    }

    public FinishedTargetsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_finished_targets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.finished_targets_rv);
        moneyAmount = view.findViewById(R.id.money_amount);
        targetsAmount = view.findViewById(R.id.targets_amount);
        targetsLabel = view.findViewById(R.id.targets_label);
        mainContainer = view.findViewById(R.id.main_container_finished_targets);
        progressBar = view.findViewById(R.id.progressbar_finish_targets);
        noResult = view.findViewById(R.id.no_results);
        greenBox1 = view.findViewById(R.id.contraintLayout1);
        greenBox2 = view.findViewById(R.id.contraintLayout2);
        gratzText = view.findViewById(R.id.textView1);

        // Stays hidden until the response callback runs, so half-filled totals never appear; that
        // callback makes it visible again on both the success path and the failure path.
        mainContainer.setVisibility(View.GONE);

        // One 400 ms countdown whose interval equals its length works as a one-shot delay; onTick
        // does nothing and all the work happens in onFinish.
        new CountDownTimer(400, 400) {

            public void onTick(long millisUntilFinished) {}

            public void onFinish() {

                progressBar.setVisibility(View.VISIBLE);

                FundraisingTargetRepository.getCompletedList((response) -> {

                    // The callback can arrive after the fragment has been detached; without a
                    // context, getString and the view updates below would throw, so the response
                    // is dropped.
                    if (getContext() == null) { return; }
                    FundraisingTargetListResponse r = (FundraisingTargetListResponse) response;

                    if (r != null) {

                        // Only targets with locally recorded steps are listed and counted; a
                        // server target with no matching history row is left out of both the list
                        // and the totals.
                        List<FundraisingTargetEntity> refactoredList = getRefactoredList(r.getTargets());
                        FinishedTargetsAdapter adapter = new FinishedTargetsAdapter(refactoredList);
                        recyclerView.setAdapter(adapter);

                        DecimalFormatHelper decimalFormatHelper = new DecimalFormatHelper();
                        int totalAmount = refactoredList.size();
                        int allSteps = 0;

                        targetsAmount.setText(decimalFormatHelper.getString(totalAmount, ' '));

                        for (FundraisingTargetEntity object: refactoredList) {

                            allSteps +=  object.getDonation();
                        }

                        // allSteps holds the summed donations, and integer division by 100 drops
                        // the remainder, so a sum of 12345 is shown as 123.
                        moneyAmount.setText(decimalFormatHelper.getString(allSteps/100, ' '));

                        VariationOfWords variationOfWords = new VariationOfWords();

                        // Three localized label variants are passed in this order, and
                        // VariationOfWords returns the label to use for totalAmount.
                        List<String> customVariation = new ArrayList<>();
                        customVariation.add(getString(R.string.target_variation_1));
                        customVariation.add(getString(R.string.target_variation_2));
                        customVariation.add(getString(R.string.target_variation_3));

                        String textView = variationOfWords.getString(totalAmount, customVariation);
                        targetsLabel.setText(textView);

                        // With zero matching targets only the empty-state text is shown, and the
                        // list, both greenBox containers and gratzText are hidden; with one or
                        // more the reverse applies.
                        noResult.setVisibility((totalAmount == 0) ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility((totalAmount == 0) ? View.GONE : View.VISIBLE);
                        greenBox1.setVisibility((totalAmount == 0) ? View.GONE : View.VISIBLE);
                        greenBox2.setVisibility((totalAmount == 0) ? View.GONE : View.VISIBLE);
                        gratzText.setVisibility((totalAmount == 0) ? View.GONE : View.VISIBLE);


                    } else {

                        // A null response counts as a failed connection: the fragment is popped
                        // and a toast reports that there is no server connection.
                        getActivity().onBackPressed();
                        App.getInstance().alertToast(getContext(), getString(R.string.no_server_connection));
                    }
                    mainContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                }, getContext());

                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }
        }.start();
    }

    /**
     * Matches each server target against the local pedometer history grouped by target, copies the
     * stored steps onto it with setYourSteps, and returns the matched targets in server order. The
     * break means the first history row with an equal id wins. An empty history gives an empty
     * list. The passed entities are changed in place. For example, server targets 1, 2 and 3 with
     * history for 3 and 1 give [1, 3].
     */
    private List<FundraisingTargetEntity> getRefactoredList(List<FundraisingTargetEntity> list) {

        List<FundraisingTargetEntity> listToReturn = new ArrayList<>();
        List<UsersPedometerHistoryEntity> listFromDatabase = AppDbHelper.getInstance(getContext()).usersPedometerHistoryDao().getGroupedByTarget();

        for (FundraisingTargetEntity patient: list) {

            for (UsersPedometerHistoryEntity set: listFromDatabase) {

                if (set.getTargetId() == patient.getId()) {
                    patient.setYourSteps(set.getSteps());
                    listToReturn.add(patient);
                    break;
                }
            }

        }

        return listToReturn;
    }
}
