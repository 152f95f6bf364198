/*
 * Shows the search form and lets the user scan a code with the ZXing integrator, then sends the
 * scanned text to one of three outcomes. onViewCreated builds the SearchForm, wires the scan
 * button, and may start a scan at once when the host activity's intent carries the autostart flag.
 * Scan results arrive in onActivityResult, which first tries to read a 13- or 15-digit number and
 * runs the form search with it. Failing that, it tries the last path segment as a code id, which
 * an HTTP lookup turns into a chip number; otherwise it opens the text as a web link.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.SearchActivity;
import eu.lanremex.mobile.entities.Qr;
import eu.lanremex.mobile.forms.SearchForm;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;

public class FragmentSearch extends Fragment {

    /**
     * Created in onViewCreated; both the direct-number path and the HTTP lookup call into it, so a
     * scan result must not arrive before the view is created.
     */
    SearchForm form;
    IntentIntegrator qrScan;
    Button scanQrBtn;

    /**
     * Key of a boolean extra on the host activity's intent that qrAutostart reads and then
     * removes.
     */
    final public static String AUTOSTART_QR = "qr_autostart";

    public SearchForm getForm() {
        return form;
    }

    public void setForm(final SearchForm form) {
        this.form = form;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_search, container, false);

        scanQrBtn = view.findViewById(R.id.scanQrBtn);

        qrScan = new IntentIntegrator(getActivity());
        qrScan.setPrompt(getActivity().getResources().getString(R.string.scan_qr_code));
        qrScan.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The form binds to the inflated view and gets the child fragment manager and the activity
        // helper before init; the cast requires the host activity to be a SearchActivity.
        form = new SearchForm(view, getContext());
        form.setFragmentManager(getChildFragmentManager());
        form.setActivityHelper((((SearchActivity) getActivity()).getActivityHelper()));
        form.init();

        setupScanQrBtn();
        // Runs last, after form exists, because a scan it starts ends in calls on form.
        qrAutostart();
    }

    protected void qrAutostart() {
        Fragment currentFragment = this;
        Bundle args = currentFragment.getArguments();
        boolean firstCheck = getActivity().getIntent().getBooleanExtra(AUTOSTART_QR, false);
        if(firstCheck) {
            // Removing the extra right after reading it makes the autostart happen once per
            // intent, so a later view recreation on the same activity does not reopen the scanner.
            getActivity().getIntent().removeExtra(AUTOSTART_QR);
            // forSupportFragment makes the fragment start the scan, so the result is delivered to
            // this fragment's onActivityResult.
            IntentIntegrator qrScan = IntentIntegrator.forSupportFragment(this);
            qrScan.initiateScan();
        }
    }

    protected void setupScanQrBtn() {
        scanQrBtn.setOnClickListener(v -> {
            IntentIntegrator qrScan = IntentIntegrator.forSupportFragment(this);
            qrScan.initiateScan();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the integrator's request code is handled; a null result or null contents, such as a
        // cancelled scan, does nothing.
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if(result != null && result.getContents() != null) {
                String data = result.getContents();

                // The digit check runs first, so a link whose digits add up to exactly 13 or 15 is
                // searched as a number and never treated as a code id.
                String search = extractNumber(data);
                if(search != null) {
                    form.setNumberAndExacute(search);
                    return;
                }

                search = extractQrId(data);
                if(search != null) {
                    searchByQrId(search);
                    return;
                }

                if(!data.startsWith("https://") && !data.startsWith("http://")) {
                    data = "http://" + data;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
            }
        }
    }

    protected String extractNumber(String data) {
        // Strips every non-digit, e.g. "900-123 456-789-012" becomes "900123456789012", 15 digits,
        // which is returned; any other length gives null.
        String search = data.replaceAll("\\D+", "");
        if(search.length() == 15 || search.length() == 13) {
            return search;
        }

        return null;
    }

    protected String extractQrId(String data) {
        // Text under 10 characters, or text starting with one particular http prefix, yields null
        // and so falls through to being opened as a link.
        if(data.length() < 10) {
            return null;
        }

        if(data.startsWith("http://f-r.es")) {
            return null;
        }

        // The id is the part after the last slash, e.g. "example.org/q/abc123" gives "abc123";
        // text without a slash is returned whole.
        String[] parts = data.split("/");
        if(parts.length < 1) {
            return null;
        }

        return parts[parts.length - 1];
    }

    /**
     * Runs asynchronously: the reply is parsed as JsonResponse<Qr>; on success the chip number is
     * fed to the form search, otherwise an invalid-code toast is shown.
     */
    protected void searchByQrId(String hash) {
        HttpRequest request = new HttpRequest(getContext());
        request.setUrl("https://www.registry-service.example/api/qr/" + hash);
        Log.d("xxx", "QR: https://www.registry-service.example/api/qr/" + hash);
        request.setResponseType(new TypeToken<JsonResponse<Qr>>() {}.getType());
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if(this.getResponse().isSuccess()) {
                    form.setNumberAndExacute(((Qr)this.getResponse().getData()).getChipNumber());
                } else {
                    App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.invalid_qr_code));
                }
            }
        });
        request.execute();
    }
}
