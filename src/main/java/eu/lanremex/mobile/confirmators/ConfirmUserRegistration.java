/*
 * Polls the server until the user account in an order is reported active. setData reads the
 * serialized Order from the Intent, and confirm sends an activity check for its user id and order
 * id. An active answer stores an auto-auth preference, clears the active flag and runs the
 * confirmed callback. An inactive answer schedules confirm again after three seconds, and an
 * unsuccessful or failed response runs the error callback.
 */
package eu.lanremex.mobile.confirmators;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.UserResponse;

public class ConfirmUserRegistration  extends AbstractConfirmator {
    public static final int CONFIRMED_RESPONSE_CODE = 12224;
    /**
     * Preference key, set to true once the account is confirmed active.
     */
    public static final String PREF_AUTO_AUTH = "autoAuth";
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

    public ConfirmUserRegistration(Context context) {
        super();

        this.context = context;

        setOnConfirmationInProgressMessage(context.getResources().getString(R.string.payment_confirming));
        setOnConfirmedMessage(context.getResources().getString(R.string.your_account_is_active));
        setOnUnableToConfirmMessage(context.getResources().getString(R.string.unable_to_confirm_payment));
    }

    @Override
    public void setData(Intent intent) {
        setOrder((Order) intent.getSerializableExtra("order"));
    }

    @Override
    public void confirm() {
        if(order != null && order.getUserId() !=null){
            // The user id must parse as a long, or parseLong throws NumberFormatException before
            // any request is made.
            HttpRequest request = new UsersRequests(getContext()).isActive(Long.parseLong(order.getUserId()),order.getId());

            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    // Responses that arrive after confirmation has cleared the flag are ignored.
                    if (!isActive()) {
                        return;
                    }

                    JsonResponse response = getResponse();
                    if (response.isSuccess()) {
                        UserResponse activeResponse = (UserResponse) response.getData();
                        if (activeResponse.isActive() && getOnConfirmedListener() != null) {
                            // The preference is written before the flag is cleared and the
                            // callback runs, so code in the callback already sees it through
                            // SharedPreferences.
                            setAutoAuth();

                            setActive(false);
                            getOnConfirmedListener().run();
                        } else if (getOnNotConfirmedListener() != null) {
                            // Retries only while a not-confirmed callback is set; that callback is
                            // never run itself.
                            new Handler().postDelayed(() -> confirm(), 3000);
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

    protected void setAutoAuth() {
        SharedPreferences.Editor preferences = App.getInstance().getPreferences(getContext()).edit();
        preferences.putBoolean(ConfirmUserRegistration.PREF_AUTO_AUTH, true);
        // apply commits to memory at once and writes to disk in the background.
        preferences.apply();
    }

    @Override
    public int getResultCode() {
        return CONFIRMED_RESPONSE_CODE;
    }
}
