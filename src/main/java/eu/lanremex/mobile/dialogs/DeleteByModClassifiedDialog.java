/*
 * Moderator dialog that offers up to four reasons for removing a classified and sends the chosen
 * reason to the server through ClassifiedRequests.confirmById. Before showing it, the caller sets
 * the classified id, the classified type and the LostAndFoundDetailsActivity. onCreateView binds
 * the four buttons, and onViewCreated wires them and shows the fourth one only for type "find".
 * Each button stores its reason code in choice, runs executeListener and then dismisses the
 * dialog. The response handlers open ResultsActivity with a message and report the outcome back to
 * the details activity through updateNotificationStatus.
 */
package eu.lanremex.mobile.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.responses.ClassifiedResponse;

public class DeleteByModClassifiedDialog extends DialogFragment {

    /**
     * Reason codes sent as the choice argument of confirmById, one per button. choice starts at 0,
     * which matches none of them, until a button is pressed.
     */
    public static final int INCORRECT_DATA = 1;
    public static final int INCORRECT_PHOTO = 2;
    public static final int DUPLICATED = 3;
    public static final int FOUND_BY_OWNER = 4;

    private Button deleteAnimal1;
    private Button deleteAnimal2;
    private Button deleteAnimal3;
    private Button deleteAnimal4;
    /**
     * Host activity used by the response handlers. It must be set before any button is pressed,
     * because those handlers dereference it without a null check. Being a plain field, it stays
     * reachable after the dialog is dismissed.
     */
    LostAndFoundDetailsActivity detailsActivity;
    int choice = 0;
    Runnable preExecuteListener = null;
    Runnable postExecuteListenerSuccess = null;
    Runnable postExecuteListenerError = null;
    protected long classifiedId;
    protected String classifiedType;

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

    public String getClassifiedType() {
        return classifiedType;
    }

    public void setClassifiedType(String classifiedType) {
        this.classifiedType = classifiedType;
    }

    public LostAndFoundDetailsActivity getDetailsActivity() {
        return detailsActivity;
    }

    public void setDetailsActivity(LostAndFoundDetailsActivity detailsActivity) {
        this.detailsActivity = detailsActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_remove_classified_by_mod, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setButtonsListeners();

        // FOUND_BY_OWNER is offered only for classifieds of type "find". A null type or any other
        // value hides that button with GONE, so it also takes no layout space.
        if (getClassifiedType()!=null && getClassifiedType().equals("find"))
        {
            deleteAnimal4.setVisibility(View.VISIBLE);
        } else {
            deleteAnimal4.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by all four buttons. It reads choice when it runs, so the click handler must set
     * choice first. The optional pre-listener runs before the request is built.
     */
    Runnable executeListener = new Runnable() {
        @Override
        public void run() {
            if (preExecuteListener != null)
                preExecuteListener.run();

            // getContext() is read here while the fragment is still attached, because the click
            // handlers call dismiss() only after this runnable returns.
            HttpRequest request = new ClassifiedRequests(getContext()).confirmById(getClassifiedId(),false, choice);
            request.setShowErrors(false);
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    JsonResponse response = getResponse();
                    // On a success response, currentRequestConfirmed picks the path. If true, it
                    // shows saved_successfully and marks the notification with false and true.
                    // Otherwise it shows already_verified and takes the flags from the first
                    // returned classified, if there is one; each flag is true only when its field
                    // equals "1". Both paths open ResultsActivity and finish the details activity.
                    if (response.isSuccess()) {
                        Intent intent = new Intent(getDetailsActivity().getApplicationContext(), ResultsActivity.class);
                        if (((ClassifiedResponse)response.getData()).currentRequestConfirmed) {
                            intent.putExtra("message", getDetailsActivity().getResources().getString(R.string.saved_successfully));
                            getDetailsActivity().updateNotificationStatus(getDetailsActivity().getNotificationEntity(), false, true);
                        } else {
                            intent.putExtra("message", getDetailsActivity().getResources().getString(R.string.already_verified));
                            if (((ClassifiedResponse)response.getData()).getClassified().size() > 0) {
                                Classified classified = ((ClassifiedResponse)response.getData()).getClassified().get(0);
                                getDetailsActivity().updateNotificationStatus(getDetailsActivity().getNotificationEntity(), classified.getAccepted().equals("1"), classified.getDeleted().equals("1"));
                            }
                        };
                        getDetailsActivity().startActivity(intent);
                        getDetailsActivity().finish();
                    } else {
                        Intent intent = new Intent(getDetailsActivity().getApplicationContext(), ResultsActivity.class);
                        intent.putExtra("message", getDetailsActivity().getResources().getString(R.string.cannot_confirm_announcment));
                        intent.putExtra("status", 1);
                        getDetailsActivity().startActivity(intent);
                    }
                }
            });
            // A transport failure gives the same result screen as an unsuccessful response. This
            // Intent is built from the activity itself rather than from its application context.
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    Intent intent = new Intent(getDetailsActivity(), ResultsActivity.class);
                    intent.putExtra("message", getDetailsActivity().getResources().getString(R.string.cannot_confirm_announcment));
                    intent.putExtra("status", 1);
                    getDetailsActivity().startActivity(intent);
                }
            });
            request.execute();
        }
    };

    /**
     * Every handler sets choice before running executeListener and then dismisses. Swapping the
     * first two steps would send whatever choice was stored before.
     */
    protected void setButtonsListeners() {
        deleteAnimal1.setOnClickListener(view -> {
            setChoice(INCORRECT_DATA);
            executeListener.run();
            dismiss();
        });

        deleteAnimal2.setOnClickListener(view -> {
            setChoice(INCORRECT_PHOTO);
            executeListener.run();
            dismiss();
        });

        deleteAnimal3.setOnClickListener(view -> {
            setChoice(DUPLICATED);
            executeListener.run();
            dismiss();
        });

        deleteAnimal4.setOnClickListener(view -> {
            setChoice(FOUND_BY_OWNER);
            executeListener.run();
            dismiss();
        });
    }

    /**
     * Stretches the dialog window to the screen width with wrap-content height. This runs after
     * super.onResume(), when the dialog and its window exist.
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
        deleteAnimal4 = view.findViewById(R.id.deleteAnimal4);
    }
}
