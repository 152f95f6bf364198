/*
 * Lists the user's saved payment card tokens and lets a long press delete one. The card list is
 * fetched when the view is created. Deleting a card first asks for confirmation. After a
 * successful delete, the single row is removed, unless the deleted card was the preferred one, in
 * which case the whole list is fetched again. An ActivityHelper loader is shown while each request
 * runs and hidden in every callback branch.
 */
package eu.lanremex.mobile.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.PayuCardsAdapter;
import eu.lanremex.mobile.adapters.interfaces.PayuCardsOnLongClickListener;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.volley.PayuCardsVolleyRequests;
import eu.lanremex.mobile.responses.payu.entities.PayuTokens;

public class CardManageFragment extends Fragment implements PayuCardsOnLongClickListener {

    RecyclerView recyclerView;
    TextView noCardsInfo;
    private ActivityHelper activityHelper;
    private PayuCardsAdapter adapter;

    public CardManageFragment() {
        // Required empty public constructor
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(final ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }


    public static CardManageFragment newInstance() {
        return new CardManageFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper wraps the host activity, which is attached by onCreate. It drives the loader
        // in all later request callbacks.
        this.setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_manage, container, false);

        // The views are looked up here so they already exist when onViewCreated starts the
        // request.
        recyclerView = view.findViewById(R.id.card_manage_rv);
        noCardsInfo = view.findViewById(R.id.noCardsInfo);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        this.getActivityHelper().showLoader();

        // A null response means the request failed. The toast is shown only while the fragment is
        // still attached, and the loader is hidden in both branches.
        PayuCardsVolleyRequests.getCards(payuCardsResponse -> {
            if (payuCardsResponse != null) {
                // The adapter receives the autopay subscription count and the active tokens, and
                // reports long clicks back to this fragment.
                adapter = new PayuCardsAdapter(payuCardsResponse.getAutopaySubscriptionCount(),
                        payuCardsResponse.getActiveTokens(), this);
                recyclerView.setAdapter(adapter);
                setVisibilty();
            } else if (getContext() != null) {
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
            }
            this.getActivityHelper().hideLoader();
        }, getContext());
    }

    /**
     * Needs an adapter to be set, because it reads its item count. For example, 0 items hides the
     * list and shows the no-cards message.
     */
    public void setVisibilty() {
        int items = recyclerView.getAdapter().getItemCount();

        recyclerView.setVisibility(items > 0 ? View.VISIBLE : View.GONE);
        noCardsInfo.setVisibility(items > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void processLongClick(PayuTokens payuTokens, Integer selectedPostion) {


        // The dialog title puts the masked card number into an HTML-formatted string.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(Html.fromHtml(String.format(getString(R.string.card_delete_confirm_title),
                        payuTokens.getCardNumberMasked())))
                .setPositiveButton(R.string.yes, (dialog, which) -> {

                    this.getActivityHelper().showLoader();
                    PayuCardsVolleyRequests.deleteCard(response -> {
                        Log.d("TAG245", "processData: ");
                        if (response != null) {
                            // For the preferred card, the full list is fetched again instead of
                            // removing one row. The loader stays visible until that second request
                            // answers.
                            if (payuTokens.getPreferred()) {
                                PayuCardsVolleyRequests.getCards(payuCardsResponse -> {
                                    if (payuCardsResponse != null) {
                                        adapter = new PayuCardsAdapter(payuCardsResponse.getAutopaySubscriptionCount(),
                                                payuCardsResponse.getActiveTokens(), this);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                                    }
                                    this.getActivityHelper().hideLoader();
                                }, getContext());
                            } else {
                                // Removes the row at the position captured when the long press
                                // happened.
                                adapter.removeItem(selectedPostion);
                                getActivityHelper().hideLoader();
                            }
                        } else {
                            if (getContext() != null) {
                                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                            }
                            getActivityHelper().hideLoader();
                        }


                    }, getContext(), payuTokens);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> Log.d("TAG245", "onClick: "));


        // Only the preferred card gets the extra explanation in the confirmation dialog.
        if (payuTokens.getPreferred()) {
            builder.setMessage(getString(R.string.card_delete_confirm_desc));
        }
        final AlertDialog dialog = builder.create();

        dialog.show();
    }
}
