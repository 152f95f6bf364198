/*
 * Polls the server until the animal in an order is reported as paid. setData pulls the serialized
 * Order from the Intent, and confirm then sends a paid check for the order's animal id. A paid
 * answer clears the active flag, flags the animal list for refresh and runs the confirmed
 * callback. An unpaid answer schedules confirm again after 5.5 seconds, and an unsuccessful or
 * failed response runs the error callback.
 */
package eu.lanremex.mobile.confirmators;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;

public class ConfirmAnimalRegistration extends AbstractConfirmator {
    public static final int CONFIRMED_RESPONSE_CODE = 12225;
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public ConfirmAnimalRegistration(Context context) {
        super();

        this.context = context;

        // The messages come from string resources, so the Context must be non-null at
        // construction.
        setOnConfirmationInProgressMessage(context.getResources().getString(R.string.payment_confirming));
        setOnConfirmedMessage(context.getResources().getString(R.string.your_aimal_is_active));
        setOnUnableToConfirmMessage(context.getResources().getString(R.string.unable_to_confirm_payment));
    }

    @Override
    public void setData(Intent intent) {
        setOrder((Order) intent.getSerializableExtra("order"));
    }

    @Override
    public void confirm() {
        // Nothing is sent unless an order with a user id is set; the animal id must then parse as
        // a long, or parseLong throws NumberFormatException.
        if(order != null && order.getUserId() !=null){
            HttpRequest request = new AnimalsRequests(getContext()).isPaid(Long.parseLong(order.getAnimalId()));

            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    // Once a poll has confirmed and cleared the flag, any response still in flight
                    // is dropped here.
                    if (!isActive()) {
                        return;
                    }

                    JsonResponse response = getResponse();
                    if (response.isSuccess()) {
                        AnimalsResponse activeResponse = (AnimalsResponse) response.getData();
                        // Without a confirmed callback, a paid answer falls through to the retry
                        // branch.
                        if (activeResponse.isPaid() && getOnConfirmedListener() != null) {
                            setActive(false);
                            Storage.getInstance().setRefreshMyAnimalList(true);
                            getOnConfirmedListener().run();
                        } else if (getOnNotConfirmedListener() != null) {
                            // new Handler() binds to the calling thread's Looper; polling
                            // continues every 5500 ms only while a not-confirmed callback is set.
                            new Handler().postDelayed(() -> confirm(), 5500);
                        }
                    } else {
                        if (getOnErrorListener() != null) {
                            getOnErrorListener().run();
                        }
                    }
                }
            });

            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                if (getOnErrorListener() != null) {
                        getOnErrorListener().run();
                    }
                }
            });
            request.execute();
        }
    }

    @Override
    public int getResultCode() {
        return CONFIRMED_RESPONSE_CODE;
    }
}
