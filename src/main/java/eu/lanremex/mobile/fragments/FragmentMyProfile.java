/*
 * Loads the profile returned by UsersRequests.getProfile into a MyProfileForm. onViewCreated
 * builds an ActivityHelper for the host activity, hands it to the form, initialises the form and
 * then calls load. load shows the loader and requests the profile. On success it populates the
 * form from the user data and then the user-details data, records the edited user's id and updates
 * the company state. A failed request or an unsuccessful response closes the host activity and
 * shows a toast.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.forms.MyProfileForm;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.UserResponse;

public class FragmentMyProfile extends Fragment {

    MyProfileForm profileForm;
    ActivityHelper activityHelper;

    public MyProfileForm getProfileForm() {
        return profileForm;
    }

    public void setProfileForm(MyProfileForm profileForm) {
        this.profileForm = profileForm;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The helper is created before the form so that the form and load share the same loader.
        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
        this.profileForm = new MyProfileForm(view, getContext());
        this.profileForm.setActivityHelper(getActivityHelper());
        this.profileForm.init();

        // load must come after init because its callback populates the form.
        load();
    }

    /**
     * Each call shows the loader and sends a new profile request; profileForm and activityHelper
     * must already be set because the callbacks use both.
     */
    public void load() {
        getActivityHelper().showLoader();
        UsersRequests usersRequests = new UsersRequests(getContext());
        HttpRequest httpUserResponse = usersRequests.getProfile();
        httpUserResponse.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivity().finish();
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });
        httpUserResponse.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();
                if (response.isSuccess()) {
                    // The loader is hidden only on this branch; the other paths finish the
                    // activity instead.
                    activityHelper.hideLoader();
                    profileForm.populate(((UserResponse) response.getData()).getUser().getData());
                    profileForm.populate(((UserResponse) response.getData()).getUserDetails().getData());
                    profileForm.setEditedUserId(((UserResponse) response.getData()).getUser().getId());
                    // Check if user was defined as a company.
                    // A non-empty name in the user details marks the profile as a company.
                    String name = ((UserResponse) response.getData()).getUserDetails().getName();
                    if (name != null && !name.equals("")) {
                        // The company flag is only ever switched on here; a null or empty name
                        // leaves the form's current flag as it is.
                        profileForm.setCompany(true);
                    }
                    // Refresh runs on every successful load, after setCompany, so the form
                    // reflects the flag just set.
                    profileForm.refreshFormCompanyState();
                } else {
                    // An unsuccessful response closes the screen like a connection failure, but
                    // shows the generic error message.
                    getActivity().finish();
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });
        httpUserResponse.execute();
    }
}
