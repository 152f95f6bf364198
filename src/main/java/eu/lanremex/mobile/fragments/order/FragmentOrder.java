/*
 * Loads one order, named by an id and a signature taken from the launching intent, and lists its
 * items with a total to pay. The user can then pay through the PayU payment chooser widget and the
 * PayU web payment flow. onViewCreated reads the extras, hides both panes and calls loadOrder. A
 * good response stores the order and the autopay flag, then calls fillOrderView, which builds the
 * list, the total and the pay button. The pay button asks the server to create a payment from the
 * chosen method and, when the returned status allows it, opens the web payment at the redirect
 * link. onActivityResult reads that payment's outcome and opens ResultsActivity with a success or
 * error message.
 */
package eu.lanremex.mobile.fragments.order;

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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.android.front.sdk.payment_library_core_android.events.AuthorizationDetails;
import com.payu.android.front.sdk.payment_library_core_android.events.PaymentAuthorization;
import com.payu.android.front.sdk.payment_library_payment_chooser.payment_method.external.widget.PaymentChooserWidget;
import com.payu.android.front.sdk.payment_library_webview_module.web.authorization.WebPaymentStatus;
import com.payu.android.front.sdk.payment_library_webview_module.web.event.PaymentDetails;
import com.payu.android.front.sdk.payment_library_webview_module.web.service.WebPaymentService;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.adapters.OrderItemsAdapter;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Coordinator;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.OrdersRequests;
import eu.lanremex.mobile.requests.PayuRequests;
import eu.lanremex.mobile.responses.OrderResponse;
import eu.lanremex.mobile.responses.PayuResponse;

import java.util.ArrayList;

public class FragmentOrder extends Fragment {

    /**
     * These are the intent extra keys read in onViewCreated. The order id and the signature are
     * both required, and the transfer flag defaults to false.
     */
    public static final String
            ORDER_ID_EXTRA = "orderId",
            ORDER_SIG_EXTRA = "signature",
            IS_TRANSFER = "isTransfer";


    /**
     * Request code used when ResultsActivity is started after a successful payment.
     */
    public static final int RESULT_REQUEST_CODE = 1564;

    ConstraintLayout content;
    CoordinatorLayout infoBox;
    TextView infoText;

    TextView summaryPrice;
    RecyclerView recyclerView;
    Button pay;
    PaymentChooserWidget paymentChooserWidget;

    /**
     * Both are sent by loadOrder to fetch the order, and the pay request sends only the order id.
     */
    protected String orderId, signature;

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

    protected ActivityHelper activityHelper;

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    protected Coordinator coordinator;

    public Coordinator getCoordinator() {
        return coordinator;
    }

    public void setCoordinator(Coordinator coordinator) {
        this.coordinator = coordinator;
    }

    /**
     * Set only after a good load. On success it is passed to ResultsActivity as the "order" extra.
     */
    protected Order loadedOrder;

    public Order getLoadedOrder() {
        return loadedOrder;
    }

    public void setLoadedOrder(Order loadedOrder) {
        this.loadedOrder = loadedOrder;
    }

    /**
     * Chooses which success message ResultsActivity gets, either transfer completed or payment
     * completed.
     */
    protected Boolean isTransfer;

    public Boolean getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(Boolean isTransfer) {
        this.isTransfer = isTransfer;
    }

    /**
     * Taken from the order response and passed unchanged to the payment-creation request.
     */
    protected Boolean couldAutopay;

    public Boolean getCouldAutopay() {
        return couldAutopay;
    }

    public void setCouldAutopay(Boolean couldAutopay) {
        this.couldAutopay = couldAutopay;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
            content     = (ConstraintLayout) view.findViewById(R.id.content);
            infoBox     = (CoordinatorLayout) view.findViewById(R.id.infoBox);
            infoText    = (TextView) view.findViewById(R.id.infoText);

            summaryPrice    = (TextView) view.findViewById(R.id.summaryPrice);
            recyclerView    = (RecyclerView) view.findViewById(R.id.recyclerView);
            pay             = (Button) view.findViewById(R.id.pay);
            paymentChooserWidget = (PaymentChooserWidget) view.findViewById(R.id.paymentChooserWidget);
            paymentChooserWidget.cleanPaymentMethods();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));

        setOrderId(getActivity().getIntent().getStringExtra(ORDER_ID_EXTRA));
        setSignature(getActivity().getIntent().getStringExtra(ORDER_SIG_EXTRA));
        setIsTransfer(getActivity().getIntent().getBooleanExtra(IS_TRANSFER, false));

        // The order cannot be fetched without both the id and the signature, so the host activity
        // is finished.
        if(getOrderId() == null || getSignature() == null){
            getActivity().finish();
        }

        // Both panes stay hidden until the order response decides which one to show.
        hideAll();
        loadOrder();
    }

    protected void loadOrder(){
        getActivityHelper().showLoader();
        HttpRequest request = new OrdersRequests(getContext()).getByIdAndSig(getOrderId(), getSignature());
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();
                getActivityHelper().hideLoader();
                // The order is shown only when the response succeeded and its products list is not
                // null. An empty list still counts as found, and anything else shows the
                // order_not_found info box.
                if(
                    response.isSuccess() &&
                    ((OrderResponse)response.getData()).getProducts() != null
                ){
                    setLoadedOrder(((OrderResponse)response.getData()).getOrder());
                    showContent();
                    // Stored before fillOrderView wires the pay button, because the button's click
                    // handler reads this flag.
                    setCouldAutopay(((OrderResponse)response.getData()).getCouldAutopay());
                    fillOrderView(((OrderResponse)response.getData()).getProducts());
                }else{
                    infoText.setText(getActivity().getResources().getString(R.string.order_not_found));
                    showInfo();
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                // The response can arrive after the fragment has left its activity. Then
                // getActivity() is null, and the toast is skipped.
                if(getActivity() != null){
                    App.getInstance().alertToast(getContext(), getActivity().getResources().getString(R.string.cant_connect_to_server));
                }
            }
        });
        request.execute();
    }

    protected void fillOrderView(ArrayList<OrderItem> orderItems){
        // Each call sets up a new layout manager, divider and adapter for the item list.
        LinearLayoutManager arrayLayout = new LinearLayoutManager(getContext());
        arrayLayout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(arrayLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));

        OrderItemsAdapter adapter = new OrderItemsAdapter(orderItems);
        recyclerView.setAdapter(adapter);

        // The integer total from getSummaryPrice is converted by GrToZlHelper.change and shown
        // after the "to pay" label, followed by the złoty sign.
        summaryPrice.setText(
                getContext().getResources().getString(R.string.to_pay) + " " +
                GrToZlHelper.change(getSummaryPrice(orderItems)) + " " +
                        "z\u0142"
        );

        // The button gets its listener only after an order has loaded, so a click before that does
        // nothing.
        setupPayButton();
    }

    protected void setupPayButton(){
        pay.setOnClickListener(view -> {
            // With no payment method chosen, only a toast is shown and no request is sent.
            if(paymentChooserWidget.isPaymentMethodSelected()){
                getActivityHelper().showLoader();
                // The payment type is joined to an empty string so that it is sent as a String,
                // next to the method's value and the autopay flag.
                HttpRequest request = new PayuRequests(getContext()).createOrder(
                        getOrderId(),
                        "" + paymentChooserWidget.getPaymentMethod().getValue().getPaymentType(),
                        paymentChooserWidget.getPaymentMethod().getValue().getValue(),
                        getCouldAutopay()
                );

                request.setSuccessResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        getActivityHelper().hideLoader();
                        // A failure reported by the server and a failed connection both show the
                        // same cant_create_order toast.
                        if(!getResponse().isSuccess()){
                            App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_create_order));
                        }else{
                            JsonResponse response = getResponse();
                            String payuStatus = (((PayuResponse)response.getData()).getResponse().getStatus().getStatusCode());
                            // The web payment opens only when the PayU status reports success or
                            // has the code WARNING_CONTINUE_3DS. Any other status stops here, with
                            // the loader already hidden.
                            if(
                                ((PayuResponse)response.getData()).getResponse().getStatus().isSuccess() ||
                                ((PayuResponse)response.getData()).getResponse().getStatus().getStatusCode().equals("WARNING_CONTINUE_3DS")
                            ){
                                doPayment(((PayuResponse)response.getData()).getResponse().getRedirectUri());
                            }
                        }
                    }
                });

                request.setFailedResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        getActivityHelper().hideLoader();
                        App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_create_order));
                    }
                });
                request.execute();
            }else{
                App.getInstance().defaultToast(getContext(), getContext().getResources().getString(R.string.payment_method_is_required));
            }
        });
    }

    /**
     * Builds a pay-by-link authorization with the server's redirect URI as the link and a fixed
     * continue URL. WebPaymentService.pay then starts the web payment from the host activity, and
     * its result comes back through onActivityResult.
     */
    public void doPayment(String url){

        AuthorizationDetails authorizationDetails = new AuthorizationDetails.Builder()
                .withAuthorizationType(PaymentAuthorization.PAY_BY_LINK)
                .withContinueUrl("https://payments.example/platnosci/Payment/success/?api=true")
                .withLink(url)
                .build();

        WebPaymentService.pay(getActivity(), authorizationDetails);
    }


    /**
     * Adds up price times quantity, reading each price string with Integer.parseInt and skipping
     * items whose price is null. For example, "1250" times 2 plus "300" times 1 gives 2800. A
     * price that is not an integer makes parseInt throw.
     */
    protected int getSummaryPrice(ArrayList<OrderItem> orderItems){
        int result = 0;
        for(OrderItem orderItem : orderItems){
            if(orderItem.getPrice() == null){
                continue;
            }
            result += Integer.parseInt(orderItem.getPrice()) * orderItem.getQuantity();
        }
        return result;
    }

    /**
     * The info box and the content pane are always toggled together, so only one of them is
     * visible.
     */
    protected void showInfo(){
        infoBox.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    protected void showContent(){
        infoBox.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    protected void hideAll(){
        infoBox.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results coming back with request code 501 are handled here.
        if (requestCode == 501) {
            PaymentDetails paymentResult = WebPaymentService.extractPaymentResult(data);
            Intent resultIntent = new Intent(getContext(), ResultsActivity.class);
            // On success, the message, the loaded order and the confirmationClass from the
            // launching intent go to ResultsActivity, and the host activity is finished.
            if(paymentResult.getWebPaymentStatus().equals(WebPaymentStatus.SUCCESS)) {
                resultIntent.putExtra("message", getIsTransfer() ?  (getContext().getResources().getString(R.string.transfer_payment_completed)) : (getContext().getResources().getString(R.string.payment_completed)));
                resultIntent.putExtra("order", getLoadedOrder());
                resultIntent.putExtra("confirmationClass", getActivity().getIntent().getStringExtra("confirmationClass"));
                startActivityForResult(resultIntent, RESULT_REQUEST_CODE);
                getActivity().finish();
            }else{
                // On any other status, ResultsActivity is opened with status 1 and an error
                // message, and this activity stays open.
                resultIntent.putExtra("status", 1);
                resultIntent.putExtra("message", (getContext().getResources().getString(R.string.error_during_payment_process)));
                startActivity(resultIntent);
            }

        }
    }
}
