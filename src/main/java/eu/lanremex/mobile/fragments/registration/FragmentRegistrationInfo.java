/*
 * Introductory registration step that also offers to resume an unpaid registration order. On view
 * creation it reads the last order id and signature from shared preferences and, when both are
 * set, fetches that order. An unpaid order leads to a dialog that opens OrderActivity to finish
 * payment, while a paid order has its saved keys cleared. The next button simply advances to the
 * following step.
 */
package eu.lanremex.mobile.fragments.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.confirmators.ConfirmUserRegistration;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.OrdersRequests;
import eu.lanremex.mobile.responses.OrderResponse;

public class FragmentRegistrationInfo extends AbstractStepFragment {

    Button next;

    /**
     * Limits the resume dialog to once per fragment instance, since findUnfinishedRegistration
     * runs on every onViewCreated.
     */
    protected boolean showAlert = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_info, container, false);

        next = (Button) view.findViewById(R.id.next);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        next.setOnClickListener((view) -> next());

        findUnfinishedRegistration();
    }

    protected void findUnfinishedRegistration()
    {
        SharedPreferences preferences = App.getInstance().getPreferences(getContext());
        String orderId = preferences.getString("last_registration_order_id", null);
        String sig = preferences.getString("last_registration_sig", null);

        // Both keys must be present; if either is missing, no request is made and no loader is
        // shown.
        if (orderId == null || sig == null) {
            return;
        }

        RegistrationActivity activity = (RegistrationActivity) getActivity();
        activity.getActivityHelper().showLoader();

        final HttpRequest request = new OrdersRequests(getContext()).getByIdAndSig(orderId, sig);
        // Errors are suppressed and the failure listener only hides the loader, so a failed lookup
        // leaves the step usable with no message.
        request.setShowErrors(false);

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run()
            {
                activity.getActivityHelper().hideLoader();
                JsonResponse response = getResponse();

                if (response.isSuccess()) {
                    // A null paid value is taken to mean the order is unpaid.
                    if (((OrderResponse) response.getData()).getOrder().getPaid() == null) {
                        finishRegistrationDialog(orderId, sig);

                    }
                    else {
                        SharedPreferences.Editor editor = App.getInstance().getPreferences(getContext()).edit();
                        // Putting null into a SharedPreferences editor removes the key, so the
                        // next visit finds nothing and skips the lookup.
                        editor.putString("last_registration_order_id", null);
                        editor.putString("last_registration_sig", null);
                        editor.apply();
                    }
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run()
            {
                activity.getActivityHelper().hideLoader();
            }
        });
        request.execute();
    }

    protected void finishRegistrationDialog(String orderId, String sig)
    {
        if (!showAlert) {
            return;
        }

        showAlert = false;

        new AlertDialog.Builder(getContext(), R.style.DefaultAlertDialogTheme)
                .setMessage(R.string.do_you_want_to_finish_payment)
                .setPositiveButton(R.string.yes, (DialogInterface di, int i) -> {
                    // OrderActivity receives the order id, the signature and the class name of
                    // ConfirmUserRegistration. The registration activity is then finished, so
                    // going back does not return here.
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("signature", sig);
                    intent.putExtra("confirmationClass", ConfirmUserRegistration.class.getName());

                    startActivity(intent);

                    getActivity().finish();
                })
                .setNegativeButton(R.string.no, (DialogInterface di, int i) -> {
                })
                .show();
    }
}
