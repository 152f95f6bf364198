/*
 * Lets the user pick a subscription plan for a microchip transfer, optionally apply a promo code,
 * and continue to the summary screen. The plan list is loaded from the server into a RecyclerView,
 * and the adapter reports each pick back through processOnClick, which stores the price and id.
 * The promo field and the Next button both check the code on the server and compute finalPrice
 * from the discount percentage. The fragment keeps itself in a static instance so the summary
 * fragment can later read the chosen id, price, code, microchip and phone.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.TransferMicrochipActivity;
import eu.lanremex.mobile.adapters.SubscriptionAdapter;
import eu.lanremex.mobile.adapters.interfaces.SubscriptionOnClickListener;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.requests.volley.AnimalsVolleyRequests;
import eu.lanremex.mobile.requests.volley.ShopVolleyRequests;
import eu.lanremex.mobile.utils.ConvertCurrencyToSymbol;

import java.text.MessageFormat;

public class TransferSubscriptionFragment extends Fragment implements SubscriptionOnClickListener {

    private RecyclerView recyclerView;
    private EditText promoCode;
    private Button next;
    /**
     * Stays null until a plan is picked; while null, Next only shows an alert and typing a promo
     * code never reaches the server.
     */
    private Long subscriptionId;
    private TextView toPayValue;
    /**
     * Base price parsed from the picked product's locale value; every discount is computed from
     * it.
     */
    private Long price;
    /**
     * Given to each new adapter, so the highlighted plan is restored when the view is rebuilt, for
     * example on returning from the summary.
     */
    private Integer selectedPosition;
    /**
     * Cached price label, so it can be shown again once the list reloads after the view is
     * rebuilt.
     */
    private String toPay;
    /**
     * The amount the summary screen shows; it is set before each navigation to the summary.
     */
    private Long finalPrice;
    private String microchip;
    private String phone;

    public EditText getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(EditText promoCode) {
        this.promoCode = promoCode;
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Long getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(Long finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getMicrochip() {
        return microchip;
    }

    public void setMicrochip(String microchip) {
        this.microchip = microchip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Shared handle through which TransferSummaryFragment reads this screen's state.
     */
    static TransferSubscriptionFragment instance;

    /**
     * Returns the stored fragment if there is one; otherwise it creates a new one whose fields are
     * all unset.
     */
    public static TransferSubscriptionFragment getInstance() {
        if (instance == null)
            return newInstance();
        else
            return instance;
    }


    public TransferSubscriptionFragment() {
        // Every construction, including one made by the fragment manager, overwrites the shared
        // handle, so the most recently built fragment is the one others read.
        instance = this;
    }

    public static TransferSubscriptionFragment newInstance() {
        instance = new TransferSubscriptionFragment();
        return instance;
    }

    /**
     * Clears the handle, so the next getInstance call builds a fresh fragment.
     */
    public static void kill() {
        if (instance != null) {
            instance = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transfer_subscription, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be TransferMicrochipActivity, or this cast throws ClassCastException.
        ActivityHelper activityHelper = ((TransferMicrochipActivity) getActivity()).getActivityHelper();
        promoCode = view.findViewById(R.id.promoCodeEdit);
        next = view.findViewById(R.id.next);
        toPayValue = view.findViewById(R.id.toPayValue);
        recyclerView = view.findViewById(R.id.subscription_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        activityHelper.showLoader();
        // The callback runs later, once the "animalSubscription" products arrive, and the loader
        // stays visible until then.
        ShopVolleyRequests.getShopObjectsByType(data -> {
            // Passing this as the listener routes row taps to processOnClick.
            SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(data, this, selectedPosition);
            recyclerView.setAdapter(subscriptionAdapter);
            if (toPay != null)
                toPayValue.setText(toPay);
            activityHelper.hideLoader();
        }, getContext(), "animalSubscription");

        next.setOnClickListener(v -> {
            if (subscriptionId != null) {
                // With an empty code the price is taken as-is (the else branch); any other text
                // must first pass the server check.
                if (!promoCode.getText().toString().equals("")) {
                    activityHelper.showLoader();
                    AnimalsVolleyRequests.isPromoCodeValid((isValid, data) -> {
                        if (isValid) {
                            if (data != null) {
                                // The percent is applied to the base price and truncated by
                                // integer division, e.g. price 999 at 15% gives 999*15/100 = 149,
                                // so finalPrice is 850.
                                finalPrice = price - ((price * data.getPercentValue().intValue()) / 100L);
                            }
                            // The summary is only reached after the code is accepted; a rejected
                            // code keeps the user here with an alert.
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            fragmentTransaction
                                    .replace(R.id.contentContainer, TransferSummaryFragment.newInstance())
                                    .addToBackStack("TransferSummaryFragment");
                            fragmentTransaction.commit();
                        } else
                            App.getInstance().alertToast(getContext(), "Kod promocyjny jest nieprawidłowy");
                        activityHelper.hideLoader();
                    }, getContext(), promoCode.getText().toString(), subscriptionId);
                } else {
                    // With no code, the full base price is carried to the summary.
                    finalPrice = price;
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    fragmentTransaction
                            .replace(R.id.contentContainer, TransferSummaryFragment.newInstance())
                            .addToBackStack("TransferSummaryFragment");
                    fragmentTransaction.commit();
                }
            } else
                App.getInstance().alertToast(getContext(), "Proszę wybrać subskrypcję");

        });
        promoCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only codes of five or more characters are checked, and only once a plan is
                // picked; shorter input falls back to showing the base price.
                if (promoCode.getText().toString().length() >= 5 && subscriptionId != null) {
                    activityHelper.showLoader();
                    // Each qualifying keystroke sends its own request, and each reply rewrites the
                    // label from whatever finalPrice it computes.
                    AnimalsVolleyRequests.isPromoCodeValid((isValid, data) -> {
                        if (isValid) {
                            if (data != null) {
                                finalPrice = price - ((price * data.getPercentValue().intValue()) / 100L);
                            }
                        } else {
                            // A rejected code resets the price to the full amount before the label
                            // is rebuilt.
                            finalPrice = price;
                            App.getInstance().alertToast(getContext(), "Kod promocyjny jest nieprawidłowy");
                        }
                        String toPay = MessageFormat.format("{0} {1}", GrToZlHelper.change(finalPrice.longValue()), "zł");
                        toPayValue.setText(toPay);
                        activityHelper.hideLoader();
                    }, getContext(), promoCode.getText().toString().trim(), subscriptionId);
                } else {
                    // If no plan is picked yet, price is null and the label shows 0.
                    String toPay = MessageFormat.format("{0} {1}", GrToZlHelper.change(price != null ? price.longValue() : 0L), "zł");
                    toPayValue.setText(toPay);
                    activityHelper.hideLoader();
                }
            }
        });


    }

    @Override
    public void processOnClick(GiftshopProduct data, Integer position) {
        // The label uses the product's own currency symbol, while the promo paths always append
        // the fixed "zł" suffix.
        toPay = MessageFormat.format("{0} {1}", GrToZlHelper.change(data.getLocale().getValue()),
                ConvertCurrencyToSymbol.getSymbol(data.getLocale().getCurrency()));
        // Long.parseLong throws NumberFormatException if the locale value is not a plain integer
        // string.
        price = Long.parseLong(data.getLocale().getValue());
        toPayValue.setText(toPay);
        subscriptionId = data.getId();
        selectedPosition = position;
    }
}
