/*
 * Shows the details for verifying ownership by bank transfer, with a button that copies the
 * account number to the clipboard. All text comes from the fragment arguments, read once in
 * onCreate. The arguments must carry the four string keys used below; OwnerVerificationFragment
 * fills them from its index-data response.
 */
package eu.lanremex.mobile.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;

public class MoneyTransferFragment extends Fragment {

    private TextView verificationTransferInfo1, verificationTransferInfo2, transferTitle;
    private Button copyNumberButton;
    /**
     * Must be non-null by onViewCreated; newInstance sets no arguments, so the caller has to
     * supply them through setArguments.
     */
    private Bundle args;

    public MoneyTransferFragment(){}

    public static MoneyTransferFragment newInstance(){
        return new MoneyTransferFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_money_transfer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        verificationTransferInfo1 = view.findViewById(R.id.verificationTransferInfo1);
        verificationTransferInfo2 = view.findViewById(R.id.verificationTransferInfo2);
        transferTitle = view.findViewById(R.id.transferTitle);
        copyNumberButton = view.findViewById(R.id.copyBankNumber);

        Spanned html1, html2;
        // API 24 and later take a flags argument; older releases only have the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A colon is appended to the first text before it is parsed; the second text is parsed
            // unchanged.
            html1 = Html.fromHtml(args.getString("verificationTransferInfo1Response") + ":", Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
            html2 = Html.fromHtml(args.getString("verificationTransferInfo2Response"), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
        } else {
            html1 = Html.fromHtml(args.getString("verificationTransferInfo1Response") + ":");
            html2 = Html.fromHtml(args.getString("verificationTransferInfo2Response"));
        }
        verificationTransferInfo1.setText(html1);
        verificationTransferInfo2.setText(html2);
        // The title is set as plain text, not parsed as HTML.
        transferTitle.setText(args.getString("transferTitleResponse"));

        copyNumberButton.setOnClickListener(view1 -> {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled "bankNumber" and holds the raw bank number string from the
            // arguments.
            ClipData clip = ClipData.newPlainText("bankNumber", args.getString("bankNumberResponse"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), R.string.copy_successfully, Toast.LENGTH_SHORT).show();
        });
    }
}
