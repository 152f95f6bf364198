/*
 * Lets the user pick a subscription product from a list loaded from the server and optionally
 * enter a promo code, keeping both in the RegistrationForm singleton and showing the price that
 * results. onCreateView binds the views, and onViewCreated then starts the asynchronous product
 * load and wires up the promo field and the next button. Picking a product or editing the code
 * both go through updatePromoCode. That method drops the stored code, asks the server to validate
 * the new one when it is long enough, and ends in updatePrice, which reads only form state. The
 * step advances only once a product is stored.
 */
package eu.lanremex.mobile.fragments.registration;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.adapters.SubscriptionAdapter;
import eu.lanremex.mobile.adapters.interfaces.SubscriptionOnClickListener;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.helpers.PriceHelper;
import eu.lanremex.mobile.requests.volley.AnimalsVolleyRequests;
import eu.lanremex.mobile.requests.volley.ShopVolleyRequests;

import java.text.MessageFormat;

public class FragmentRegistrationSubscription extends AbstractStepFragment implements SubscriptionOnClickListener {

    protected RecyclerView recyclerView;
    protected Button next;
    protected TextView toPayValue;
    protected EditText promoCodeEdit;

    /**
     * Blocks the inherited next() until a subscription product is stored in the form; until then a
     * toast asks the user to choose one.
     */
    protected View.OnClickListener nextOnClickListener = view -> {
        if (RegistrationForm.getInstance().getSubscriptionProduct() == null) {
            App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.choose_subscription));
        } else {
            next();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_animal_manage_subscription, container, false);
        // The fields must be bound here because onViewCreated and every later method use them
        // without null checks.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadSubscriptions();
        // Runs after every edit, so each keystroke discards any accepted code until the server
        // confirms the new text.
        promoCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePromoCode();
            }
        });
        next.setOnClickListener(nextOnClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the label from the form singleton each time the step becomes visible, so it
        // matches the stored product and promo code.
        updatePrice();
    }


    protected void loadSubscriptions() {
        // Assumes the host is RegistrationActivity; the loader stays visible until the product
        // callback hides it.
        ActivityHelper activityHelper = ((RegistrationActivity) getActivity()).getActivityHelper();
        activityHelper.showLoader();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Fetches products of type "animalSubscription"; the adapter gets this fragment as its
        // click listener, so selections arrive in processOnClick.
        ShopVolleyRequests.getShopObjectsByType((giftshopProducts) -> {
            SubscriptionAdapter adapter = new SubscriptionAdapter(giftshopProducts, this, null);

            // Reselects the product already stored in the form, so the highlight survives
            // returning to this step.
            adapter.selectByObject(RegistrationForm.getInstance().getSubscriptionProduct());
            recyclerView.setAdapter(adapter);
            activityHelper.hideLoader();
        }, getContext(), "animalSubscription");

    }

    @Override
    public void processOnClick(GiftshopProduct giftshopProduct, Integer selectedPostion) {
        // Promo validity is checked against the product id, so changing the product re-runs
        // validation.
        RegistrationForm.getInstance().setSubscriptionProduct(giftshopProduct);
        updatePromoCode();
    }

    protected void updatePrice() {
        String price = MessageFormat.format("{0} {1}", GrToZlHelper.change(PriceHelper.getTotalPriceWithDiscount(RegistrationForm.getInstance().getSubscriptionProduct(), RegistrationForm.getInstance().getPromoCode())), "zł");
        toPayValue.setText(price);
    }

    /**
     * Clears the form's promo code first so the price never uses a code that was valid for earlier
     * text or another product. For example, "AB" (2 trimmed chars) gives an undiscounted price
     * with no request, while "SPRING" (6 chars) with a product selected triggers a server check.
     */
    protected void updatePromoCode() {
        int promoCodeLength = promoCodeEdit.getText().toString().trim().length();
        RegistrationForm.getInstance().setPromoCode(null);
        // Only an empty field removes an earlier invalid-code error; a short non-empty code keeps
        // it.
        if(promoCodeLength == 0) {
            promoCodeEdit.setError(null);
        }

        // Codes under five trimmed characters, or no selected product, skip the server and price
        // without a discount.
        if (promoCodeLength < 5 || RegistrationForm.getInstance().getSubscriptionProduct() == null) {
            updatePrice();
        } else {
            ActivityHelper activityHelper =  getActivityHelper();
            activityHelper.showLoader();

            AnimalsVolleyRequests.isPromoCodeValid((isValid, promoCode) -> {
                // Stores the code returned by the server only when it is valid. In both cases the
                // price is refreshed and the loader hidden.
                if(isValid) {
                    RegistrationForm.getInstance().setPromoCode(promoCode);
                } else {
                    promoCodeEdit.setError(getContext().getResources().getString(R.string.invalid_promo_code));
                }
                updatePrice();
                activityHelper.hideLoader();
            }, getContext(),
            promoCodeEdit.getText().toString().trim(),
                    RegistrationForm.getInstance().getSubscriptionProduct().getId());
        }

    }

    protected ActivityHelper getActivityHelper() {
        return ((RegistrationActivity) getActivity()).getActivityHelper();
    }

    /**
     * The ids must exist in fragment_animal_manage_subscription, or the fields stay null.
     */
    private void bindViews(View rootView) {
        this.recyclerView = rootView.findViewById(R.id.subscription_rv);
        this.toPayValue = rootView.findViewById(R.id.toPayValue);
        this.promoCodeEdit = rootView.findViewById(R.id.promoCodeEdit);
        this.next = rootView.findViewById(R.id.next);
    }

}
