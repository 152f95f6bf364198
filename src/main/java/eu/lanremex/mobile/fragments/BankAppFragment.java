/*
 * Lets the user pick a bank from a grid and start a payment for an animal taken from the fragment
 * arguments. After a short delay the bank list is fetched through the repository and shown in
 * three columns; tapping a bank stores its id and makes the send button visible. Pressing send
 * posts the animal id and the chosen bank id, and on success puts the returned order id and
 * redirect URL into the same arguments bundle and swaps in a web fragment. A loader is shown
 * around each request, and each callback first checks that the fragment still has a context.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import eu.lanremex.mobile.OwnerVerificationActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.BanksAdapter;
import eu.lanremex.mobile.adapters.interfaces.BankOnClickListener;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.Bank;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.BlueMediaRepository;
import eu.lanremex.mobile.responses.BankInitiateResponse;
import eu.lanremex.mobile.responses.BankListResponse;

public class BankAppFragment extends Fragment implements BankOnClickListener {

    private Bundle args;
    private RecyclerView recyclerView;
    private Button sendBtn;
    /**
     * Id of the last tapped bank; stays 0 until processOnClick runs and is sent as-is in the
     * initiate request.
     */
    private int bankId = 0;
    private ConstraintLayout mainContainer;

    public BankAppFragment() {
    }

    public static BankAppFragment newInstance() {
        return new BankAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a live reference: the initiate callback writes into this same bundle before
        // passing it on, and it must already hold an "animal" entry.
        this.args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.bank_recycler_view);
        sendBtn = view.findViewById(R.id.initiate_button);
        mainContainer = view.findViewById(R.id.main_container);
        // Hidden until the bank list callback runs, which shows it again on success or on error.
        mainContainer.setVisibility(View.GONE);

        // Assumes the host is OwnerVerificationActivity; any other host makes this cast throw.
        OwnerVerificationActivity activity = (OwnerVerificationActivity) getActivity();
        ActivityHelper activityHelper = activity.getActivityHelper();
        // Captured here because inside the anonymous timer below, this would refer to the timer.
        BankOnClickListener bankOnClickListener = this;

        // Total time and interval are equal, so onTick does nothing and only onFinish matters,
        // once, after 400 ms.
        new CountDownTimer(400, 400) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The fragment may have lost its context while the timer ran; returning here skips
                // the loader and the request.
                if (getContext() == null) return;
                activityHelper.showLoader();
                recyclerView.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                recyclerView.setLayoutManager(gridLayoutManager);

                BlueMediaRepository.bankList(response -> {
                    // Hiding the loader before returning keeps it from staying on screen after the
                    // fragment has gone.
                    if (getContext() == null) {
                        activityHelper.hideLoader();
                        return;
                    }
                    BankListResponse bankListResponse = (BankListResponse) response;
                    // A null response counts as failure and only shows a toast; the container is
                    // still made visible below.
                    if(bankListResponse != null) {
                        BanksAdapter adapter = new BanksAdapter(bankListResponse.getBanks(), bankOnClickListener);
                        recyclerView.setAdapter(adapter);
                    } else {
                        App.getInstance().alertToast(getContext(), getString(R.string.error));
                    }
                    activityHelper.hideLoader();
                    mainContainer.setVisibility(View.VISIBLE);
                }, getContext());
            }
        }.start();

        sendBtn.setOnClickListener(v -> {
            activityHelper.showLoader();

            // A missing "animal" entry gives null here and the next line throws.
            Animal animal = (Animal) args.getSerializable("animal");
            JsonObject bank = new JsonObject();
            bank.addProperty("animalId", animal.getId());
            bank.addProperty("id", bankId);

            BlueMediaRepository.initiate(response -> {
                if (getContext() == null) {
                    activityHelper.hideLoader();
                    return;
                }
                BankInitiateResponse initiateResponse = (BankInitiateResponse) response;
                if(initiateResponse != null) {
                    BankWebFragment bankWebFragment = new BankWebFragment();
                    // These keys are added to the shared bundle, so they also stay in this
                    // fragment's own arguments.
                    args.putString("orderUuid", initiateResponse.getOrderUuid());
                    args.putString("redirectUrl", initiateResponse.getRedirectUrl());
                    bankWebFragment.setArguments(args);

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.contentContainer, bankWebFragment);
                    // Lets back navigation return to the bank list.
                    fragmentTransaction.addToBackStack("BankWebFragment");
                    fragmentTransaction.commit();

                } else {
                    App.getInstance().alertToast(getContext(), getString(R.string.error));
                }

                activityHelper.hideLoader();
            }, getContext(), bank);
        });
    }

    @Override
    public void processOnClick(Bank item, Integer position) {
        Log.d("TAG245", "processOnClick: ");
        // Each tap overwrites the stored id, so the last tapped bank is the one sent.
        bankId = item.getId();
        sendBtn.setVisibility(View.VISIBLE);
    }


}
