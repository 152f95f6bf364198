/*
 * Dialog that collects an e-mail address for the animal held by an OwnerVerificationFragment and
 * saves it on the server. A click sends a JSON body of email and animal id through the
 * repository's saveAnimal call. On success the dialog stores the e-mail on the animal, passes the
 * updated animal to the fragment, the host activity and the activity result, clicks the fragment's
 * bank-app option and closes. On a validation error it shows the server's message on the field.
 * The host must be an OwnerVerificationActivity.
 */
package eu.lanremex.mobile.dialogs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.OwnerVerificationActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.entities.OwnerButton;
import eu.lanremex.mobile.fragments.OwnerVerificationFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.requests.retrofit.repository.BlueMediaRepository;
import eu.lanremex.mobile.responses.AnimalEmailResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnimalEmailDialog extends DialogFragment {
    /**
     * Status value that marks a rejected save; any other status counts as success.
     */
    public static final String STATUS_ERROR = "error";
    private Button sendBtn;
    private EditText emailEditText;
    private OwnerVerificationFragment fragment;

    /**
     * The framework uses this constructor to recreate the dialog. A dialog built this way has no
     * fragment until onCreate looks one up.
     */
    public AnimalEmailDialog() {
    }

    public AnimalEmailDialog(OwnerVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        Drawable bgDrawable = getContext().getResources().getDrawable(R.drawable.rounded_white_button, getActivity().getTheme());
        Drawable wrapped = DrawableCompat.wrap(bgDrawable);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 90% of the screen width, e.g. a 1080 px wide screen gives 972 px; the height is left as
        // the window sets it.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(params);
        window.setBackgroundDrawable(wrapped);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the constructor argument is lost, so the parent fragment is used when
        // it is an OwnerVerificationFragment. With neither, the dialog closes at once, because the
        // click handler needs the fragment.
        if (fragment == null && getParentFragment() instanceof OwnerVerificationFragment) {
            fragment = (OwnerVerificationFragment) getParentFragment();
        }
        if (fragment == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_animal_email, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendBtn = view.findViewById(R.id.send_button);
        emailEditText = view.findViewById(R.id.animal_email);

        // Maps the server's field keys to the inputs that display their errors. The error branch
        // looks up each message's key in this map.
        Map<String, EditText> fields = new HashMap<>();
        fields.put("email", emailEditText);

        // The cast requires the host activity to be an OwnerVerificationActivity. Its helper shows
        // and hides the loader around the request.
        ActivityHelper activityHelper = ((OwnerVerificationActivity) getActivity()).getActivityHelper();

        sendBtn.setOnClickListener((View view1) -> {
            activityHelper.showLoader();
            JsonObject data = new JsonObject();
            data.addProperty("email", emailEditText.getText().toString());
            data.addProperty("id", fragment.getAnimal().getId());

            BlueMediaRepository.saveAnimal(response -> {
                Log.d("TAG245", "processData: " + response);
                AnimalEmailResponse response2 = (AnimalEmailResponse) response;
                if (response2 != null) {
                    if (!response2.getStatus().equals(STATUS_ERROR)) {
                        Storage.getInstance().setRefreshMyAnimalList(true);
                        Animal animal = this.fragment.getAnimal();
                        animal.setOEmail(emailEditText.getText().toString());

                        this.fragment.setAnimal(animal);
                        ((OwnerVerificationActivity) getActivity()).setAnimal(animal);

                        // The result carries the updated animal under "animal" with
                        // ANIMAL_CHANGED_RESULT_CODE, so the screen that started this activity can
                        // replace its copy.
                        Intent result = new Intent();
                        result.putExtra("animal", animal);
                        getActivity().setResult(AnimalDetailsActivity.ANIMAL_CHANGED_RESULT_CODE, result);

                        // Trigger the bank mobile app option once the e-mail is saved
                        for (int i = 0; i < this.fragment.getOwnerButtonList().size(); i++) {
                            if (((OwnerButton) this.fragment.getOwnerButtonList().get(i)).getType().equals("bankMobileApp")) {
                                // The list index i is used as the RecyclerView child position.
                                // Only the first matching button is clicked, then the loop stops.
                                this.fragment.getRecyclerView().getChildAt(i).performClick();
                                break;
                            }
                        }

                        dismiss();
                    } else {
                        // Each entry maps a field key to its messages, and only the first message
                        // the inner iterator yields is shown. For example,
                        // {"email":{"isEmpty":"Required"}} sets "Required" as the error on the
                        // e-mail field, and an empty inner map sets an empty error.
                        for (Map.Entry<String, Map<String, String>> entry : response2.getMessages().entrySet()) {
                            String key = entry.getKey();
                            String firstMessage = "";

                            Iterator<Map.Entry<String, String>> iterator = entry.getValue().entrySet().iterator();
                            if (iterator.hasNext()) {
                                firstMessage = iterator.next().getValue();
                            }

                            fields.get(key).setError(firstMessage);

                        }
                    }
                } else {
                    // A null response shows a generic error toast, and the dialog stays open for
                    // another try.
                    App.getInstance().alertToast(getContext(), this.getString(R.string.error));
                }
                // Runs after every branch, so the loader hides after a success, a validation error
                // and a null response alike.
                activityHelper.hideLoader();
            }, getContext(), data);

        });

    }
}
