/*
 * The loyalty landing screen shows the total from the server's chips-to-get request and offers two
 * buttons. One button opens an info dialog. The other opens DefaultToolbarActivity, which is told
 * through extras to host FragmentCode under a generate-code title. The first time this screen is
 * shown for the host activity, it also opens HowItWorksActivity. A flag in that activity's private
 * preferences records this so the intro is not shown again.
 */
package eu.lanremex.mobile.fragments.loyality;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.lanremex.mobile.DefaultToolbarActivity;
import eu.lanremex.mobile.HowItWorksActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.dialogs.ChipsInfoDialog;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.LoyalityRequests;
import eu.lanremex.mobile.responses.LoyalityResponse;

public class FragmentLoyality extends Fragment {
    TextView totalToGet;
    Button howToGetChipsBtn, getCode;
    /**
     * Created in onViewCreated; loadTotalToGet uses it for the loader.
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
        View view = inflater.inflate(R.layout.fragment_loyality, container, false);
        totalToGet = view.findViewById(R.id.totalToGet);
        howToGetChipsBtn = view.findViewById(R.id.howToGetChipsBtn);
        getCode = view.findViewById(R.id.getCode);
        // Registers this fragment for options-menu callbacks from the host activity.
        setHasOptionsMenu(true);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must precede loadTotalToGet, which uses the helper for the loader straight away.
        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));

        // The request runs in the background while the click handlers and the intro check below
        // are set up.
        loadTotalToGet();

        howToGetChipsBtn.setOnClickListener(v -> showInfo());

        getCode.setOnClickListener(v -> {
            // The host activity learns what to show from two extras: a title text and the class
            // name of the fragment to host.
            Intent intent = new Intent(getContext(), DefaultToolbarActivity.class);
            intent.putExtra("title", getContext().getResources().getString(R.string.generate_code));
            intent.putExtra("fragment", FragmentCode.class.getName());
            startActivity(intent);
        });

        // Called after the load has started, so the intro activity can open while the total is
        // still loading.
        showFirstTimeInfo();
    }

    protected void showFirstTimeInfo() {
        // getPreferences on the activity returns preferences private to that activity, so the flag
        // is kept separately for each host activity.
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The stored key means the intro was already shown, so true returns early; it defaults to
        // false on the first run.
        Boolean isFirstTime = prefs.getBoolean("PREF_LOYALITY_INTRO_SHOWED", false);
        if (isFirstTime) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_LOYALITY_INTRO_SHOWED", true);
        // commit writes synchronously, so the flag is saved before the intro starts, and a
        // recreated screen skips the intro.
        editor.commit();

        Intent intent  = new Intent(getActivity(), HowItWorksActivity.class);
        startActivity(intent);
    }

    protected void showInfo() {
        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager attaches the dialog to this fragment under the tag
        // chipsInfoDialog.
        FragmentTransaction ft = fm.beginTransaction();
        ChipsInfoDialog dialog = new ChipsInfoDialog();
        dialog.setCancelable(true);
        dialog.show(ft, "chipsInfoDialog");
    }

    protected void loadTotalToGet() {
        getActivityHelper().showLoader();

        LoyalityRequests requests = new LoyalityRequests(getContext());
        // The same request the chips-to-take list uses; only the total is read from it here.
        HttpRequest request = requests.chipsToGet();

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                if (getResponse().isSuccess()) {

                    JsonResponse<LoyalityResponse> response = getResponse();
                    // Only the response total is displayed; the chip list in the same response is
                    // ignored.
                    totalToGet.setText(String.valueOf(response.getData().getTotal()));

                } else {
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                // There is no retry and no detach check on failure; the total is not updated and
                // an error toast is shown.
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
            }
        });

        request.execute();
    }
}
