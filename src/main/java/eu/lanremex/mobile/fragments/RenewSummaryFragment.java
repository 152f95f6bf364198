/*
 * Shows the amount due for a subscription renewal and submits that renewal when the user taps the
 * button. The price, subscription id, animal and promo code text all come from the object returned
 * by RenewFragment.getInstance(), so that screen's state drives this summary. On a returned order
 * it opens OrderActivity with the order's id and signature and finishes the host activity;
 * otherwise it shows an error toast.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.requests.volley.AnimalsVolleyRequests;
import eu.lanremex.mobile.utils.ConvertCurrencyToSymbol;

import java.text.MessageFormat;

public class RenewSummaryFragment extends Fragment {

    private TextView price;
    private Button save;

    public RenewSummaryFragment() {
    }

    public static RenewSummaryFragment newInstance() {
        return new RenewSummaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animal_manage_summary, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.price = view.findViewById(R.id.price);
        this.save = view.findViewById(R.id.next);

        // Converts the final price to a long and passes it through GrToZlHelper.change, then
        // appends the symbol that ConvertCurrencyToSymbol returns for "PLN".
        this.price.setText(MessageFormat.format("Do zapłaty: {0} {1}",
                GrToZlHelper.change(RenewFragment.getInstance().getFinalPrice().longValue()),
                ConvertCurrencyToSymbol.getSymbol("PLN")
        ));

        this.save.setOnClickListener( v -> {

            // Sends the renewal with the subscription id, animal and current promo-code text read
            // from RenewFragment at tap time, not at view creation.
            AnimalsVolleyRequests.renewSubscription(order -> {
                // The request may finish after the fragment is detached, and the code below needs
                // the activity.
                if (getActivity() == null) return;

                if (order != null) {
                    Log.d("TAG245", "processData: " + order.getId());
                    // OrderActivity receives the order id as a String extra plus the signature.
                    // The host activity then sets result code 50082 and finishes, so this screen
                    // is not left behind the order screen.
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("orderId", String.valueOf(order.getId()));
                    intent.putExtra("signature", order.getSig());
                    startActivity(intent);
                    getActivity().setResult(50082);
                    getActivity().finish();
                }  else {
                    // A null order is reported with the generic error string, and the user stays
                    // on this screen.
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }, getContext(), RenewFragment.getInstance().getSubscriptionId(), RenewFragment.getInstance().getAnimal(), RenewFragment.getInstance().getPromoCode().getText().toString());
        });
    }
}
