/*
 * Reads the hosting activity's intent extras into the message views and, when a confirmator class
 * name is given, creates that class by reflection with the activity as its Context. The
 * confirmator's listeners touch the views only while the fragment is added, and onDestroy marks it
 * inactive once the screen goes away.
 */
package eu.lanremex.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.confirmators.AbstractConfirmator;

/**
 * The content of ResultsActivity: the outcome of a job (extras "message" and "result_message";
 * the activity's theme follows "status"). With the extra "confirmationClass" it runs that
 * confirmator (e.g. ConfirmUserRegistration after a payment) until it confirms, fails or the
 * screen is left, showing its progress and its outcome.
 */
public class FragmentResults extends Fragment {

    TextView message, resultMessage, progressText;
    View progressBox;
    Button close;

    AbstractConfirmator confirmator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_results, container, false);
        message = view.findViewById(R.id.message);
        resultMessage = view.findViewById(R.id.resultMessage);
        progressBox = view.findViewById(R.id.progressBox);
        progressText = view.findViewById(R.id.progressText);
        close = view.findViewById(R.id.close);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        message.setText(intent.getStringExtra("message"));
        // setResultMessage leaves the view's visibility untouched for null or empty text, so the
        // layout's own visibility applies.
        setResultMessage(intent.getStringExtra("result_message"));
        close.setOnClickListener(v -> getActivity().finish());

        String confirmationClass = intent.getStringExtra("confirmationClass");
        if (confirmationClass != null) {
            confirm(confirmationClass, intent);
        }
    }

    protected void confirm(String confirmationClass, Intent intent) {
        try {
            // The named class needs a public constructor taking a Context and must extend
            // AbstractConfirmator; otherwise the error is printed and no confirmation runs, so the
            // progress box stays as the layout set it.
            confirmator = (AbstractConfirmator) Class.forName(confirmationClass)
                    .getConstructor(Context.class).newInstance(getActivity());
        } catch (ReflectiveOperationException | ClassCastException e) {
            e.printStackTrace();
            return;
        }
        // The confirmator gets the same intent that supplied the class name, before confirm()
        // starts.
        confirmator.setData(intent);
        confirmator.setOnConfirmedListener(() -> {
            // isAdded guards against callbacks arriving after the fragment is detached, when
            // getActivity would return null.
            if (isAdded()) {
                progressBox.setVisibility(View.GONE);
                setResultMessage(confirmator.getOnConfirmedMessage());
                // Only the confirmed path sets an activity result code.
                getActivity().setResult(confirmator.getResultCode());
            }
        });
        // the confirmators ask again while this listener is set
        confirmator.setOnNotConfirmedListener(() -> {
        });
        confirmator.setOnErrorListener(() -> {
            if (isAdded()) {
                progressBox.setVisibility(View.GONE);
                setResultMessage(confirmator.getOnUnableToConfirmMessage());
            }
        });

        // Progress text and visibility are set before confirm(), so a callback that fires during
        // confirm() still hides the box afterwards.
        progressText.setText(confirmator.getOnConfirmationInProgressMessage());
        progressBox.setVisibility(View.VISIBLE);
        confirmator.confirm();
    }

    protected void setResultMessage(String text) {
        if (text != null && !text.isEmpty()) {
            resultMessage.setText(text);
            resultMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmator != null) {
            // Marks the confirmator inactive when the fragment is destroyed.
            confirmator.setActive(false);
        }
    }
}
