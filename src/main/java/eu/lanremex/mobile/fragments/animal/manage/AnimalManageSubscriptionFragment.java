/*
 * Presents the subscription step of the animal manage flow, or skips it. Once the view exists it
 * asks UsersVolleyRequests.isFree. For clinic accounts or free users it marks the host activity
 * free, clears the subscription product id on the shared AnimalForm singleton and advances at
 * once. Otherwise it loads the "animalSubscription" shop objects into a list. Row clicks come back
 * through processOnClick, which records the chosen product, its price and the text to show. The
 * next button then copies the choice into AnimalForm, applying a validated promo code's percentage
 * to the price before advancing.
 */
package eu.lanremex.mobile.fragments.animal.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.SubscriptionAdapter;
import eu.lanremex.mobile.adapters.interfaces.SubscriptionOnClickListener;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.requests.volley.AnimalsVolleyRequests;
import eu.lanremex.mobile.requests.volley.ShopVolleyRequests;
import eu.lanremex.mobile.requests.volley.UsersVolleyRequests;
import eu.lanremex.mobile.utils.ConvertCurrencyToSymbol;

import java.text.MessageFormat;

/**
 * @noinspection ALL
 */
public class AnimalManageSubscriptionFragment  extends AbstractStepFragment implements SubscriptionOnClickListener {
    /**
     * Working price of the clicked product, in the units of its locale value; reset to
     * originalPrice when the promo field is left empty.
     */
    private Long price;
    /**
     * Undiscounted price of the last clicked product, kept so an earlier discount can be undone.
     * It is set together with subscriptionId, so it is non-null whenever subscriptionId is.
     */
    private Long originalPrice;
    /**
     * First bound in onCreateView to R.id.promoCode, then rebound to R.id.promoCodeEdit on the
     * paid path; the next button reads the later binding.
     */
    EditText promoCode;
    private RecyclerView recyclerView;
    /**
     * Display text for the amount due, held in the fragment so a recreated list view can show it
     * again.
     */
    private String toPay;
    private TextView toPayValue;
    private Button next;
    private Long subscriptionId;
    /**
     * Adapter position of the clicked row, handed to each new SubscriptionAdapter so the selection
     * can be drawn again; null until a row is clicked.
     */
    private Integer selectedPosition;

    public static AnimalManageSubscriptionFragment newInstance() {
        AnimalManageSubscriptionFragment fragment = new AnimalManageSubscriptionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animal_manage_subscription, container, false);
        promoCode = view.findViewById(R.id.promoCode);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the host is AnimalManageActivity; the cast fails otherwise.
        ActivityHelper activityHelper = ((AnimalManageActivity) getActivity()).getActivityHelper();

        // The loader stays up until the isFree answer or the shop list arrives; each path below
        // hides it.
        activityHelper.showLoader();

        UsersVolleyRequests.isFree(isFree -> {
                // Clinic accounts skip payment even when isFree is false.
                if(App.getInstance().isClinicAccountType(getContext()) || isFree) {
                    ((AnimalManageActivity) getActivity()).setIsFree(true);
                    activityHelper.hideLoader();
                    // The product id is reset to null before advancing, so the form carries no
                    // subscription on this path.
                    AnimalForm.getInstance().setSubscriptionProductId(null);
                    next();
                } else {
                    promoCode = view.findViewById(R.id.promoCodeEdit);
                    next = view.findViewById(R.id.next);

                    toPayValue = view.findViewById(R.id.toPayValue);

                    recyclerView = view.findViewById(R.id.subscription_rv);

                    recyclerView.setHasFixedSize(true);

                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                    // The subscription container is made visible only on the paid path.
                    view.findViewById(R.id.subscription_main_container).setVisibility(View.VISIBLE);

                    ShopVolleyRequests.getShopObjectsByType(shopObjects -> {
                        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(shopObjects, this, selectedPosition);
                        recyclerView.setAdapter(subscriptionAdapter);
                        if(toPay != null) {
                            toPayValue.setText(toPay);
                        }

                        activityHelper.hideLoader();
                    }, getContext(), "animalSubscription");

                    // Without a chosen subscription only a toast is shown. With a promo code, the
                    // server check decides whether to advance. With an empty code, any earlier
                    // discount is undone and the step advances.
                    next.setOnClickListener(e -> {
                        activityHelper.showLoader();
                        if(subscriptionId != null) {
                            AnimalForm.getInstance().setSubscriptionProductId(subscriptionId);
                            if(!promoCode.getText().toString().equals("")) {
                                // The loader is hidden after the callback for both valid and
                                // invalid codes, but the step only advances on a valid one.
                                AnimalsVolleyRequests.isPromoCodeValid((isValid, promoCodeObj) -> {
                                    if(isValid) {
                                        if(promoCodeObj != null) {
                                            // Long arithmetic with integer division truncates
                                            // fractions: price 999 at 15 percent gives 999*15/100
                                            // = 149, so 850 is stored. Only the form price
                                            // changes, not the price field. A valid code with a
                                            // null object keeps the price set in processOnClick.
                                            AnimalForm.getInstance().setPrice(price - price * promoCodeObj.getPercentValue().intValue() / 100L);
                                        }
                                        AnimalForm.getInstance().setPromoCode(promoCode.getText().toString());
                                        next();
                                    } else {
                                        App.getInstance().alertToast(getContext(), "Kod promocyjny jest nieprawidłowy");
                                    }
                                    activityHelper.hideLoader();
                                }, getContext(), promoCode.getText().toString(), subscriptionId);
                            } else {
                                // The form price is restored only when an earlier discount changed
                                // it; originalPrice is non-null here because subscriptionId is.
                                if(AnimalForm.getInstance().getPrice() != originalPrice.longValue()) {
                                    price = originalPrice;
                                    AnimalForm.getInstance().setPrice(originalPrice);
                                    AnimalForm.getInstance().setPromoCode(null);
                                }
                                activityHelper.hideLoader();
                                next();
                            }
                        } else {
                            activityHelper.hideLoader();
                            App.getInstance().alertToast(getContext(), "Proszę wybrać subskrypcję");
                        }
                    });
                }
            }, getContext());
    }

    @Override
    public void processOnClick(GiftshopProduct giftshopProduct, Integer selectedPostion) {
        toPay = MessageFormat.format("{0} {1}", GrToZlHelper.change(giftshopProduct.getLocale().getValue()), ConvertCurrencyToSymbol.getSymbol(giftshopProduct.getLocale().getCurrency()));
        // The locale value must be a whole number; Long.parseLong throws NumberFormatException on
        // any decimal point or other non-digit text.
        price = Long.parseLong(giftshopProduct.getLocale().getValue());
        originalPrice = Long.parseLong(giftshopProduct.getLocale().getValue());
        // Each click resets the form price to the undiscounted value, dropping any discount
        // applied before.
        AnimalForm.getInstance().setPrice(Long.parseLong(giftshopProduct.getLocale().getValue()));
        // toPayValue is bound only on the paid path, which is also the only place the adapter that
        // calls this method is created.
        toPayValue.setText(toPay);
        subscriptionId = giftshopProduct.getId();
        selectedPosition = selectedPostion;
    }
}
