/*
 * Polls a remote verification status for one order and, once it completes, closes the current
 * activity and opens a results screen showing a positive, negative or error outcome. The order
 * UUID comes from setData or setOrderUuid, and confirm() passes it to
 * BlueMediaRepository.checkStatus. An incomplete result schedules another confirm() three seconds
 * later. An app-wide flag stops the results screen from opening twice, and a storage flag asks for
 * the animal list to be refreshed.
 */
package eu.lanremex.mobile.confirmators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.requests.retrofit.repository.BlueMediaRepository;
import eu.lanremex.mobile.responses.CheckVerificationStatusResponse;

public class ConfirmOwnerVerification extends AbstractConfirmator {
    /**
     * Returned by getResultCode; the results screen is started with this value minus one as its
     * request code.
     */
    public static final int CONFIRMED_RESPONSE_CODE = 12367;
    public static final String POSITIVE = "POSITIVE";
    public static final String NEGATIVE = "NEGATIVE";

    public static final String EXTRA_REDIRECT_URL = "redirectUrl";
    public static final String EXTRA_ORDED_UUID = "orderUuid";
    protected Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected String orderUuid;

    public String getOrderUuid() {
        return orderUuid;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    /**
     * The context must be an Activity, because confirm() casts it to finish the screen and start
     * the results screen.
     */
    public ConfirmOwnerVerification(Context context) {
        super();

        this.context = context;

        setOnConfirmationInProgressMessage(context.getResources().getString(R.string.owner_verification_confirming));
        setOnConfirmedMessage("");
        setOnUnableToConfirmMessage(context.getResources().getString(R.string.unable_to_confirm_owner_verification));
    }

    @Override
    public void confirm() {
        Log.d("TAG245", "confirm: " + getOrderUuid());
        BlueMediaRepository.checkStatus(response -> {
            // Once setActive(false) has run, late responses are ignored, which ends the polling
            // loop.
            if (!isActive()) {
                return;
            }

            CheckVerificationStatusResponse statusResponse = (CheckVerificationStatusResponse) response;

            if (statusResponse != null) {
                // A complete result with no confirmed listener falls through to the else-if
                // branch, so it is polled again.
                if (statusResponse.isVerificationComplete() && getOnConfirmedListener() != null) {
                    Log.d("TAG245", "getOnConfirmedListener: ");

                    // Later completions skip opening the results screen after the first one, but
                    // still deactivate and run the listener.
                    if (!App.getInstance().isResultRefreshed()) {
                        ((Activity) getContext()).finish();
                        Intent confirmationActivityIntent = new Intent(getContext(), ResultsActivity.class);
                        // Status codes: POSITIVE gives 0, NEGATIVE gives 2, and any other status
                        // string gives 1.
                        if (statusResponse.getStatus().equals(POSITIVE)) {
                            confirmationActivityIntent.putExtra("status", 0);
                            confirmationActivityIntent.putExtra("message", getContext().getString(R.string.gratz_excla_mark));
                            confirmationActivityIntent.putExtra("result_message", getContext().getString(R.string.owner_is_confirmed));
                        } else if (statusResponse.getStatus().equals(NEGATIVE)) {
                            confirmationActivityIntent.putExtra("status", 2);
                            confirmationActivityIntent.putExtra("message", getContext().getString(R.string.data_not_verified));
                            confirmationActivityIntent.putExtra("result_message", getContext().getString(R.string.owner_verification_negative));
                        } else {
                            confirmationActivityIntent.putExtra("status", 1);
                            confirmationActivityIntent.putExtra("message", getContext().getString(R.string.error));
                            confirmationActivityIntent.putExtra("result_message", getContext().getString(R.string.verification_error));
                        }
                        confirmationActivityIntent.putExtra("confirmationClass", ConfirmOwnerVerification.class.getName());
                        confirmationActivityIntent.putExtra(EXTRA_ORDED_UUID, getOrderUuid());
                        ((Activity) getContext()).startActivityForResult(confirmationActivityIntent, ConfirmOwnerVerification.CONFIRMED_RESPONSE_CODE - 1);
                        App.getInstance().setResultRefreshed(true);
                    }
                    // Deactivating before the listener runs makes any retry still in the queue
                    // return early.
                    setActive(false);
                    Storage.getInstance().setRefreshMyAnimalList(true);
                    getOnConfirmedListener().run();
                } else if (getOnNotConfirmedListener() != null) {
                    Log.d("TAG245", "confirm: getOnNotConfirmedListener");
                    // Retries only while a not-confirmed listener is set; without one, an
                    // incomplete result ends polling silently.
                    new Handler().postDelayed(() -> confirm(), 3000);
                }
            } else {
                // A null response counts as an error rather than an incomplete verification, so no
                // retry is scheduled.
                if (getOnErrorListener() != null) {
                    Log.d("TAG245", "confirm: getOnErrorListener");
                    getOnErrorListener().run();
                }
            }

            Log.d("TAG245", "processData: " + (statusResponse != null && statusResponse.isVerificationComplete()));

        }, getContext(), getOrderUuid());
    }


    @Override
    public void setData(Intent intent) {
        // Reads the order UUID from the "orderUuid" extra; it is null if the extra is absent.
        setOrderUuid(intent.getStringExtra(EXTRA_ORDED_UUID));
    }

    @Override
    public int getResultCode() {
        return CONFIRMED_RESPONSE_CODE;
    }
}
