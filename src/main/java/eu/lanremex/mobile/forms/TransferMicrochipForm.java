/*
 * Collects a microchip number, a phone number and an attached file, then handles the data in one
 * of two ways chosen by isFree. When isFree is true, the valid handler uploads the values and the
 * first file through a change-owner request and opens a results screen on success. Otherwise it
 * checks the chip number with a Volley request and, if the number is accepted, moves on to a
 * subscription fragment that receives the chip number and phone. Form elements are created in
 * init(), and activity and permission results are forwarded to the file element.
 */
package eu.lanremex.mobile.forms;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CountryCodePicker;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.fragments.TransferSubscriptionFragment;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ChangeOwnerRequests;
import eu.lanremex.mobile.requests.volley.TransferMicrochipVolleyRequests;
import eu.lanremex.mobile.responses.ChangeOwnerResponse;
import eu.lanremex.mobile.utils.KeyUri;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.form.AbstractForm;
import eu.lanremex.mobile.utils.form.FormListener;
import eu.lanremex.mobile.utils.form.elements.CodeCountryPhonePickerFormElement;
import eu.lanremex.mobile.utils.form.elements.EditTextFormElement;
import eu.lanremex.mobile.utils.form.elements.FileFormElement;
import eu.lanremex.mobile.utils.validators.ChipNumberValidator;
import eu.lanremex.mobile.utils.validators.CodeCountryPhoneValidator;
import eu.lanremex.mobile.utils.validators.NotEmptyValidator;

import java.util.ArrayList;

public class TransferMicrochipForm extends AbstractForm {

    private EditText chipNumber;
    private EditText phone;
    private CountryCodePicker countryCodePicker;
    private Button file;
    private Button deleteFile;
    private ImageView fileIcon;
    private TextView fileName;
    private Button next;
    /**
     * Boxed, but unboxed by both the constructor and the valid handler, so it must not be null.
     */
    protected Boolean isFree;

    protected Context context;

    protected FragmentManager fragmentManager;

    /**
     * Holds the most recently created form; every getInstance() call overwrites it.
     */
    private static TransferMicrochipForm  instance;

    /**
     * Field initializers, including both listeners, run before this body, so they are non-null
     * when registered below. The button reads "send" when the transfer is free and "next"
     * otherwise, matching the two paths in the valid handler.
     */
    public TransferMicrochipForm(final View view, final Context context, final FragmentManager fragmentManager, Boolean isFree) {
        this.context = context;
        bindView(view);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.isFree = isFree;
        next.setText(context.getResources().getString(!this.isFree ? R.string.next : R.string.send));

        // Set listeners
        setOnIsNotValidLisrener(onIsNotValidListener);
        setOnIsValidListener(onIsValidListener);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(Boolean free) {
        isFree = free;
    }



    /**
     * Always constructs a new form and replaces the stored instance, rather than returning an
     * existing one.
     */
    public static TransferMicrochipForm getInstance(final View view, final Context context, final FragmentManager fragmentManager, Boolean isFree){
        instance = new TransferMicrochipForm(view, context, fragmentManager, isFree);
        return instance;
    }

    @Override
    public void init() {
        EditTextFormElement chipNumberFormElement = new EditTextFormElement(chipNumber);
        chipNumberFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        chipNumberFormElement.addValidator(new ChipNumberValidator(context.getResources().getString(R.string.invalid_chip_number)));
        chipNumberFormElement.setValidateOnBlur(true);
        addElement(chipNumberFormElement);


        // Phone
        CodeCountryPhonePickerFormElement phoneFormElement = new CodeCountryPhonePickerFormElement(countryCodePicker, phone);
        phoneFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        phoneFormElement.addValidator(new CodeCountryPhoneValidator(context.getResources().getString(R.string.invalid_phone_number), countryCodePicker));
        phoneFormElement.setValidateOnBlur(true);
        addElement(phoneFormElement);

        // The file element is given the delete button, icon and file-name label, with
        // R.drawable.ic_archivos as its default icon. Like the other two fields, it carries a
        // not-empty validator.
        FileFormElement filePhotoFormElement = new FileFormElement(file, context);
        filePhotoFormElement.setDeleteButton(deleteFile);
        filePhotoFormElement.setIcon(fileIcon);
        filePhotoFormElement.setFileNameField(fileName);
        filePhotoFormElement.setDefaultIconResorce(R.drawable.ic_archivos);
        filePhotoFormElement.addValidator(new NotEmptyValidator(context.getResources().getString(R.string.field_is_required)));
        addElement(filePhotoFormElement);


        setDefaultSubmitButton(next);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the element registered as "file". The cast assumes init() has
        // already added the FileFormElement under that name.
        FileFormElement file = (FileFormElement) getElement("file");
        file.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same lookup, cast and forwarding as onActivityResult, applied to permission results.
        FileFormElement file = (FileFormElement) getElement("file");
        file.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * R.id.phoneEdit is the number input and R.id.phone is the country-code picker.
     */
    private void bindView(View view) {
        chipNumber = view.findViewById(R.id.chipNumber);
        phone = view.findViewById(R.id.phoneEdit);
        countryCodePicker = view.findViewById(R.id.phone);
        file = view.findViewById(R.id.file);
        deleteFile = view.findViewById(R.id.deleteFile);
        fileIcon = view.findViewById(R.id.fileIcon);
        fileName = view.findViewById(R.id.fileName);
        next = view.findViewById(R.id.next);
    }

    /**
     * A NullPointerException thrown while showing the toast is caught and ignored, so in that case
     * nothing is shown and the form does not crash.
     */
    protected FormListener onIsNotValidListener = () -> {
        try {
            App.getInstance().defaultToast(context, App.getInstance().getResources().getString(R.string.correct_fields));
        } catch(NullPointerException e) {}
    };

    protected FormListener onIsValidListener = () -> {


        // getData() and getFiles() are cast to concrete lists. The free path sends only
        // files.get(0), so it needs at least one file.
        ArrayList<KeyValue> values = (ArrayList<KeyValue>) getData();
        ArrayList<KeyUri> files = (ArrayList<KeyUri>) getFiles();
        if(isFree) {
            // The loader shown here is hidden in both the failure and the success listener, so
            // either outcome removes it.
            getActivityHelper().showLoader();
            HttpRequest request = new ChangeOwnerRequests(getContext()).save(values, files.get(0));
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    getActivityHelper().hideLoader();
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
                }
            });

            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    getActivityHelper().hideLoader();
                    // A successful response has two outcomes. If it was saved, ResultsActivity
                    // opens with a success message and the current activity finishes, so Back does
                    // not return to the form. If it was not saved, the server's translated message
                    // is shown when non-empty, otherwise a generic error. An unsuccessful response
                    // shows an alert instead.
                    if(getResponse().isSuccess()) {
                        ChangeOwnerResponse data = (ChangeOwnerResponse) getResponse().getData();
                        // getSaved() is null-checked before unboxing, so a missing flag counts as
                        // not saved.
                        if(data.getSaved() != null && data.getSaved()) {
                            Intent intent = new Intent(getContext(), ResultsActivity.class);
                            intent.putExtra("message", getContext().getResources().getString(R.string.sent_successfuly_wait_for_contact));
                            getActivityHelper().getActivity().startActivity(intent);
                            getActivityHelper().getActivity().finish();
                        } else {
                            if(data.getTranslatedMsg() != null && !data.getTranslatedMsg().isEmpty()) {
                                App.getInstance().defaultToast(getContext(),  data.getTranslatedMsg());
                            } else {
                                App.getInstance().defaultToast(getContext(),  getContext().getResources().getString(R.string.error));
                            }
                        }
                    } else {
                        App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                    }
                }
            });

            request.execute();
        } else {

            // Paid path: the chip number is validated remotely first, and only an accepted number
            // moves the user on.
            TransferMicrochipVolleyRequests.validChipNumber(response -> {
                Log.d("TAG245", "processData: " + response.toString());
                if (response.getSaved()) {

                    // The subscription fragment replaces the content container with slide
                    // animations and is added to the back stack, so Back returns to this form.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    transaction.replace(R.id.contentContainer, TransferSubscriptionFragment.getInstance())
                            .addToBackStack("TransferSubscriptionFragment");
                    transaction.commit();

                    TransferSubscriptionFragment.getInstance().setMicrochip(chipNumber.getText().toString());
                    // The phone is passed as the picker's full number with a leading plus, for
                    // example "+48" followed by the typed digits, not just the typed digits alone.
                    TransferSubscriptionFragment.getInstance().setPhone(countryCodePicker.getFullNumberWithPlus());
                } else {
                    // A rejected number shows the message returned in the response.
                    App.getInstance().defaultToast(getContext(), response.getMessage());
                }
            }, getContext(), chipNumber.getText().toString());
        }
    };
}
