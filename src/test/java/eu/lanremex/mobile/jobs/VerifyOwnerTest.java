/*
 * Robolectric tests of owner verification, reached through verification(): my animals, the first
 * animal's details, then the verify button. The screen lists three ways, picked by position with
 * chooseWay: a bank app, a bank transfer and a document. The bank way runs in a web view. The test
 * plays the bank's redirect with redirect and the payment notice with blueMediaNotifies, then runs
 * the main looper 3 s. The second test leaves at each waiting point and checks that nothing opens
 * afterwards.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.OwnerVerificationActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.stubs.backend.Animal;
import eu.lanremex.stubs.backend.OwnerVerificationArea;

public class VerifyOwnerTest extends AnimalJobTest {

    /**
     * Positions of the ways in buttonsRecyclerView, used as child indexes by chooseWay.
     */
    static final int BANK_APP = 0, TRANSFER = 1, DOCUMENT = 2;

    @Test
    public void theOwnerIsVerifiedThroughHisBankAppAfterGivingTheOwnersEmail() throws Exception {
        Animal animal = animalOf(owner(), "616093900011111", "Burek");
        OwnerVerificationActivity verification = verification();
        chooseWay(verification, BANK_APP); // the owner has no e-mail yet: the dialog asks for it
        DialogFragment dialog = (DialogFragment) verification.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("animalEmailDialog");
        EditText email = dialog.getDialog().findViewById(R.id.animal_email);
        // An incomplete address is sent, and the backend's message becomes the field's error while
        // the dialog stays open for another try.
        email.setText("anna@");
        dialog.getDialog().findViewById(R.id.send_button).performClick();
        settle();
        assertEquals("Nieprawidłowy adres e-mail", email.getError().toString()); // the backend's message
        email.setText("anna@example.com");
        dialog.getDialog().findViewById(R.id.send_button).performClick();
        settle();
        // A valid address is stored on the animal as oEmail.
        assertEquals("anna@example.com", animal.get("oEmail"));

        RecyclerView banks = verification.findViewById(R.id.bank_recycler_view);
        banks.getChildAt(1).performClick(); // mBank
        tap(verification, R.id.initiate_button);
        // Only one authorisation exists here, so the first key is the one the bank page was opened
        // for.
        String uuid = server.area(OwnerVerificationArea.class).authorisations.keySet().iterator().next();
        WebView bank = verification.findViewById(R.id.bank_webview);
        assertEquals(server.getAddress() + "/api/bluemedia/bank/" + uuid, shadowOf(bank).getLastLoadedUrl());
        redirect(bank, "https://www.petcare.example/OwnerVerification/success/" + uuid); // the bank sends the user back
        ResultsActivity waiting = follow(ResultsActivity.class);
        assertEquals(waiting.getString(R.string.owner_verification_confirming), text(waiting, R.id.progressText));

        // Only after the POSITIVE notice and 3 s of looper time does the result follow, and the
        // animal is marked verified with 1.
        blueMediaNotifies(uuid, "POSITIVE");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the app asks every 3 s
        settle();
        ResultsActivity result = follow(ResultsActivity.class);
        assertEquals(result.getString(R.string.gratz_excla_mark), text(result, R.id.message));
        assertEquals(result.getString(R.string.owner_is_confirmed), text(result, R.id.resultMessage));
        assertEquals(1, animal.verified);
    }

    @Test
    public void theOwnerWhoLeavesTheBankAppOrTheWaitingScreenIsNotCalledBackThere() throws Exception {
        // With an owner e-mail already set, the bank way asks for none.
        animalOf(owner(), "616093900011111", "Burek").data.put("oEmail", "anna@example.com");
        OwnerVerificationActivity verification = verification();
        ((RecyclerView) verification.findViewById(R.id.buttonsRecyclerView)).getChildAt(BANK_APP).performClick();
        // The pending transaction runs, so the bank way's fragment exists when the screen is
        // destroyed.
        verification.getSupportFragmentManager().executePendingTransactions();
        followed.pause().stop().destroy(); // before the banks are asked for
        settle();

        ActivityController<OwnerVerificationActivity> again = reopen(verification);
        verification = again.get();
        chooseWay(verification, BANK_APP);
        ((RecyclerView) verification.findViewById(R.id.bank_recycler_view)).getChildAt(1).performClick();
        // The answer that starts the bank payment is held until the screen is gone, then released.
        CountDownLatch initiated = holdAnswers("POST bluemedia");
        verification.findViewById(R.id.initiate_button).performClick();
        again.pause().stop().destroy(); // before the bank's address comes
        initiated.countDown();
        settle();

        // The third try reaches the waiting screen, which is closed and destroyed before the
        // notice arrives.
        verification = reopen(verification).get();
        chooseWay(verification, BANK_APP);
        ((RecyclerView) verification.findViewById(R.id.bank_recycler_view)).getChildAt(1).performClick();
        tap(verification, R.id.initiate_button);
        WebView bank = verification.findViewById(R.id.bank_webview);
        // The bank page's address ends in the uuid, as the first test shows.
        String uuid = Uri.parse(shadowOf(bank).getLastLoadedUrl()).getLastPathSegment();
        redirect(bank, "https://www.petcare.example/OwnerVerification/success/" + uuid);
        ResultsActivity waiting = follow(ResultsActivity.class);
        tap(waiting, R.id.close);
        followed.pause().stop().destroy();
        blueMediaNotifies(uuid, "POSITIVE");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertNull(nextStarted()); // no result screen over what the owner went to
    }

    /** The owner opens the verification of the same animal again. */
    ActivityController<OwnerVerificationActivity> reopen(OwnerVerificationActivity left) {
        // setup creates, starts and resumes a new screen from the left one's intent, so it opens
        // for the same animal; settle lets its first calls finish.
        ActivityController<OwnerVerificationActivity> screen =
                Robolectric.buildActivity(OwnerVerificationActivity.class, left.getIntent()).setup();
        settle();
        return screen;
    }

    @Test
    public void theOwnerSendsADocumentOrReadsTheVerificationTransferDetails() throws IOException {
        Animal animal = animalOf(owner(), "616093900011111", "Burek");
        OwnerVerificationActivity verification = verification();
        chooseWay(verification, TRANSFER);
        assertEquals("Weryfikacja właściciela, chip 616093900011111", text(verification, R.id.transferTitle));
        tap(verification, R.id.copyBankNumber);
        ClipboardManager clipboard = (ClipboardManager) verification.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the account number on the clipboard in the spaced form.
        assertEquals("12 3456 7890 1234 5678 9012 3456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Popping the back stack returns from the transfer details to the list of ways.
        verification.getSupportFragmentManager().popBackStackImmediate();
        settle();

        chooseWay(verification, DOCUMENT);
        tap(verification, R.id.file); // asks to read the files first
        // The storage permissions are granted and the result for both is passed to the screen by
        // hand; the screen then opens the file picker, whose intent nextStarted returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        verification.onRequestPermissionsResult(55392, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File document = new File(verification.getCacheDir(), "faktura.pdf");
        Files.write(document.toPath(), "%PDF-1.4".getBytes());
        shadowOf(verification).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        tap(verification, R.id.submitButton);

        assertEquals(verification.getString(R.string.send_owner_verify_successfully), toast());
        // On success the screen finishes, and the backend holds one document of this animal with
        // the file's name.
        assertTrue(verification.isFinishing());
        Map<String, Object> sent = server.area(OwnerVerificationArea.class).documents.get(0);
        assertEquals(animal.id, sent.get("animalId"));
        assertEquals("faktura.pdf", sent.get("file"));
    }

    /** From the start screen: my animals, the animal's details, its owner's tab, "verify". */
    OwnerVerificationActivity verification() {
        ((RecyclerView) myAnimals().findViewById(R.id.list)).getChildAt(0).performClick();
        settle();
        AnimalDetailsActivity details = follow(AnimalDetailsActivity.class);
        // Shown because the user owns this animal; the search test sees it hidden for a finder.
        assertEquals(View.VISIBLE, details.findViewById(R.id.verify_owner_button).getVisibility());
        tap(details, R.id.verify_owner_button);
        return follow(OwnerVerificationActivity.class);
    }

    void chooseWay(OwnerVerificationActivity verification, int position) {
        ((RecyclerView) verification.findViewById(R.id.buttonsRecyclerView)).getChildAt(position).performClick();
        settle();
    }

    /** The bank's page sends the web view to a new address, which the app may take over. */
    static void redirect(WebView view, String url) {
        // The client is called as a main-frame GET redirect with no gesture and no headers; its
        // return value is ignored, and only what the app starts is checked.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    /** Blue Media's notification of the bank's answer, which the backend receives. */
    void blueMediaNotifies(String uuid, String status) throws Exception {
        // send waits for the reply, so the backend already holds the status when the looper next
        // runs.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.getAddress() + "/api/bluemedia/notify"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("orderUuid=" + uuid + "&status=" + status)).build(),
                HttpResponse.BodyHandlers.discarding());
    }
}
