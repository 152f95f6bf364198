/*
 * Registration step where the user enters an optional whole-number donation before the price is
 * checked with the server. Pressing next converts the amount, stores it in RegistrationForm and
 * sends all form data to UsersRequests.getPrice. A successful reply advances the activity, unless
 * it says a promo code was sent but is invalid. The amount is also stored on pause, so it is kept
 * when the step is left by other means.
 */
package eu.lanremex.mobile.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.UserResponse;

public class FragmentRegistrationDonate extends AbstractStepFragment {
    EditText donation;
    Button next;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_donate, container, false);


        donation = (EditText) view.findViewById(R.id.doanation);



        next = (Button) view.findViewById(R.id.next);



        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationForm.getInstance().setDonationPrice(getDonationInGr());

                getPrice();
            }
        });
    }

    protected void getPrice()
    {
        // The context is cast to RegistrationActivity, so this step must be hosted by that
        // activity; the same instance is used in both listeners to hide the loader.
        RegistrationActivity activity = (RegistrationActivity) this.getContext();
        activity.getActivityHelper().showLoader();

        HttpRequest request = new UsersRequests(this.getContext()).getPrice(RegistrationForm.getInstance().getData());

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activity.getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();

                activity.getActivityHelper().hideLoader();

                // An unsuccessful response shows a generic error toast, while the failed-response
                // listener shows the cannot-connect message.
                if (response.isSuccess()) {
                    // Only the sent-and-invalid pair blocks progress; no promo code, or a valid
                    // one, goes on to activity.next.
                    if (((UserResponse) response.getData()).isPromoCodeSent() && !((UserResponse) response.getData()).isPromoCodeValid()) {
                        App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.promo_code_incorrect));
                    }
                    else {
                        activity.next();
                    }
                }
                else {
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });
        request.execute();
    }

    /**
     * Empty text gives 0; otherwise the entered number is multiplied by 100, so "25" becomes 2500.
     * Integer.parseInt throws NumberFormatException for text that is not an integer.
     */
    protected int getDonationInGr()
    {
        String price = donation.getText().toString();
        if (price == null || price.isEmpty()) {
            return 0;
        }
        else {
            return Integer.parseInt(price) * 100;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        RegistrationForm.getInstance().setDonationPrice(getDonationInGr());
    }

}
