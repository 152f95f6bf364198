/*
 * Shows one gift-shop order fetched from the server. Once the view exists, loadOrder requests the
 * order by the id of the order held by the host OrderDetailsActivity. On success it fills the
 * header views and the product list with its price totals, then stores the response's signature.
 * The pay button, shown only for unpaid orders of payment type "1", passes the order id and that
 * stored signature to OrderActivity. The delivery price is shared state: getSummaryPrice may
 * overwrite it from a "shippingCost" item, and the detail lines read it afterwards.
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
import eu.lanremex.mobile.adapters.DonateProductsAdapter;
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

public class FragmentGiftShopOrderDetails extends Fragment {

    TextView
        orderDate,
        paymentStatus,
        shippingAddress,
        notes,
        summaryPrice,
        donateDetailsPrice,
        deliveryDetailsPrice;

    Button payBtn;

    /**
     * Signature from the order response; it stays null until the request succeeds and is read only
     * when the pay button is clicked.
     */
    protected String sig;
    /**
     * Kept as a numeric string so it can be parsed with Integer.valueOf; null until a
     * "shippingCost" item sets it or fillOrderProductsViews falls back to "0".
     */
    protected String deliveryPrice;

    Drawable redBg;
    Drawable greenBg;

    RecyclerView list;

    public String getSig() {
        return this.sig;
    }

    public void setSig(final String sig) {
        this.sig = sig;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(final String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_giftshop_order_details, container, false);

        orderDate             = view.findViewById(R.id.orderDate);
        paymentStatus         = view.findViewById(R.id.paymentStatus);
        shippingAddress       = view.findViewById(R.id.shippingAddress);
        notes                 = view.findViewById(R.id.notes);
        list                  = view.findViewById(R.id.recycle_view_giftshop_order_details);
        summaryPrice          = view.findViewById(R.id.summaryPrice);
        payBtn                = view.findViewById(R.id.payBtn);
        donateDetailsPrice    = view.findViewById(R.id.donateDetailsPrice);
        deliveryDetailsPrice  = view.findViewById(R.id.deliveryDetailsPrice);

        // Both backgrounds are loaded up front because fillOrderViews picks one of them for the
        // payment status after the request returns.
        redBg = getContext().getResources().getDrawable(R.drawable.rounded_red_button, getActivity().getTheme());
        greenBg = getContext().getResources().getDrawable(R.drawable.rounded_green_button, getActivity().getTheme());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only after the view fields are bound, since its callbacks write into
        // them.
        loadOrder();
    }

    protected void loadOrder() {
        // The cast assumes the host is OrderDetailsActivity, which supplies both the loader and
        // the order whose id is requested.
        final ActivityHelper ah = ((OrderDetailsActivity) getActivity()).getActivityHelper();
        ah.showLoader();

        OrdersRequests request = new OrdersRequests(getContext());
        HttpRequest httpRequest = request.getGiftshopOrderById(getIntentOrder().getId());

        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                JsonResponse response = getResponse();
                ah.hideLoader();
                // A response that arrives but is not a success only hides the loader and leaves
                // the views unfilled.
                if (response.isSuccess()) {
                    fillOrderViews(((OrderResponse) response.getData()).getOrder());
                    fillOrderProductsViews(((OrderResponse) response.getData()).getProducts());
                    // The signature is stored after the views are filled, but the pay button
                    // listener reads it only on click, so it still picks up this value.
                    setSig(((OrderResponse) response.getData()).getSig());
                }
            }
        });
        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                ah.hideLoader();
                // A failed request closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        httpRequest.execute();
    }

    protected void fillOrderViews(Order order) {
        orderDate.setText(DateHelper.format(order.getCreated(), "dd/MM/yyyy HH:mm", null));
        // Any non-null value other than "0" counts as paid, for example "1" or "2"; null counts as
        // unpaid.
        if (order.getPaid() != null && !order.getPaid().equals("0")) {
            paymentStatus.setBackground(greenBg);
            paymentStatus.setText(getContext().getResources().getString(R.string.order_paid));
            payBtn.setVisibility(View.GONE);
        } else {
            paymentStatus.setBackground(redBg);
            paymentStatus.setText(getContext().getResources().getString(R.string.order_unpaid));
            // Unpaid orders offer the pay button only for payment type "1"; other or missing types
            // hide it.
            if (order.getPaymentType() != null && order.getPaymentType().equals("1")) {
                payBtn.setVisibility(View.VISIBLE);
                payBtn.setOnClickListener(getPayBtnOnClickListener());
            } else {
                payBtn.setVisibility(View.GONE);
            }
        }

        shippingAddress.setText(order.getAddress() != null ? order.getAddress() : "-");
        notes.setText(order.getNotes() != null ? order.getNotes() : "-");
    }

    protected View.OnClickListener getPayBtnOnClickListener() {
        return view -> {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("orderId", String.valueOf(getIntentOrder().getId()));
            intent.putExtra("signature", getSig());
            intent.putExtra("isGiftShop", true);
            startActivity(intent);
            // The details activity is finished right after OrderActivity starts, so it is not left
            // on the back stack.
            getActivity().finish();
        };
    }

    protected void fillOrderProductsViews(ArrayList<OrderItem> products) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        DonateProductsAdapter adapter = new DonateProductsAdapter(products);
        list.setAdapter(adapter);

        // The currency label comes from the first item, so the list must hold at least one
        // product.
        String currencyDelimiter = products.get(0).getCurrency();

        // getSummaryPrice runs here first and may set the delivery price from a shippingCost item
        // before the null check below.
        summaryPrice.setText(getContext().getResources().getString(R.string.to_pay) + " " +
                GrToZlHelper.change(getSummaryPrice(products)) + " " +
                currencyDelimiter);

        // Without a shippingCost item the delivery price is still null here and falls back to "0".
        if (getDeliveryPrice() == null) {
            setDeliveryPrice("0");
        }
        deliveryDetailsPrice.setText(GrToZlHelper.change(getDeliveryPrice()) + " " + currencyDelimiter);

        // The donation is the total minus one delivery price. For example, items at 500 x 2 plus
        // shippingCost at 1500 x 1 give a total of 2500, a delivery of 1500 and a donation of
        // 1000.
        donateDetailsPrice.setText(
                GrToZlHelper.change(getSummaryPrice(products) - Integer.valueOf(getDeliveryPrice())) + " " +
                currencyDelimiter);
    }

    /**
     * Sums price times quantity over every item that has a price, parsing each price as an int;
     * items with a null price add nothing. A shippingCost item counts toward the total and also
     * sets the delivery price, and the last such item wins.
     */
    protected long getSummaryPrice(ArrayList<OrderItem> products) {
        int summaryPrice = 0;
        for (OrderItem i: products) {
            if (i.getPrice() == null) {
                continue;
            }
            if (i.getNameId().equals("shippingCost")) {
                setDeliveryPrice(i.getPrice());
            }
            summaryPrice += Integer.parseInt(i.getPrice()) * i.getQuantity();
        }
        return summaryPrice;
    }

    /**
     * Reads the order from the host activity on each call; its id drives both the request and the
     * pay intent.
     */
    protected Order getIntentOrder() {
        return ((OrderDetailsActivity) getActivity()).getOrder();
    }
}
