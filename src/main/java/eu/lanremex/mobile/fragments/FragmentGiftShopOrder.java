/*
 * Shows one gift-shop order and pays for it. Intent extras give the order id and signature, and
 * loadOrder fetches the order with them. From the returned items setPrices computes the product
 * and delivery amounts, and fillOrderView then fills the list and the totals and wires the pay
 * button. Pay creates a payment order for the method picked in the widget and, on an accepted
 * status, hands its redirect URI to WebPaymentService. onActivityResult turns the payment outcome
 * into a ResultsActivity screen.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.android.front.sdk.payment_library_core_android.events.AuthorizationDetails;
import com.payu.android.front.sdk.payment_library_core_android.events.PaymentAuthorization;
import com.payu.android.front.sdk.payment_library_payment_chooser.payment_method.external.widget.PaymentChooserWidget;
import com.payu.android.front.sdk.payment_library_payment_methods.model.PaymentMethod;
import com.payu.android.front.sdk.payment_library_webview_module.web.authorization.WebPaymentStatus;
import com.payu.android.front.sdk.payment_library_webview_module.web.event.PaymentDetails;
import com.payu.android.front.sdk.payment_library_webview_module.web.service.WebPaymentService;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.adapters.DonateProductsAdapter;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.OrdersRequests;
import eu.lanremex.mobile.requests.PayuRequests;
import eu.lanremex.mobile.responses.OrderResponse;
import eu.lanremex.mobile.responses.PayuResponse;

import java.util.ArrayList;

public class FragmentGiftShopOrder extends Fragment {
    /**
     * Request code used to start ResultsActivity after a successful payment.
     */
    public static final int RESULT_REQUEST_CODE = 1564;

    /**
     * Intent extra keys read in onViewCreated; both must be present.
     */
    public static final String ORDER_ID_EXTRA = "orderId";
    public static final String ORDER_SIG_EXTRA = "signature";

    protected String orderId;
    protected String signature;

    protected ActivityHelper activityHelper;

    protected Order loadedOrder;

    /**
     * Amounts are held as integer strings; fillOrderView parses them with Integer.parseInt before
     * adding them.
     */
    protected String orderPrice;
    protected String donateProductPrice;
    protected String deliveryDonatePrice;
    protected String currency;
    /**
     * Taken from the order response and passed unchanged to createOrder.
     */
    protected Boolean couldAutopay;

    protected RecyclerView recyclerView;
    protected TextView donatePrice;
    protected TextView deliveryPrice;
    protected TextView orderSum;

    Button pay;
    PaymentChooserWidget paymentChooserWidget;
    ConstraintLayout content;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public Order getLoadedOrder() {
        return loadedOrder;
    }

    public void setLoadedOrder(Order loadedOrder) {
        this.loadedOrder = loadedOrder;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getDonateProductPrice() {
        return donateProductPrice;
    }

    public void setDonateProductPrice(String donateProductPrice) {
        this.donateProductPrice = donateProductPrice;
    }

    public String getDeliveryDonatePrice() {
        return deliveryDonatePrice;
    }

    public void setDeliveryDonatePrice(String deliveryDonatePrice) {
        this.deliveryDonatePrice = deliveryDonatePrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getCouldAutopay() {
        return couldAutopay;
    }

    public void setCouldAutopay(Boolean couldAutopay) {
        this.couldAutopay = couldAutopay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giftshop_order, container, false);

        pay = view.findViewById(R.id.pay);
        paymentChooserWidget = view.findViewById(R.id.paymentChooserWidget);
        content = view.findViewById(R.id.content);
        recyclerView = view.findViewById(R.id.donateProductsRecycleView);
        donatePrice = view.findViewById(R.id.donatePrice);
        deliveryPrice = view.findViewById(R.id.deliveryPrice);
        orderSum = view.findViewById(R.id.orderSum);

        // The widget's payment methods are cleared each time the view is created.
        paymentChooserWidget.cleanPaymentMethods();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));

        setOrderId(getActivity().getIntent().getStringExtra(ORDER_ID_EXTRA));
        setSignature(getActivity().getIntent().getStringExtra(ORDER_SIG_EXTRA));

        // Both extras are required; if either is missing the host activity is finished.
        if (getOrderId() == null || getSignature() == null) {
            getActivity().finish();
        }

        loadOrder();
    }

    protected void loadOrder() {
        // The loader is hidden in both the success and the failure listener.
        getActivityHelper().showLoader();

        OrdersRequests ordersRequests = new OrdersRequests(getContext());

        HttpRequest request = ordersRequests.getGiftshopOrderByIdAndSig(getOrderId(), getSignature());

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();

                getActivityHelper().hideLoader();

                // The order is applied only when products are present. setPrices must run before
                // fillOrderView, which reads the price fields it sets.
                if (response.isSuccess() && ((OrderResponse) response.getData()).getProducts() != null) {
                    setLoadedOrder(((OrderResponse) response.getData()).getOrder());
                    setPrices(((OrderResponse) response.getData()).getProducts());
                    setCouldAutopay(((OrderResponse) response.getData()).getCouldAutopay());
                    fillOrderView(((OrderResponse) response.getData()).getProducts());
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();

                // getActivity() can be null if the fragment was detached before the response
                // arrived.
                if (getActivity() != null) {
                    App.getInstance().alertToast(
                            getContext(),
                            getActivity().getResources().getString(R.string.cant_connect_to_server)
                    );
                }
            }
        });

        request.execute();
    }

    protected void fillOrderView(ArrayList<OrderItem> orderItems) {
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext());

        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setHasFixedSize(true);

        // A vertical divider is drawn between order items.
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL)
        );

        DonateProductsAdapter recyclerViewAdapter = new DonateProductsAdapter(orderItems);
        recyclerView.setAdapter(recyclerViewAdapter);

        // Each amount is passed through GrToZlHelper.change before the currency is appended. The
        // sum is computed on the integer strings first, for example "2500" + "1000" gives 3500,
        // and then converted.
        donatePrice.setText(GrToZlHelper.change(getDonateProductPrice()) + " " + getCurrency());
        orderSum.setText(getContext().getResources().getString(R.string.to_pay) + " " +
                GrToZlHelper.change(
                        String.valueOf(Integer.parseInt(getDonateProductPrice()) + Integer.parseInt(getDeliveryDonatePrice()))
                )
                + " " + getCurrency()
        );
        deliveryPrice.setText(GrToZlHelper.change(getDeliveryDonatePrice()) + " " + getCurrency());

        setupPayButton();
    }

    protected void setupPayButton() {
        pay.setOnClickListener(v -> {
            // Without a selected payment method only a toast is shown and no request is sent.
            if (paymentChooserWidget.isPaymentMethodSelected()) {
                getActivityHelper().showLoader();

                PayuRequests ordersRequests = new PayuRequests(getContext());

                // The payment type is turned into a string and sent together with the method's
                // value and the autopay flag.
                HttpRequest request = ordersRequests.createOrder(
                        getOrderId(),
                        ((PaymentMethod) paymentChooserWidget.getPaymentMethod().getValue()).getPaymentType() + "",
                        ((PaymentMethod) paymentChooserWidget.getPaymentMethod().getValue()).getValue(),
                        getCouldAutopay()
                );

                request.setSuccessResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        getActivityHelper().hideLoader();

                        if (getResponse().isSuccess()) {
                            JsonResponse response = getResponse();

                            String statusCode = ((PayuResponse) response.getData()).getResponse().getStatus().getStatusCode();

                            // The flow continues to doPayment only on a success status or
                            // "WARNING_CONTINUE_3DS". Any other status just hides the loader with
                            // no message.
                            if (
                                    ((PayuResponse) response.getData()).getResponse().getStatus().isSuccess() ||
                                            ((PayuResponse) response.getData()).getResponse().getStatus().getStatusCode().equals("WARNING_CONTINUE_3DS")
                            ) {
                                doPayment(((PayuResponse) response.getData()).getResponse().getRedirectUri());
                            }
                        } else {
                            App.getInstance().alertToast(
                                    getContext(),
                                    getContext().getResources().getString(R.string.cant_create_order)
                            );
                        }
                    }
                });
                request.setFailedResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        getActivityHelper().hideLoader();

                        App.getInstance().alertToast(
                                getContext(),
                                getContext().getResources().getString(R.string.cant_create_order)
                        );
                    }
                });

                request.execute();
            } else {
                App.getInstance().defaultToast(
                        getContext(),
                        getContext().getResources().getString(R.string.payment_method_is_required)
                );
            }

        });
    }

    public void doPayment(String redirectUri) {
        // Builds a pay-by-link authorization from the redirect URI and the continue URL, then
        // WebPaymentService.pay opens it using the host activity.
        AuthorizationDetails paymentData = new AuthorizationDetails.Builder()
                .withAuthorizationType(PaymentAuthorization.PAY_BY_LINK)
                .withContinueUrl("https://www.petpay.example/platnosci/Payment/success/?api=true")
                .withLink(redirectUri)
                .build();

        WebPaymentService.pay(getActivity(), paymentData);
    }

    /**
     * Items whose nameId is "shippingCost" set the delivery price, and the last such item wins.
     * All other items add price times quantity, so 2 x "1200" plus 1 x "500" gives 2900. An empty
     * list throws when the currency is read from item 0.
     */
    protected void setPrices(ArrayList<OrderItem> orderItems) {
        int donatePrice = 0;

        for (OrderItem orderItem: orderItems) {
            if (orderItem.getNameId().equals("shippingCost")) {
                setDeliveryDonatePrice(orderItem.getPrice());
            } else {
                donatePrice += (Integer.parseInt(orderItem.getPrice()) * orderItem.getQuantity());
            }
        }

        setDonateProductPrice(String.valueOf(donatePrice));
        setCurrency(orderItems.get(0).getCurrency());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the web payment started in doPayment()
        if (requestCode == 501) {
            // The payment outcome is extracted from the returned intent.
            PaymentDetails paymentDetails = WebPaymentService.extractPaymentResult(data);

            Intent i = new Intent(getContext(), ResultsActivity.class);

            // On success ResultsActivity gets the message, the loaded order and the
            // confirmationClass extra forwarded from this activity's intent, and this activity
            // then finishes. Otherwise it gets status 1 with an error message, and this screen
            // stays open.
            if(paymentDetails.getWebPaymentStatus().equals(WebPaymentStatus.SUCCESS))
            {
                i.putExtra("message", getContext().getResources().getString(R.string.payment_completed));
                i.putExtra("order", getLoadedOrder());
                i.putExtra("confirmationClass", getActivity().getIntent().getStringExtra("confirmationClass"));

                startActivityForResult(i, RESULT_REQUEST_CODE);

                getActivity().finish();
            } else {
                i.putExtra("status", 1);
                i.putExtra("message", getContext().getResources().getString(R.string.error_during_payment_process));

                startActivity(i);
            }
        }

    }
}
