/*
 * Fetches the user's loyalty codes from the server and shows them in a list, or shows an
 * empty-result box or a no-connection box instead. onViewCreated creates the activity helper and
 * an adapter with no items, then starts loadUserCodes. The retry button runs the same load again.
 * Each load first hides all three views and shows the loader. The request listeners then hide the
 * loader and either reveal one view or show an error toast. The show methods all go through
 * hideAllBoxes, so at most one of the list and the two boxes is visible at a time.
 */
package eu.lanremex.mobile.fragments.loyality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.DefaultListAdapter;
import eu.lanremex.mobile.adapters.bindators.LoyalityCodeBinder;
import eu.lanremex.mobile.adapters.viewholders.LoyalityCodeViewHolder;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.LoyalityRequests;
import eu.lanremex.mobile.responses.LoyalityResponse;

import java.util.ArrayList;

public class FragmentLoyalityCodes extends Fragment{

    RecyclerView list;
    ConstraintLayout
            noConnectionBox,
            noResultsBox;

    TextView noResultsMessage;
    Button noConnectionBtn;

    /**
     * Created in onViewCreated, so it is null until then, and loadUserCodes calls it straight
     * away.
     */
    protected ActivityHelper activityHelper;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view looked up below is used by the show and hide methods, so none of them may run
        // before this method has returned.
        View view = inflater.inflate(R.layout.fragment_default_list, container, false);

        list = (RecyclerView) view.findViewById(R.id.list);
        noConnectionBox = (ConstraintLayout) view.findViewById(R.id.noConnectionBox);
        noResultsBox = (ConstraintLayout) view.findViewById(R.id.noResultsBox);
        noResultsMessage = (TextView) view.findViewById(R.id.noResultsMessage);
        noConnectionBtn = (Button) view.findViewById(R.id.noConnectionBtn);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This has to come before loadUserCodes, because its first step after hiding the boxes is
        // getActivityHelper().showLoader().
        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));

        // The adapter must exist before any response can arrive, since the success listener calls
        // setItems on it.
        initAdapter();
        loadUserCodes();


        // A retry goes through the full load path, which resets visibility and shows the loader
        // again.
        noConnectionBtn.setOnClickListener(view1 -> {
            loadUserCodes();
        });
    }

    /**
     * Built once in initAdapter, and each successful load swaps its items rather than creating a
     * new adapter.
     */
    DefaultListAdapter recyclerViewAdapter;

    protected void initAdapter(){
        list.setHasFixedSize(true);
        list.setItemViewCacheSize(20);

        // With an empty list the RecyclerView has an adapter before any data arrives, so the list
        // can attach without items.
        ArrayList empty = new ArrayList<>();
        recyclerViewAdapter = new DefaultListAdapter<>(empty);
        // The holder class is given by its name, and the binder and item layout set how each code
        // row is drawn.
        recyclerViewAdapter.setHolderClassName(LoyalityCodeViewHolder.class.getName());
        recyclerViewAdapter.setBindator(new LoyalityCodeBinder());
        recyclerViewAdapter.setItemLayout(R.layout.recyclerview_item_loyality_code);


        list.setAdapter(recyclerViewAdapter);
    }

    protected void loadUserCodes(){
        // Clears whatever state the last load left, so only the loader shows while the request
        // runs.
        hideAllBoxes();
        getActivityHelper().showLoader();
        HttpRequest request = new LoyalityRequests(getContext()).getUserCodes();
        // The request shows no errors of its own, so the two listeners below must cover every
        // outcome.
        request.setShowErrors(false);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                // The success listener also runs when the server reports a failure. In that case
                // only a toast appears, and all three views stay hidden from the start of the
                // load.
                if(getResponse().isSuccess()){
                    JsonResponse loyalityResponse = getResponse();
                    // A null code list and an empty one both lead to the no-results box. For
                    // example, a reply with zero codes shows the no_generated_codes message.
                    if(
                        ((LoyalityResponse)loyalityResponse.getData()).getCodes() != null &&
                        ((LoyalityResponse)loyalityResponse.getData()).getCodes().size() > 0
                    ){
                        showList();
                        // The whole item list is replaced, so notifyDataSetChanged redraws every
                        // row.
                        recyclerViewAdapter.setItems(((LoyalityResponse) loyalityResponse.getData()).getCodes());
                        recyclerViewAdapter.notifyDataSetChanged();
                    }else{
                        noResultsMessage.setText(getContext().getResources().getString(R.string.no_generated_codes));
                        showNoResuts();
                    }
                }else{
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // This runs when no usable response came back, so the retry box is shown rather
                // than a no-results message.
                getActivityHelper().hideLoader();
                showNoConnectionBox();
            }
        });

        request.execute();
    }

    protected void showNoConnectionBox (){
        hideAllBoxes();
        noConnectionBox.setVisibility(View.VISIBLE);
    }

    protected void showNoResuts(){
        hideAllBoxes();
        noResultsBox.setVisibility(View.VISIBLE);
    }

    protected void showList(){
        hideAllBoxes();
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Each show method calls this first, which is what keeps only one state view visible.
     */
    protected void hideAllBoxes(){
        noConnectionBox.setVisibility(View.GONE);
        noResultsBox.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
    }

}
