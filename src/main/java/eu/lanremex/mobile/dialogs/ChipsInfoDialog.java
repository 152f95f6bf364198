/*
 * Dialog that loads an info text from the loyalty info request and shows it in place of a progress
 * bar. Views bind in onCreateView; onViewCreated then wires the close button and sends the
 * request. The success listener shows the text or an error toast, and the failure listener shows a
 * connection error toast. onResume sizes the window to full width with content height.
 */
package eu.lanremex.mobile.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.LoyalityRequests;
import eu.lanremex.mobile.responses.LoyalityResponse;

public class ChipsInfoDialog extends DialogFragment {
    private TextView dialogInfo;
    private ProgressBar loader;
    private Button closeBtn;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chips_info, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeBtn.setOnClickListener((View view1) -> {
            dismiss();
        });

        // The request starts as soon as the view exists, so each new view creation, such as after
        // a configuration change, fetches the text again.
        HttpRequest request = new LoyalityRequests(getContext()).getInfo();

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // A reply can arrive yet report failure. Only a successful reply has its data cast
                // to LoyalityResponse and its text shown.
                if (this.getResponse().isSuccess()) {
                    JsonResponse response = this.getResponse();
                    loader.setVisibility(View.GONE);
                    dialogInfo.setText(((LoyalityResponse)response.getData()).getInfo());
                    dialogInfo.setVisibility(View.VISIBLE);
                } else {
                    // The reply can come back after the dialog has been dismissed and detached,
                    // when getContext returns null; the toast is skipped in that case.
                    if (ChipsInfoDialog.this.getContext() == null) return;
                    App.getInstance().alertToast(ChipsInfoDialog.this.getContext(), ChipsInfoDialog.this.getContext().getResources().getString(R.string.error));
                }

            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // Failure to reach the server gets its own message, behind the same
                // detached-dialog guard.
                if (ChipsInfoDialog.this.getContext() == null) return;
                App.getInstance().alertToast(ChipsInfoDialog.this.getContext(), ChipsInfoDialog.this.getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });
        request.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
    }

    private void bindView(View bindSource) {
        dialogInfo = bindSource.findViewById(R.id.dialogInfo);
        loader = bindSource.findViewById(R.id.loader);
        closeBtn = bindSource.findViewById(R.id.closeBtn);
    }

}
