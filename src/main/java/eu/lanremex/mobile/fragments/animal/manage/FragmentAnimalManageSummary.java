/*
 * Shows the amount due for the animal form and wires the final button to send the collected
 * AnimalForm data to the server. The button's listener is chosen once, when the view is created:
 * edit mode sends an update for the loaded animal, otherwise a new save. On a successful response
 * the flow moves to a results or order screen and finishes the host activity with a result code. A
 * failed request or an unsuccessful response shows an error toast instead. The loader is shown on
 * click and hidden first in every response path.
 */
package eu.lanremex.mobile.fragments.animal.manage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.forms.AnimalForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;

import java.text.DecimalFormat;

public class FragmentAnimalManageSummary extends AbstractStepFragment {

    TextView price;
    Button next;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animal_manage_summary, container, false);

        price = view.findViewById(R.id.price);
        next = view.findViewById(R.id.next);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setPrice();
        setSaveListener();
    }

    /////////////////////////////////////////////////////////
    //                      HELPERS                        //
    /////////////////////////////////////////////////////////
    protected void setPrice() {
        // The price is held in cents; zero or a negative value hides the price line and labels the
        // button plain save.
        long priceCents = AnimalForm.getInstance().getPrice();
        Resources res = getActivity().getResources();

        if (priceCents > 0) {
            // Converts cents to units: 2550 becomes 25.5 and "#.00" prints 25.50. Because no
            // integer digit is required, 50 cents prints as .50.
            Double priceFloat = Double.parseDouble(Long.toString(priceCents)) / 100;
            price.setVisibility(View.VISIBLE);

            DecimalFormat df = new DecimalFormat("#.00");
            // The text is the to_pay string, the formatted amount and the pln string, joined by
            // spaces.
            price.setText(res.getString(R.string.to_pay) + " " + df.format(priceFloat) + " " + res.getString(R.string.pln));
            next.setText(getActivity().getResources().getString(R.string.save_and_pay));
        } else {
            price.setVisibility(View.GONE);
            next.setText(getActivity().getResources().getString(R.string.save));
        }
    }

    protected void setSaveListener() {
        // The mode is read once here, so the listener fixed now handles every later click.
        if (((AnimalManageActivity) getActivity()).isEditMode()) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper activityHelper = ((AnimalManageActivity) getActivity()).getActivityHelper();
                    activityHelper.showLoader();

                    // Uses the id of the animal from getAnimalWithFullData, so edit mode requires
                    // that animal to be loaded.
                    HttpRequest request = new AnimalsRequests(getContext()).update(
                            String.valueOf(((AnimalManageActivity) getActivity()).getAnimalWithFullData().getId()),
                            AnimalForm.getInstance().getData()
                    );
                    request.setFailedResponseListener(new ResponseListener() {
                        public void run() {
                            activityHelper.hideLoader();
                            App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
                        }
                    });
                    request.setSuccessResponseListener(new ResponseListener() {
                        public void run() {
                            activityHelper.hideLoader();

                            // The success listener still checks isSuccess; a false flag gets the
                            // same error toast as a failed request.
                            if (this.getResponse().isSuccess()) {
                                // Sets the refresh flag on Storage before leaving, then opens
                                // ResultsActivity with the saved message and finishes with result
                                // code 50081.
                                Storage.getInstance().setRefreshMyAnimalList(true);
                                Intent intent = new Intent(getContext(), ResultsActivity.class);
                                intent.putExtra("message", getContext().getResources().getString(R.string.saved_successfully));
                                startActivity(intent);
                                getActivity().setResult(50081);
                                getActivity().finish();
                            } else {
                                App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
                            }
                        }
                    });
                    request.execute();
                }
            });
        } else {
            // Create mode: both successful outcomes below finish with result code 50082, unlike
            // 50081 in edit mode, and this path does not set the Storage refresh flag.
            next.setOnClickListener((View v) -> {
                ActivityHelper activityHelper = ((AnimalManageActivity) getActivity()).getActivityHelper();
                activityHelper.showLoader();

                HttpRequest request = new AnimalsRequests(getContext()).save(AnimalForm.getInstance().getData());
                request.setFailedResponseListener(new ResponseListener() {
                    public void run() {
                        activityHelper.hideLoader();
                        App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
                    }
                });
                request.setSuccessResponseListener(new ResponseListener() {
                    public void run() {
                        activityHelper.hideLoader();
                        JsonResponse jsonResponse = this.getResponse();
                        if (jsonResponse.isSuccess()) {
                            // A non-null order id sends the user to OrderActivity with the order
                            // id and signature from the response; otherwise ResultsActivity shows
                            // the saved message.
                            if (((AnimalsResponse) jsonResponse.getData()).getOrderId() != null) {
                                Intent intent = new Intent(getActivity(), OrderActivity.class);
                                intent.putExtra("orderId", ((AnimalsResponse) jsonResponse.getData()).getOrderId());
                                intent.putExtra("signature", ((AnimalsResponse) jsonResponse.getData()).getSig());
                                startActivity(intent);
                                getActivity().setResult(50082);
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(getContext(), ResultsActivity.class);
                                intent.putExtra("message", getContext().getResources().getString(R.string.saved_successfully));
                                startActivity(intent);
                                getActivity().setResult(50082);
                                getActivity().finish();
                            }
                        } else {
                            App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
                        }
                    }
                });
                request.execute();
            });
        }
    }
}
