/*
 * Opens the redirect URL from its arguments in a WebView with JavaScript on and watches each
 * navigation the page makes. A URL with the success or the error verification path is not loaded.
 * Instead it opens ResultsActivity through the host activity's startActivityForResult, with
 * different extras for each outcome. Any other URL loads as usual. The hardware Back key first
 * steps back through the WebView history. The App-wide result-refreshed flag is cleared each time
 * the view is created.
 */
package eu.lanremex.mobile.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.confirmators.ConfirmOwnerVerification;
import eu.lanremex.mobile.helpers.App;

public class BankWebFragment extends Fragment {

    private Bundle args;
    private WebView webView;
    /**
     * Request code used for both the success and the error hand-off, so the host activity's result
     * handling can recognise either one.
     */
    public static final int RESULT_CODE = 12366;

    public BankWebFragment() {
    }

    public static BankWebFragment newInstance() {
        return new BankWebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_web, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        App.getInstance().setResultRefreshed(false);
        webView = view.findViewById(R.id.bank_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d("TAG245", "shouldOverrideUrlLoading: " + url);
                // This is a plain substring test on the whole URL, so the path matches wherever it
                // appears. Success is checked before error.
                if(url.contains("/OwnerVerification/success/")) {
                    Intent passedIntent = new Intent(getActivity(), ResultsActivity.class);
                    passedIntent.putExtra("message",getString(R.string.justOneMoment));
                    passedIntent.putExtra("result_message", getString(R.string.verification_in_progress));
                    // Success sends status 4 together with a confirmation class name and the
                    // orderUuid from the arguments. The error branch sends status 1 and neither of
                    // those.
                    passedIntent.putExtra("status", 4);
                    passedIntent.putExtra("confirmationClass", ConfirmOwnerVerification.class.getName());
                    passedIntent.putExtra("orderUuid", args.getString("orderUuid"));
                    getActivity().startActivityForResult(passedIntent, RESULT_CODE);
                    // Returning true stops the WebView from loading the marker URL itself.
                    return true;
                } else if (url.contains("/OwnerVerification/error/")) {
                    Intent passedIntent2 = new Intent(getActivity(), ResultsActivity.class);
                    passedIntent2.putExtra("message",getString(R.string.error));
                    passedIntent2.putExtra("result_message", getContext().getString(R.string.verification_error));
                    passedIntent2.putExtra("status", 1);
                    getActivity().startActivityForResult(passedIntent2, RESULT_CODE);
                    return true;
                }
                // Any other URL falls through to the default handling, so the WebView loads it in
                // place.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(args.getString("redirectUrl"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is handled, so one press moves back one page. With no history left it
            // returns false and the key passes on to normal Back handling.
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if(webView.canGoBack()){
                    webView.goBack();
                    return true;
                }
            }
            return false;
        });
    }

}
