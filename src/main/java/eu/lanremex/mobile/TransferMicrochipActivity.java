package eu.lanremex.mobile;

import android.os.Bundle;

import eu.lanremex.mobile.fragments.FragmentTransferMicrochip;
import eu.lanremex.mobile.fragments.TransferSubscriptionFragment;
import eu.lanremex.mobile.utils.KeyUri;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.List;

/**
 * Taking over a microchip registered to someone else (extra "chipNumber"): the transfer form, then,
 * unless it is free, the subscription and the summary. Keeps the form's values and its document
 * while the form's view is away.
 */
public class TransferMicrochipActivity extends AbstractAnimalActivity {

    /**
     * Held on the activity, so they outlive the form fragment's view. They live only as long as
     * this activity instance.
     */
    protected List<KeyValue> formDataState;
    protected List<KeyUri> fileState;

    public List<KeyValue> getFormDataState() {
        return formDataState;
    }

    public void setFormDataState(List<KeyValue> formDataState) {
        this.formDataState = formDataState;
    }

    public List<KeyUri> getFileState() {
        return fileState;
    }

    public void setFileState(List<KeyUri> fileState) {
        this.fileState = fileState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, including recreation, so the transfer form is shown first again.
        show(getString(R.string.transfer_microchip), new FragmentTransferMicrochip());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including a configuration change.
        TransferSubscriptionFragment.kill();
    }
}
