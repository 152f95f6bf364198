/*
 * Shows a code fetched from the server's new-code request and lets the user share it as text.
 * onViewCreated creates the activity helper and requests a code at once. The new-code button
 * repeats the request and, on success, overwrites the displayed code. share wraps whatever the
 * code view currently shows between two string resources and hands the result to the system share
 * chooser.
 */
package eu.lanremex.mobile.fragments.loyality;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.LoyalityRequests;
import eu.lanremex.mobile.responses.LoyalityResponse;

public class FragmentCode extends Fragment {
    TextView code;
    Button newCodeBtn;
    Button share;
    /**
     * Set in onViewCreated; loadCode uses it to show and hide the loader.
     */
    protected ActivityHelper activityHelper;

    /**
     * @return the activityHelper
     */
    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    /**
     * @param activityHelper the activityHelper to set
     */
    public void setActivityHelper(final ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code, container, false);
        code = view.findViewById(R.id.code);
        newCodeBtn = view.findViewById(R.id.newCodeBtn);
        share = view.findViewById(R.id.share);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before loadCode, which calls showLoader on the helper immediately.
        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));

        loadCode();

        // Each press sends a new request; a success replaces the code on screen.
        newCodeBtn.setOnClickListener(v -> loadCode());

        share.setOnClickListener(v -> share());

    }

    protected void loadCode() {
        getActivityHelper().showLoader();

        LoyalityRequests requests = new LoyalityRequests(getContext());
        HttpRequest request = requests.getNewCode();

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                // A successful response puts its code into the text view; any other response shows
                // an error toast and leaves the previous code in place.
                if (getResponse().isSuccess()) {

                    JsonResponse<LoyalityResponse> response = getResponse();
                    code.setText(String.valueOf(response.getData().getCode()));

                } else {
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                // Returns without a toast once the fragment is detached, because no context is
                // available for the message.
                if (getContext() == null) {
                    return;
                }
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
            }
        });

        request.execute();
    }

    protected void share() {
        // The message is the first resource, then the displayed code, then " . ", then the second
        // resource; with code 1234 it reads your_promo_code + "1234 . " + your_promo_code2. If no
        // code has loaded yet, the view's initial text is used.
        String code = getContext().getResources().getString(R.string.your_promo_code) + this.code.getText().toString() + " . "
        + getContext().getResources().getString(R.string.your_promo_code2);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, code);
        // The plain-text type lets any app that accepts shared text appear in the chooser.
        intent.setType("text/plain");
        // Wrapping the intent in a chooser makes the system show the app picker each time, here
        // with no title.
        startActivity(Intent.createChooser(intent, null));
    }
}
