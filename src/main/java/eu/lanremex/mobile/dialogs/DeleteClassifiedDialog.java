/*
 * Dialog through which a classified is removed with one of three outcomes, sent with
 * ClassifiedRequests.deleteById. Before showing it, the caller sets the classified id and optional
 * pre, success and error runnables. A button click stores the outcome code in choice and runs
 * executeListener, then dismisses the dialog. executeListener fires the pre-listener, sends the
 * request and routes the result to one of the other two runnables.
 */
package eu.lanremex.mobile.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ClassifiedRequests;

public class DeleteClassifiedDialog extends DialogFragment {

    /**
     * Outcome codes passed as the choice argument of deleteById. The default choice of 0 equals
     * ANIMAL_NOT_FOUND.
     */
    public static final int ANIMAL_NOT_FOUND = 0;
    public static final int ANIMAL_FOUND_BY_APP = 1;
    public static final int ANIMAL_FOUND_IN_OTHER_WAY = 2;

    private Button deleteAnimal1;
    private Button deleteAnimal2;
    private Button deleteAnimal3;
    int choice = 0;
    Runnable preExecuteListener = null;
    Runnable postExecuteListenerSuccess = null;
    Runnable postExecuteListenerError = null;
    protected long classifiedId;

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public Runnable getPreExecuteListener() {
        return preExecuteListener;
    }

    public void setPreExecuteListener(Runnable preExecuteListener) {
        this.preExecuteListener = preExecuteListener;
    }

    public Runnable getPostExecuteListenerSuccess() {
        return postExecuteListenerSuccess;
    }

    public void setPostExecuteListenerSuccess(Runnable postExecuteListenerSuccess) {
        this.postExecuteListenerSuccess = postExecuteListenerSuccess;
    }

    public Runnable getPostExecuteListenerError() {
        return postExecuteListenerError;
    }

    public void setPostExecuteListenerError(Runnable postExecuteListenerError) {
        this.postExecuteListenerError = postExecuteListenerError;
    }

    public long getClassifiedId() {
        return classifiedId;
    }

    public void setClassifiedId(long classifiedId) {
        this.classifiedId = classifiedId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_remove_classified, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setButtonsListeners();
    }

    /**
     * Reads classifiedId and choice when it runs, so both must be set first. getContext() is read
     * before the click handler dismisses the dialog.
     */
    Runnable executeListener = new Runnable() {
        @Override
        public void run() {
            if (preExecuteListener != null)
                preExecuteListener.run();

            HttpRequest request = new ClassifiedRequests(getContext()).deleteById(classifiedId, choice);
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    // The success runnable fires only when the response reports success. A
                    // response that arrives but is not successful calls neither runnable.
                    if (getResponse().isSuccess()) {
                        if (postExecuteListenerSuccess != null)
                            postExecuteListenerSuccess.run();
                    }
                }
            });
            // Transport failures go to the error runnable. Either runnable may be null, in which
            // case it is skipped.
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    if (postExecuteListenerError != null)
                        postExecuteListenerError.run();
                }
            });
            request.execute();
        }
    };

    /**
     * The three buttons map in order to outcome codes 0, 1 and 2. Each handler sets choice before
     * executeListener reads it.
     */
    protected void setButtonsListeners() {
        deleteAnimal1.setOnClickListener(view -> {
            setChoice(ANIMAL_NOT_FOUND);
            executeListener.run();
            dismiss();
        });
        deleteAnimal2.setOnClickListener(view -> {
            setChoice(ANIMAL_FOUND_BY_APP);
            executeListener.run();
            dismiss();
        });
        deleteAnimal3.setOnClickListener(view -> {
            setChoice(ANIMAL_FOUND_IN_OTHER_WAY);
            executeListener.run();
            dismiss();
        });
    }

    /**
     * Stretches the dialog window to full width with wrap-content height once the dialog's window
     * exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    private void bindView(View view) {
        deleteAnimal1 = view.findViewById(R.id.deleteAnimal1);
        deleteAnimal2 = view.findViewById(R.id.deleteAnimal2);
        deleteAnimal3 = view.findViewById(R.id.deleteAnimal3);
    }
}
