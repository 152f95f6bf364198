/*
 * Shows one order's details, fetched from the server by the id of the order held in the host
 * OrderDetailsActivity. onViewCreated starts the request. On success it fills the header views,
 * fills the item list with its total and stores the payment signature; on failure it closes the
 * activity. Unpaid orders with payment type "1" get a pay button that opens OrderActivity with the
 * order id and that signature.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.OrderDetailsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.OrderItemsAdapter;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.entities.OrderItem;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.DateHelper;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.OrdersRequests;
import eu.lanremex.mobile.responses.OrderResponse;

import java.util.ArrayList;

public class FragmentOrderDetails extends Fragment {


    TextView orderDate;
    TextView paymentStatus;
    TextView shippingAddress;
    TextView notes;
    TextView summaryPrice;
    Button payBtn;
    RecyclerView list;
    Drawable redBg;
    Drawable greenBg;
    /**
     * Null until the order loads; the pay button reads it at click time, after setSig has run in
     * the same success callback.
     */
    protected String sig;

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_order_details, container, false);

        orderDate = (TextView) view.findViewById(R.id.orderDate);
        paymentStatus = (TextView) view.findViewById(R.id.paymentStatus);
        shippingAddress = (TextView) view.findViewById(R.id.shippingAddress);
        notes = (TextView) view.findViewById(R.id.notes);
        list = (RecyclerView) view.findViewById(R.id.list);
        summaryPrice = (TextView) view.findViewById(R.id.summaryPrice);

        payBtn = (Button) view.findViewById(R.id.payBtn);

        // Both backgrounds are loaded once with the activity's theme and swapped according to paid
        // status.
        redBg = getContext().getResources().getDrawable(R.drawable.rounded_red_button, getActivity().getTheme());
        greenBg = getContext().getResources().getDrawable(R.drawable.rounded_green_button, getActivity().getTheme());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadOrder();
    }

    protected void loadOrder() {

        final ActivityHelper ah = ((OrderDetailsActivity) getActivity()).getActivityHelper();
        ah.showLoader();

        HttpRequest request = new OrdersRequests(getContext()).getById(getIntentOrder().getId());
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();
                ah.hideLoader();
                // A non-success response only hides the loader, leaving the views empty and the
                // activity open.
                if (response.isSuccess()) {
                    fillOrderViews(((OrderResponse) response.getData()).getOrder());
                    fillOrderProductsViews(((OrderResponse) response.getData()).getProducts());
                    setSig(((OrderResponse) response.getData()).getSig());
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ah.hideLoader();
                getActivity().finish();
            }
        });
        request.execute();
    }

    protected void fillOrderViews(Order order) {
        orderDate.setText(DateHelper.format(order.getCreated(), "dd/MM/yyyy HH:mm", null));

        // A null paid value or "0" counts as unpaid and any other value as paid; the pay button
        // appears only for unpaid orders whose payment type is exactly "1".
        if (order.getPaid() == null || order.getPaid().equals("0")) {
            paymentStatus.setBackground(redBg);
            paymentStatus.setText(getContext().getResources().getString(R.string.order_unpaid));
            if (order.getPaymentType() == null || !order.getPaymentType().equals("1")) {
                payBtn.setVisibility(View.GONE);
            } else {
                payBtn.setVisibility(View.VISIBLE);
                payBtn.setOnClickListener(getPayBtnOnClickListener());
            }

        } else {
            paymentStatus.setBackground(greenBg);
            paymentStatus.setText(getContext().getResources().getString(R.string.order_paid));
            payBtn.setVisibility(View.GONE);
        }

        shippingAddress.setText(order.getAddress() != null ? order.getAddress() : "-");
        notes.setText(order.getNotes() != null ? order.getNotes() : "-");
    }

    protected View.OnClickListener getPayBtnOnClickListener() {
        return v -> {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            // The id is passed as a String, and the details screen finishes so going back skips
            // it.
            intent.putExtra("orderId", String.valueOf(getIntentOrder().getId()));
            intent.putExtra("signature", getSig());
            startActivity(intent);
            getActivity().finish();

        };
    }

    protected void fillOrderProductsViews(ArrayList<OrderItem> products) {
        LinearLayoutManager lim = new LinearLayoutManager(getContext());
        lim.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(lim);
        list.setHasFixedSize(true);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // A divider is added on every call; the only caller is a single load per created view.
        list.addItemDecoration(divider);
        OrderItemsAdapter adapter = new OrderItemsAdapter(products);
        list.setAdapter(adapter);

        // The integer total is converted by GrToZlHelper.change and suffixed with "zł".
        summaryPrice.setText(
                getContext().getResources().getString(R.string.sum) + " " +
                        GrToZlHelper.change(getSummaryPrice(products)) + " " + "zł"
        );
    }

    /**
     * Sums price times quantity, skipping items with a null price and parsing each price string as
     * an int. Example: "250" × 2 plus "100" × 1 gives 600. An empty list gives 0, and the int sum
     * is widened to long on return.
     */
    protected long getSummaryPrice(ArrayList<OrderItem> products) {
        int price = 0;
        for (OrderItem item : products) {
            if (item.getPrice() == null) {
                continue;
            }
            price += Integer.parseInt(item.getPrice()) * item.getQuantity();
        }
        return price;
    }

    protected Order getIntentOrder() {
        return ((OrderDetailsActivity) getActivity()).getOrder();
    }

}
