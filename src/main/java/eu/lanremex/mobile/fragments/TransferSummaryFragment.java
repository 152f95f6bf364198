/*
 * Shows the amount to pay and, on confirmation, completes the microchip transfer in two chained
 * server calls. It first uploads the first attached file held by TransferMicrochipActivity. Only
 * after that upload succeeds does it send the transfer request with the uploaded file's name and
 * the plan, code, microchip and phone read from TransferSubscriptionFragment's shared instance. A
 * returned order opens OrderActivity and closes the transfer activity.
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
import eu.lanremex.mobile.TransferMicrochipActivity;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.requests.volley.AnimalsVolleyRequests;
import eu.lanremex.mobile.responses.UserResponse;
import eu.lanremex.mobile.utils.ConvertCurrencyToSymbol;
import eu.lanremex.mobile.utils.KeyUri;

import java.text.MessageFormat;

public class TransferSummaryFragment extends Fragment {

    private TextView price;
    private Button save;

    public static TransferSummaryFragment newInstance() {
        return new TransferSummaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_animal_manage_summary, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActivityHelper activityHelper = ((TransferMicrochipActivity) getActivity()).getActivityHelper();
        price = view.findViewById(R.id.price);
        save = view.findViewById(R.id.next);
        // finalPrice is set by the plan screen just before it navigates here; if it were unset,
        // longValue() would throw.
        price.setText(MessageFormat.format("Do zapłaty: {0} {1}",
                GrToZlHelper.change(TransferSubscriptionFragment.getInstance().getFinalPrice().longValue()),
                ConvertCurrencyToSymbol.getSymbol("PLN")));

        // Pressing save again while a request is running starts another upload; nothing here
        // disables the button.
        save.setOnClickListener(c -> {
            activityHelper.showLoader();
            // Only entry 0 of the activity's file state is sent, and it must be a KeyUri or the
            // cast throws.
            HttpRequest request = new UsersRequests(getContext())
                    .sendAttachment(((KeyUri) ((TransferMicrochipActivity) getActivity()).getFileState().get(0)).getUri());
            // A failed upload only hides the loader and shows a connection error; no transfer
            // request is made.
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activityHelper.hideLoader();
                    App.getInstance().alertToast(TransferSummaryFragment.this.getContext(),
                            TransferSummaryFragment.this.getContext().getResources().getString(R.string.cant_connect_to_server));
                }
            });
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    // The upload response carries the server-side file name that the transfer
                    // request needs, which is why the transfer call is nested inside this success
                    // listener.
                    JsonResponse resp = getResponse();
                    AnimalsVolleyRequests.transferMicrochip((data) -> {
                                // A null result means the transfer did not produce an order, so
                                // the user gets a generic error and stays on this screen.
                                if (data != null) {
                                    Log.d("TAG245", "processData: " + data.getId());
                                    Log.d("TAG245", "processData: " + data.getSig());
                                    Intent intent = new Intent(TransferSummaryFragment.this.getActivity(), OrderActivity.class);
                                    // The order id is sent as a string, together with the returned
                                    // signature and a flag marking the order as a transfer.
                                    intent.putExtra("orderId", String.valueOf(data.getId()));
                                    intent.putExtra("signature", data.getSig());
                                    intent.putExtra("isTransfer", true);
                                    activityHelper.hideLoader();
                                    TransferSummaryFragment.this.startActivity(intent);
                                    // The result code is set before finish so the activity that
                                    // launched the transfer flow can read it.
                                    TransferSummaryFragment.this.getActivity().setResult(50082);
                                    TransferSummaryFragment.this.getActivity().finish();
                                } else {
                                    activityHelper.hideLoader();
                                    App.getInstance().alertToast(TransferSummaryFragment.this.getContext(), TransferSummaryFragment.this.getContext().getResources().getString(R.string.error));
                                }
                            }, TransferSummaryFragment.this.getContext(), TransferSubscriptionFragment.getInstance().getSubscriptionId(), TransferSubscriptionFragment.getInstance().getMicrochip(),
                            TransferSubscriptionFragment.getInstance().getPromoCode().getText().toString(),
                            ((UserResponse) resp.getData()).getFile().getFinalName(), TransferSubscriptionFragment.getInstance().getPhone());
                }
            });
            // Both listeners are attached before execute, so neither outcome of the upload goes
            // unhandled.
            request.execute();
        });


    }


}
