/*
 * Shows a list of chips from the server's taken-chips request, with a header giving the number of
 * received chips and a count taken from the response total. onCreateView inflates the layout and
 * looks up the widgets. onViewCreated then creates the activity helper, builds an adapter whose
 * binder is set to received mode, and starts the first load. Each load hides the list, the empty
 * box and the no-connection box and shows a loader; the request's listeners then reveal the list,
 * the empty box, or the no-connection box, whose retry button runs load again. A response that
 * arrives but is not a success only shows an error toast and leaves all three boxes hidden.
 */
package eu.lanremex.mobile.fragments.loyality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.DefaultListAdapter;
import eu.lanremex.mobile.adapters.bindators.LoyalityChipToTakeBinder;
import eu.lanremex.mobile.adapters.viewholders.LoyalityChipToTakeViewHolder;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.LoyalityRequests;
import eu.lanremex.mobile.responses.LoyalityResponse;

import java.util.ArrayList;
import java.util.List;

public class FragmentChipsReceived extends Fragment {
    RecyclerView list;
    DefaultListAdapter recyclerViewAdapter;
    ConstraintLayout noConnectionBox, noResultsBox, pageContainer;
    TextView noResultsMessage, headInfoTxt, headInfoTxt2;
    Button noConnectionBtn;
    /**
     * Created in onViewCreated and used by load and its listeners, so load must not run before it
     * is set.
     */
    protected ActivityHelper activityHelper;

    /**
     * @return the activityHelper
     */
    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    /**
     * @param activityHelper the activityHelper to set
     */
    public void setActivityHelper(final ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_list_with_head_info, container, false);
        list = view.findViewById(R.id.list);
        noConnectionBox = view.findViewById(R.id.noConnectionBox);
        noResultsBox = view.findViewById(R.id.noResultsBox);
        pageContainer = view.findViewById(R.id.pageContainer);
        noResultsMessage = view.findViewById(R.id.noResultsMessage);
        noConnectionBtn = view.findViewById(R.id.noConnectionBtn);
        headInfoTxt = view.findViewById(R.id.headInfoTxt);
        headInfoTxt2 = view.findViewById(R.id.headInfoTxt2);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before load, which calls showLoader on the helper straight away; the cast
        // throws ClassCastException if the host is not an AppCompatActivity.
        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));

        // The adapter has to exist before load, because the success listener writes the chips into
        // it.
        initAdapter();

        load();

        // Retry reruns the whole load, which first hides the no-connection box.
        noConnectionBtn.setOnClickListener(v -> load());

        headInfoTxt.setText( getContext().getResources().getString(R.string.number_of_recieived_chips));
        headInfoTxt2.setVisibility(View.VISIBLE);
        // The dash is a placeholder; only a successful, non-empty response replaces it, so it
        // stays after an empty result, an error or a failure.
        headInfoTxt2.setText("-");

    }

    protected void initAdapter() {
        list.setHasFixedSize(true);
        // Up to 20 rows that scroll off screen are cached and can be shown again without
        // rebinding.
        list.setItemViewCacheSize(20);

        // The list starts empty; load's success listener gives it the response's chips through
        // setItems.
        List<Object> items = new ArrayList<Object>();

        LoyalityChipToTakeBinder bindator = new LoyalityChipToTakeBinder();
        // Setting received to true is the only difference from the adapter built in
        // FragmentChipsToTake.
        bindator.setReceived(true);

        recyclerViewAdapter = new DefaultListAdapter(items);
        // The view holder is given as a class name string, while the row layout is set below as a
        // resource id.
        recyclerViewAdapter.setHolderClassName(LoyalityChipToTakeViewHolder.class.getName());
        recyclerViewAdapter.setBindator(bindator);

        recyclerViewAdapter.setItemLayout(R.layout.recyclerview_item_loyality_chip_to_take);
        list.setAdapter(recyclerViewAdapter);
    }

    protected void load() {
        // With every box hidden, only the loader is visible while the request runs, and a retry
        // clears the no-connection box.
        hideAllBoxes();
        getActivityHelper().showLoader();

        LoyalityRequests requests = new LoyalityRequests(getContext());
        HttpRequest request = requests.getTakenChips();
        // The request's own error display is off, so only the listeners below decide what the user
        // sees.
        request.setShowErrors(false);

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // The loader is hidden before the detach check, so it comes down even when the
                // rest of the handler is skipped.
                getActivityHelper().hideLoader();
                // getContext returns null once the fragment is detached, and the views and
                // resources used below would not be usable.
                if (getContext() == null) {
                    return;
                }
                if (getResponse().isSuccess()) {

                    JsonResponse<LoyalityResponse> response = getResponse();

                    // A null list and an empty list are handled the same way: with zero chips the
                    // message is set, the empty box shows, and the header count stays a dash.
                    if (response.getData().getChips() == null || response.getData().getChips().size() <= 0) {
                        noResultsMessage.setText(getContext().getResources().getString(R.string.no_used_codes));
                        showNoResuts();
                        return;
                    }

                    // The list is made visible before it is filled, and notifyDataSetChanged then
                    // redraws every row for the new set of items.
                    showList();
                    recyclerViewAdapter.setItems(response.getData().getChips());
                    recyclerViewAdapter.notifyDataSetChanged();
                    // The header count is the response's total, not the number of chips in the
                    // list.
                    headInfoTxt2.setText(String.valueOf(response.getData().getTotal()));

                } else {
                    // The boxes stay hidden from the start of load, so the toast is the only
                    // feedback.
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // Transport failure: there is no detach check on this path, and the no-connection
                // box offers a retry.
                getActivityHelper().hideLoader();
                showNoConnectionBox();
            }
        });

        // The listeners run later, when the response arrives.
        request.execute();
    }

    protected void showNoConnectionBox() {
        hideAllBoxes();
        noConnectionBox.setVisibility(View.VISIBLE);
    }

    protected void showNoResuts() {
        hideAllBoxes();
        noResultsBox.setVisibility(View.VISIBLE);
    }

    protected void showList() {
        hideAllBoxes();
        pageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each show method calls this first, so no more than one of the three areas is visible at a
     * time.
     */
    protected void hideAllBoxes() {
        noResultsBox.setVisibility(View.GONE);
        pageContainer.setVisibility(View.GONE);
        noConnectionBox.setVisibility(View.GONE);
    }
}
