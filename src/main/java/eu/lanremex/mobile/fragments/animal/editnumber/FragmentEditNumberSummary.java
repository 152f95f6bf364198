/*
 * Final step of the number edit: shows whether the change must be paid for and sends the update
 * when the button is pressed. onViewCreated sets the price in the shared AnimalFormEditNumber form
 * to zero, and setPrice then picks the label and button text from that price. setSaveListener
 * wires the button to an updateNumber request built from the host activity's animal id and the
 * form data. A successful response opens ResultsActivity, sets the result code and finishes the
 * host activity. Any failure keeps the user here with an error toast.
 */
package eu.lanremex.mobile.fragments.animal.editnumber;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.lanremex.mobile.EditAnimalNumberActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.forms.AnimalFormEditNumber;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;

import java.text.DecimalFormat;

public class FragmentEditNumberSummary extends AbstractStepFragment {
    TextView price;
    Button next;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_animal_manage_summary, container, false);
        price = (TextView)v.findViewById(R.id.price);
        next = (Button)v.findViewById(R.id.next);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        AnimalFormEditNumber.getInstance().setPrice(0L);
        setPrice();
        setSaveListener();
    }

    protected void setPrice() {
        long cost = AnimalFormEditNumber.getInstance().getPrice();
        Resources r = getActivity().getResources();

        // For example, 12345 becomes 123.45 and is shown between the to_pay and pln strings. The
        // pattern "#.00" drops a zero integer part, so 50 shows as .50. The decimal separator
        // follows the default locale.
        if (cost > 0) {
            // price is stored in minor units
            String tmp = Long.toString(cost);
            Double doubleCost = Double.parseDouble(tmp) / 100;
            price.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("#.00");
            price.setText(r.getString(R.string.to_pay) + " " + df.format(doubleCost) + " " + r.getString(R.string.pln));
            next.setText(getActivity().getResources().getString(R.string.save_and_pay));
        } else {
            price.setVisibility(View.GONE);
            next.setText(getActivity().getResources().getString(R.string.save));
        }
    }

    protected void setSaveListener() {
        next.setOnClickListener((View v) -> {
            EditAnimalNumberActivity activity = (EditAnimalNumberActivity) getActivity();
            // The helper is captured here so both response callbacks can hide the loader through
            // it.
            ActivityHelper activityHelper = activity.getActivityHelper();
            activityHelper.showLoader();

            HttpRequest request = new AnimalsRequests(getContext()).updateNumber(
                String.valueOf(activity.getAnimalWithFullData().getId()),
                AnimalFormEditNumber.getInstance().getData()
            );

            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activityHelper.hideLoader();
                    App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
                }
            });

            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activityHelper.hideLoader();
                    // The success listener can still receive a response that reports failure. Only
                    // isSuccess decides between the results screen and the error toast.
                    if (getResponse().isSuccess()) {

                        Intent resultActivity = new Intent(getContext(), ResultsActivity.class);
                        resultActivity.putExtra("message", getContext().getResources().getString(R.string.saved_successfully));
                        startActivity(resultActivity);
                        // The results screen is started before finish is called on the host
                        // activity, and 50081 is the result code its caller receives.
                        getActivity().setResult(50081);
                        getActivity().finish();
                    } else {
                        App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.error));
                    }
                }
            });

            request.execute();
        });
    }
}
