/*
 * Final registration step: it lists the chosen subscription (at its discounted price) and any
 * donation, shows the total, and requires the terms checkbox before submitting. Submitting may
 * first upload a transfer attachment, whose returned file reference is put into the
 * RegistrationForm singleton before register sends the form data. A successful response with an
 * order id stores order and auto-auth data in app preferences and opens OrderActivity. One without
 * an order id opens ResultsActivity with a message, and either way the host activity is finished.
 * Failures hide the loader, show a toast and leave the user on this step.
 */
package eu.lanremex.mobile.fragments.registration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RegistrationActivity;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.adapters.OrderItemsAdapter;
import eu.lanremex.mobile.confirmators.ConfirmUserRegistration;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.forms.RegistrationForm;
import eu.lanremex.mobile.fragments.AbstractStepFragment;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.helpers.PriceHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.UsersRequests;
import eu.lanremex.mobile.responses.UserResponse;
import eu.lanremex.mobile.utils.KeyUri;

import java.util.ArrayList;

public class FragmentRegistrationSummary extends AbstractStepFragment {

    Button next;
    TextView price;
    CheckBox acceptTermsChecbox;
    RecyclerView summaryTable;
    /**
     * Rebuilt by setupCart on each view creation; setPrice and setupTable both read it, so it must
     * be filled first.
     */
    ArrayList<OrderItem> cart = new ArrayList<>();
    TextView termsText, termsCheckboxerror;

    public static int REGISTRATION_ORDER_REQUEST_CODE = 1894;
    /**
     * Preference keys under which saveAutoAuthData writes the token and the user id.
     */
    public static String AUTO_AUTH_TOKEN = "aatok";
    public static String AUTO_AUTH_USER_ID = "aauid";

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                // The attachment upload runs first only when animal registration isn't skipped and
                // a transfer is required; otherwise registration is sent directly.
                if (acceptTermsChecbox.isChecked()) {
                    if (!RegistrationForm.getInstance().isSkipAnimalRegistration()
                            && RegistrationForm.getInstance().isTransferRequired()) {
                        sendAttachment();
                    } else {
                        register();
                    }
                } else {
                    if (!acceptTermsChecbox.isChecked()) {
                        // The error stays visible until the checkbox is checked or the fragment
                        // resumes.
                        termsCheckboxerror.setVisibility(View.VISIBLE);
                    }
                }

        }
    };

    protected void sendAttachment() {
        // Cleared first so a failed or rejected upload leaves no stale file reference in the
        // registration data.
        RegistrationForm.getInstance().setTransferAttachment(null);
        getActivityHelper().showLoader();
        UsersRequests usersRequests = new UsersRequests(getContext());
        // Precondition: the attachment form data is non-empty and its first element is a KeyUri;
        // only that first entry is uploaded.
        HttpRequest httpRequest = usersRequests.sendAttachment(((KeyUri) RegistrationForm.getInstance().getAttachmentFormData().get(0)).getUri());

        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });

        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse jsonResponse = getResponse();
                // Needs both the success flag and a non-null file. On success the loader is left
                // showing because register() continues the same flow and shows it again.
                if (jsonResponse.isSuccess() && ((UserResponse) jsonResponse.getData()).getFile() != null) {
                    RegistrationForm.getInstance().setTransferAttachment(((UserResponse) jsonResponse.getData()).getFile());
                    register();
                } else {
                    getActivityHelper().hideLoader();
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });

        httpRequest.execute();
    }

    protected void register() {
        getActivityHelper().showLoader();
        UsersRequests userRequests = new UsersRequests(getContext());
        // The payload comes entirely from RegistrationForm, including any transfer attachment set
        // by sendAttachment.
        HttpRequest httpRequest = userRequests.register(RegistrationForm.getInstance().getRegistrationData());
        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });

        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse jsonResponse = getResponse();
                if (jsonResponse.isSuccess()) {
                    // There are three outcomes. An order id leads to payment. Without one, account
                    // type "leczn" gets a wait-for-activation message and no auto-auth data. Any
                    // other type gets auto-auth data with the autoAuth flag and a can-log-in
                    // message.
                    if (((UserResponse) jsonResponse.getData()).getOrderId() != null) {
                        // Order id and signature are saved under the last_registration_* keys and
                        // also passed to OrderActivity as extras.
                        saveLastRegistrationOrder(
                                ((UserResponse) jsonResponse.getData()).getOrderId(),
                                ((UserResponse) jsonResponse.getData()).getSig()
                        );

                        // Passing false stores the token and user id but leaves the autoAuth flag
                        // untouched.
                        saveAutoAuthData(((UserResponse) jsonResponse.getData()).getUserId(),
                                ((UserResponse) jsonResponse.getData()).getToken(), false
                        );

                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        intent.putExtra("orderId", ((UserResponse) jsonResponse.getData()).getOrderId());
                        intent.putExtra("signature", ((UserResponse) jsonResponse.getData()).getSig());
                        intent.putExtra("isTransfer", RegistrationForm.getInstance().isTransferRequired());
                        // The confirmation handler is passed as a fully qualified class name
                        // string, not as an object.
                        intent.putExtra("confirmationClass", ConfirmUserRegistration.class.getName());
                        startActivity(intent);
                    } else {
                        if (RegistrationForm.getInstance().getAccountType().equals("leczn")) {
                            Intent intent = new Intent(getContext(), ResultsActivity.class);
                            intent.putExtra("message", getContext().getResources().getString(R.string.saved_successfully_wait_for_activation));
                            startActivity(intent);
                        } else {
                            saveAutoAuthData(((UserResponse) jsonResponse.getData()).getUserId(),
                                    ((UserResponse) jsonResponse.getData()).getToken(), true
                            );

                            Intent intent = new Intent(getContext(), ResultsActivity.class);
                            intent.putExtra("message", getContext().getResources().getString(R.string.saved_successfully_you_can_log_in));
                            startActivity(intent);
                        }
                    }
                    // Every successful branch starts its next screen and then closes the host
                    // activity.
                    getActivity().finish();
                } else {
                    getActivityHelper().hideLoader();
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });

        httpRequest.execute();
    }

    /**
     * Both values are always written. The autoAuth flag is set to true only when noOrder is true,
     * and false never clears an earlier true. apply() commits asynchronously.
     */
    public void saveAutoAuthData(long userId, String token, Boolean noOrder) {
        SharedPreferences.Editor editor = App.getInstance().getPreferences(getContext()).edit();
        editor.putString(AUTO_AUTH_TOKEN, token);
        editor.putLong(AUTO_AUTH_USER_ID, userId);

        if (noOrder) {
            editor.putBoolean("autoAuth", true);
        }

        editor.apply();
    }

    /**
     * Overwrites any previously stored registration order and signature.
     */
    public void saveLastRegistrationOrder(String orderId, String signature) {
        SharedPreferences.Editor editor = App.getInstance().getPreferences(getContext()).edit();
        editor.putString("last_registration_order_id", orderId);
        editor.putString("last_registration_sig", signature);
        editor.apply();
    }

    protected View.OnClickListener getOnTermsClickListener() {
        return new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the terms page in whatever app handles ACTION_VIEW for the URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.registry-host.example/regulamin"));
                startActivity(browserIntent);
            }
        };
    }

    protected View.OnClickListener getCheckboxOnClickListener() {
        return new View.OnClickListener() {
            public void onClick(View view) {
                // Only hides the error; unchecking doesn't show it again, which happens on the
                // next submit click.
                if (((CheckBox) view).isChecked()) {
                    termsCheckboxerror.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration_summary, container, false);
        price = rootView.findViewById(R.id.price);
        next = rootView.findViewById(R.id.next);
        summaryTable = rootView.findViewById(R.id.summaryTable);
        acceptTermsChecbox = rootView.findViewById(R.id.acceptTermsChecbox);
        termsText = rootView.findViewById(R.id.termsText);
        termsCheckboxerror = rootView.findViewById(R.id.termsCheckboxerror);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
    }

    /**
     * Order matters: setPrice reads the cart built by setupCart and then builds the table from it.
     */
    public void setup() {
        setupCart();
        setPrice();
        next.setOnClickListener(getOnClickListener());
        termsText.setOnClickListener(getOnTermsClickListener());
        acceptTermsChecbox.setOnClickListener(getCheckboxOnClickListener());
    }

    protected void setPrice() {
        // The total comes from PriceHelper.getTotalValue over the cart. A positive total shows the
        // "to pay" line and the save-and-pay button label; otherwise the price is hidden and the
        // button reads save.
        long totalPrice = PriceHelper.getTotalValue(this.cart);
        Resources resources = getActivity().getResources();

        if (totalPrice > 0) {
            price.setVisibility(View.VISIBLE);
            price.setText(resources.getString(R.string.to_pay) + " " + GrToZlHelper.change(totalPrice) + " " + resources.getString(R.string.pln));
            next.setText(getActivity().getResources().getString(R.string.save_and_pay));
        } else {
            price.setVisibility(View.GONE);
            next.setText(getActivity().getResources().getString(R.string.save));
        }

        setupTable();
    }

    protected void setupTable() {
        OrderItemsAdapter adapter = new OrderItemsAdapter(this.cart);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        summaryTable.setLayoutManager(llm);
        summaryTable.setHasFixedSize(false);
        // A divider decoration is added each time setupTable runs, and the adapter is replaced
        // with one over the current cart.
        summaryTable.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        summaryTable.setAdapter(adapter);
    }

    protected void setupCart() {
        // A fresh list each time, so returning to this step never duplicates items.
        cart = new ArrayList<>();

        GiftshopProduct subscriptionProduct = RegistrationForm.getInstance().getSubscriptionProduct();

        if (subscriptionProduct != null) {
            OrderItem orderItem = new OrderItem();
            orderItem.setName(subscriptionProduct.getLocale().getName());
            // The subscription price includes the form's current promo code and is stored as a
            // string, with quantity always 1.
            orderItem.setPrice(String.valueOf(PriceHelper.getTotalPriceWithDiscount(subscriptionProduct, RegistrationForm.getInstance().getPromoCode())));
            orderItem.setQuantity(1);
            cart.add(orderItem);
        }

        // A donation item is added only for a strictly positive amount; zero or negative values
        // are left out.
        if (RegistrationForm.getInstance().getDonationPrice() > 0) {
            OrderItem orderItem = new OrderItem();
            orderItem.setName(getContext().getResources().getString(R.string.donation));
            orderItem.setPrice(String.valueOf(RegistrationForm.getInstance().getDonationPrice()));
            orderItem.setQuantity(1);
            cart.add(orderItem);
        }
    }

    protected ActivityHelper getActivityHelper() {
        return ((RegistrationActivity) getActivity()).getActivityHelper();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a terms error left over from an earlier failed submit whenever the step
        // reappears.
        this.termsCheckboxerror.setVisibility(View.GONE);
    }

}
