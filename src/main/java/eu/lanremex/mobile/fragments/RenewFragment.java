/*
 * Lets the user pick a subscription to renew for the animal passed in the arguments, optionally
 * enter a promo code, and move on to RenewSummaryFragment. The subscription list comes from
 * ShopVolleyRequests. Tapping an item calls processOnClick, which stores the price, subscription
 * id and list position on this fragment. Pressing next requires a chosen subscription, validates
 * any promo code through AnimalsVolleyRequests, sets finalPrice and opens the summary. The summary
 * gets no arguments: it reads finalPrice, subscriptionId, animal and the promo code field back
 * through the static getInstance, which holds the last-constructed fragment.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.SubscriptionAdapter;
import eu.lanremex.mobile.adapters.interfaces.SubscriptionOnClickListener;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.Backend;
import eu.lanremex.mobile.requests.volley.AnimalsVolleyRequests;
import eu.lanremex.mobile.requests.volley.ShopVolleyRequests;
import eu.lanremex.mobile.utils.ConvertCurrencyToSymbol;

import java.text.MessageFormat;

public class RenewFragment extends Fragment implements SubscriptionOnClickListener {

    private Animal animal;

    private TextView animalName;
    private TextView animalChip;
    private ImageView animalPhoto;
    private TextView animalOwner;
    private RecyclerView recyclerView;
    private EditText promoCode;
    private Button next;
    private TextView toPayValue;
    /**
     * Formatted amount text, kept so it can be shown again when the view is rebuilt and the list
     * reloads.
     */
    private String toPay;
    /**
     * Price of the selected subscription, parsed from its locale value, and the base from which
     * finalPrice is worked out.
     */
    private Long price;
    private Long subscriptionId;
    private Long finalPrice;
    /**
     * Adapter position of the chosen subscription. It is handed to each new adapter so the
     * selection survives a rebuilt view, and it is null until something is picked.
     */
    private Integer selectedPosition;


    public Long getSubscriptionId() {
        return this.subscriptionId;
    }

    public void setSubscriptionId(final Long subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public EditText getPromoCode() {
        return this.promoCode;
    }

    public void setPromoCode(final EditText promoCode) {
        this.promoCode = promoCode;
    }

    public Long getFinalPrice() {
        return this.finalPrice;
    }

    public void setFinalPrice(final Long finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Animal getAnimal() {
        return this.animal;
    }

    public void setAnimal(final Animal animal) {
        this.animal = animal;
    }


    /**
     * Every construction, including one made by the system, replaces the shared instance that
     * getInstance returns.
     */
    public RenewFragment() { instance = this; }

    public static RenewFragment newInstance() {
        return (instance = new RenewFragment());
    }

    // Returns the current instance, creating one if none exists
    public static RenewFragment getInstance() {
        return (RenewFragment.instance == null) ? RenewFragment.newInstance() : RenewFragment.instance;
    }
    /**
     * Shared with RenewSummaryFragment through getInstance.
     */
    static RenewFragment instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_renew, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must carry the Animal serialized under its class name; the header views
        // below are filled from it.
        this.animal = (Animal) getArguments().getSerializable(Animal.class.getName());
        this.animalName = view.findViewById(R.id.animalName);
        this.animalChip = view.findViewById(R.id.animalChip);
        this.animalPhoto = view.findViewById(R.id.animalPhoto);
        this.animalOwner = view.findViewById(R.id.animalOwner);

        ((View) view.findViewById(R.id.renew_main_container)).setVisibility(View.VISIBLE);
        this.animalName.setText(animal.getAName());
        this.animalChip.setText(animal.getAChipNumber());
        this.animalOwner.setText(MessageFormat.format("{0} {1}", animal.getOFirstName(), animal.getOLastName()));

        if( this.animal.getPhotoUrl() != null) {
            // Rewrites the local development host to the development server address
            Picasso.get().load(this.animal.getPhotoUrl().replace("http://devhost.example", Backend.getAddress()))
                    .error(R.drawable.paw).into(this.animalPhoto);
        }

        this.promoCode = view.findViewById(R.id.promoCodeEdit);
        this.next = view.findViewById(R.id.next);
        this.toPayValue = view.findViewById(R.id.toPayValue);
        this.recyclerView = view.findViewById(R.id.subscription_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loads products of type animalSubscription. The callback builds the adapter with this
        // fragment as click listener and the stored position, then shows the pay amount again if
        // one was chosen earlier.
        ShopVolleyRequests.getShopObjectsByType(shopObjectResponse -> {
            SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(shopObjectResponse, this, selectedPosition);
            recyclerView.setAdapter(subscriptionAdapter);

            if(this.toPay != null) {
                this.toPayValue.setText(this.toPay);
            }
        }, getContext(), "animalSubscription");

        this.next.setOnClickListener(v -> {
            Log.d("TAG245", "onClick: ");
            // Nothing proceeds until processOnClick has set subscriptionId; otherwise the user is
            // alerted.
            if (subscriptionId != null) {
                // A non-empty code is checked on the server first. An empty field goes straight on
                // at full price.
                if (!this.promoCode.getText().toString().equals("")) {

                    AnimalsVolleyRequests.isPromoCodeValid((status, promoCodeItem) -> {
                        if (status) {

                            if(promoCodeItem != null) {
                                // The discount uses whole-number long arithmetic. Price 5000 at 20
                                // percent gives 5000 - 100000 / 100 = 4000, and 999 at 15 percent
                                // gives 999 - 14985 / 100 = 999 - 149 = 850. If the check passes
                                // with no item, finalPrice keeps its previous value.
                                finalPrice = price - price * promoCodeItem.getPercentValue().intValue() / 100L;
                            }
                            FragmentTransaction renewSummary = getActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            // The summary replaces contentContainer and joins the back stack, so
                            // going back returns to this same fragment with its fields intact.
                            renewSummary.replace(R.id.contentContainer, new RenewSummaryFragment()).addToBackStack("RenewSummaryFragment");
                            renewSummary.commit();
                        } else {
                            App.getInstance().alertToast(getContext(), "Kod promocyjny jest nieprawidłowy");
                        }
                    }, getContext(), promoCode.getText().toString(), subscriptionId);
                } else {
                    // Without a code, the final price is the list price.
                    finalPrice = price;
                    FragmentTransaction renewSummary = getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    renewSummary.replace(R.id.contentContainer, new RenewSummaryFragment()).addToBackStack("RenewSummaryFragment");
                    renewSummary.commit();
                }
            } else {
                App.getInstance().alertToast(getContext(), "Proszę wybrać subskrypcję");
            }
        });


    }

    @Override
    public void processOnClick(GiftshopProduct giftshopProduct, Integer selectedPostion) {
        toPay =  MessageFormat.format("{0} {1}",
                GrToZlHelper.change(giftshopProduct.getLocale().getValue()),
                ConvertCurrencyToSymbol.getSymbol(giftshopProduct.getLocale().getCurrency())
        );
        price =  Long.parseLong(giftshopProduct.getLocale().getValue());
        this.toPayValue.setText(toPay);
        this.subscriptionId = giftshopProduct.getId();
        this.selectedPosition = selectedPostion;
    }
}
