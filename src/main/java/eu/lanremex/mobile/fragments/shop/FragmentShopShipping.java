/*
 * Runs the shop checkout's shipping step, filling the address, invoice (NIP) data, payment types
 * and delivery methods from the shared Cart singleton. The address and payment types are fetched
 * only when the Cart lacks them. Control flows as a chain: loadShippingAddress stores the address,
 * then calls setShippingAddressFromCartObject, setFvData and loadPaymentTypes.
 * setPaymentTypesFromCartObject then calls loadDeliveryMethods only when there is exactly one
 * payment type, and the fetched list reaches initAdapter. The host activity is cast to
 * ShopCartActivity for its loader. save submits the Cart as an order only after the
 * delivery-method and NIP checks pass, then routes by payment type and clears the Cart.
 */
package eu.lanremex.mobile.fragments.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.MyProfileActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.ShopCartActivity;
import eu.lanremex.mobile.adapters.DeliveryMethodsAdapter;
import eu.lanremex.mobile.adapters.PaymentMethodsAdapter;
import eu.lanremex.mobile.dialogs.ShopAddressDialog;
import eu.lanremex.mobile.dialogs.ShopNotesDialog;
import eu.lanremex.mobile.entities.DeliveryMethod;
import eu.lanremex.mobile.entities.InpostLocker;
import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.entities.ShippingAddress;
import eu.lanremex.mobile.entities.UserDetails;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.models.Cart;
import eu.lanremex.mobile.requests.DeliveryMethodsRequest;
import eu.lanremex.mobile.requests.ShippingAddressRequests;
import eu.lanremex.mobile.requests.ShopRequests;
import eu.lanremex.mobile.requests.retrofit.repository.UserRepository;
import eu.lanremex.mobile.responses.DeliveryMethodsResponse;
import eu.lanremex.mobile.responses.ShippingAddressResponse;
import eu.lanremex.mobile.responses.ShopResponse;

import java.text.MessageFormat;
import java.util.ArrayList;

public class FragmentShopShipping extends FragmentShipping {

    /**
     * Replaced by a new instance in initAdapter on every delivery-method load, and stays null
     * until initAdapter first runs; save and setInpostLockerBoxVisibility read its selection.
     */
    protected DeliveryMethodsAdapter deliveryMethodsAdapter;
    /**
     * This field and the two buttons below are toggled together by setFvData, depending on whether
     * the user's details carry a NIP.
     */
    private TextView nipFv;
    private Button fillData;
    private Button fvExclamationMark;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        nipFv = rootView.findViewById(R.id.nipFv);
        fillData = rootView.findViewById(R.id.fillDataButton);
        fvExclamationMark = rootView.findViewById(R.id.fvExclamationMark);
        // Opens the profile screen; setFvData makes this button visible only when no NIP is on
        // record.
        fillData.setOnClickListener(view -> startActivity(new Intent(getContext(), MyProfileActivity.class)));
    }

    public DeliveryMethodsAdapter getDeliveryMethodsAdapter() {
        return deliveryMethodsAdapter;
    }

    public void setDeliveryMethodsAdapter(DeliveryMethodsAdapter deliveryMethodsAdapter) {
        this.deliveryMethodsAdapter = deliveryMethodsAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shipping, container, false);

        bindViews(rootView);

        return rootView;
    }

    @Override
    public void loadShippingAddress() {
        // The Cart keeps the address between visits, so a request is made only when it is empty;
        // both branches end with the same three calls, so the screen fills the same way either
        // way.
        if (Cart.getInstance().getShippingAddress() == null) {
            // The fragment must be hosted by ShopCartActivity, whose helper supplies the loader.
            ShopCartActivity activity = (ShopCartActivity) getActivity();
            activity.getActivityHelper().showLoader();

            HttpRequest request = new ShippingAddressRequests(getContext()).getShippingAddress();
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activity.getActivityHelper().hideLoader();
                    JsonResponse response = getResponse();

                    // A success flag alone is not enough: a successful response with a null
                    // address is also handled by onLoadError, so this branch never stores a null
                    // address.
                    if (response.isSuccess() && ((ShippingAddressResponse) response.getData()).getAddress() != null) {
                        Cart.getInstance().setShippingAddress(((ShippingAddressResponse) response.getData()).getAddress());

                        // The address must be in the Cart before these calls, because each one
                        // reads it back from the Cart.
                        setShippingAddressFromCartObject();
                        setFvData(Cart.getInstance().getShippingAddress());
                        // Payment types load only after the address is stored, because the
                        // delivery-method request further down the chain needs its post code.
                        loadPaymentTypes();
                    } else {
                        onLoadError();
                    }
                }
            });
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activity.getActivityHelper().hideLoader();
                    onLoadError();
                }
            });
            request.execute();
        } else {
            setShippingAddressFromCartObject();
            setFvData(Cart.getInstance().getShippingAddress());
            loadPaymentTypes();
        }
    }

    @Override
    protected void loadPaymentTypes() {
        // Same cache-or-fetch rule as the address: the list is requested only when the Cart has
        // none.
        if (Cart.getInstance().getPaymentTypes() == null) {
            ShopCartActivity activity = (ShopCartActivity) getActivity();
            activity.getActivityHelper().showLoader();

            HttpRequest request = new ShopRequests(getContext()).getPaymentTypes();
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activity.getActivityHelper().hideLoader();
                    JsonResponse response = getResponse();

                    // A null payment-type list in a successful response is treated as a load
                    // error, just like a failed request.
                    if (response.isSuccess() && ((ShopResponse) response.getData()).getPaymentTypes() != null) {
                        Cart.getInstance().setPaymentTypes(((ShopResponse) response.getData()).getPaymentTypes());
                        setPaymentTypesFromCartObject();
                    } else {
                        onLoadError();
                    }
                }
            });
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activity.getActivityHelper().hideLoader();
                    onLoadError();
                }
            });
            request.execute();
        } else {
            setPaymentTypesFromCartObject();
        }
    }

    @Override
    protected void loadDeliveryMethods() {
        ShopCartActivity activity = (ShopCartActivity) getActivity();
        activity.getActivityHelper().showLoader();

        // Unlike the other loaders, this one never checks the Cart for cached methods; the list is
        // requested for the post code of the address stored by loadShippingAddress.
        ShippingAddress address = Cart.getInstance().getShippingAddress();

        HttpRequest request = new DeliveryMethodsRequest(getContext()).getList(address.getPostCode());
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activity.getActivityHelper().hideLoader();
                JsonResponse response = getResponse();

                // Only a successful response builds the adapter; otherwise the loader is hidden
                // and the current list is left unchanged.
                if (getResponse().isSuccess()) {
                    DeliveryMethodsResponse deliveryMethodsResponse = (DeliveryMethodsResponse) response.getData();
                    ArrayList<DeliveryMethod> deliveryMethods = deliveryMethodsResponse.getDeliveryMethods();
                    initAdapter(deliveryMethods);
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activity.getActivityHelper().hideLoader();
                onLoadError();
            }
        });
        request.execute();
    }

    @Override
    public void initAdapter(ArrayList<DeliveryMethod> methods) {
        // Each load creates a fresh adapter, so any earlier selection is not carried over; it is
        // restored from the Cart by setSelectedDeliveryMethodIfSelected below.
        deliveryMethodsAdapter = new DeliveryMethodsAdapter(methods);
        deliveryMethodsAdapter.setInpostLockerBox(inpostLockerBox);
        deliveryMethodsAdapter.setOnDeliveryClick(() -> {
            // The shown total is the Cart total plus the selected method's value, for example
            // 10000 + 1500 = 11500, which is passed to GrToZlHelper.change before " zł" is
            // appended.
            double totalValue = Cart.getInstance().getTotalValue() + deliveryMethodsAdapter.getSelectedDeliveryMethod();
            totalPrice.setText(GrToZlHelper.change(totalValue) + " zł");
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        deliveryMethods.setLayoutManager(linearLayoutManager);
        deliveryMethods.setHasFixedSize(true);
        deliveryMethods.setAdapter(deliveryMethodsAdapter);

        // This must run after the adapter is assigned, because it writes the Cart's stored
        // selection into deliveryMethodsAdapter.
        setSelectedDeliveryMethodIfSelected();
        deliveryMethodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setPaymentTypesFromCartObject() {
        ArrayList<PaymentType> requestedPaymentTypes = Cart.getInstance().getPaymentTypes();

        // With an empty list, only the delivery box is made visible, and nothing else is set up:
        // no default type, no totals and no delivery request.
        if (requestedPaymentTypes.size() < 1) {
            deliveryMethodsBox.setVisibility(View.VISIBLE);
            return;
        }

        // The first type becomes the default only when none is chosen yet, so a choice made
        // earlier survives a reload.
        if (Cart.getInstance().getPaymentType() == null) {
            Cart.getInstance().setPaymentType(requestedPaymentTypes.get(0).getType());
        }

        // With three types, the payment and shipping-cost boxes show and the delivery box hides.
        // With one type, the first two hide, the delivery box shows, and loadDeliveryMethods below
        // fetches the list.
        paymentMethodBox.setVisibility(requestedPaymentTypes.size() > 1 ? View.VISIBLE : View.GONE);
        shippingCostBox.setVisibility(requestedPaymentTypes.size() > 1 ? View.VISIBLE : View.GONE);
        deliveryMethodsBox.setVisibility((requestedPaymentTypes.size() > 1) ? View.GONE : View.VISIBLE);

        initPaymentMethodsAdapter();
        // This runs after the default type is set, because setNextButtonText inside it reads the
        // Cart's payment type.
        setPayValue();

        if (requestedPaymentTypes.size() == 1) {
            loadDeliveryMethods();
        }
    }

    @Override
    protected void initPaymentMethodsAdapter() {
        adapter = new PaymentMethodsAdapter(Cart.getInstance().getPaymentTypes(), false);
        // The adapter's change callback reruns setPayValue, so the amounts and button label follow
        // the current Cart state.
        adapter.setOnChangeListener(() -> setPayValue());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        paymentMethodList.setLayoutManager(linearLayoutManager);
        paymentMethodList.setHasFixedSize(true);
        paymentMethodList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setShippingAddressFromCartObject() {
        ShippingAddress shippingAddress = Cart.getInstance().getShippingAddress();
        // The line is built as "street building", with " / apartment" added only when the
        // apartment is non-null and non-empty; for example, Main, 5 and 12 give "Main 5 / 12".
        String buildingNumber = shippingAddress.getStreet() + " " + shippingAddress.getBuildingNumber();

        if (shippingAddress.getApartmentNumber() != null && !shippingAddress.getApartmentNumber().isEmpty()) {
            buildingNumber += " / " + shippingAddress.getApartmentNumber();
        }

        fullname.setText(shippingAddress.getFirstName() + " " + shippingAddress.getLastName());
        address.setText(buildingNumber);
        address2.setText(shippingAddress.getPostCode() + " " + shippingAddress.getCity());
        emailShipping.setText(shippingAddress.getEmail());
        phoneShipping.setText(shippingAddress.getPhone());
    }

    @Override
    public void setPayValue() {
        // Both amounts come straight from the Cart and are formatted by GrToZlHelper.change with "
        // zł" appended.
        shippingCost.setText(GrToZlHelper.change(Cart.getInstance().getShippingValue()) + " zł");
        totalPrice.setText(GrToZlHelper.change(Cart.getInstance().getTotalValue()) + " zł");
        setNextButtonText();
    }

    @Override
    protected void setNextButtonText() {
        // A non-null payment type must already be in the Cart. "payu" gets the pay label and every
        // other value gets the finalize label.
        if (Cart.getInstance().getPaymentType().equals("payu")) {
            next.setText(getContext().getResources().getString(R.string.pay));
        } else {
            next.setText(getContext().getResources().getString(R.string.finalize_order));
        }
    }

    @Override
    public void setNotesText() {
        notes.setText(Cart.getInstance().getNotes());
    }

    @Override
    protected void setEditNotesButtonListener() {
        editNotes.setOnClickListener(view -> {
            ShopNotesDialog dialog = new ShopNotesDialog();
            // The dialog is shown through the child fragment manager under the tag "notesDialog".
            dialog.show(getChildFragmentManager().beginTransaction(), "notesDialog");
        });
    }

    @Override
    protected void setEditShippingAddressButtonListener() {
        editAddresss.setOnClickListener((view) -> {
            ShopAddressDialog dialog = new ShopAddressDialog();
            // The dialog is shown through the child fragment manager under the tag
            // "addressDialog".
            dialog.show(getChildFragmentManager().beginTransaction(),  "addressDialog");
        });
    }

    @Override
    protected void save() {
        // A delivery method is required except for clinic accounts; this check runs before any
        // loader appears.
        if (!App.getInstance().isClinicAccountType(getContext()) && deliveryMethodsAdapter.getSelectedMethod() == null) {
            Toast.makeText(getContext(), R.string.select_delivery_method,  Toast.LENGTH_SHORT).show();
            return;
        }

        ShopCartActivity activity = (ShopCartActivity) getActivity();
        activity.getActivityHelper().showLoader();

        // The NIP flag is written by setFvData's user-details callback. When it is false, the
        // loader just shown is hidden again and the order is not sent.
        if(!Cart.getInstance().isNip()){
            activity.getActivityHelper().hideLoader();
            App.getInstance().alertToast(getContext(), getString(R.string.fillNip));
            return;
        }

        // The whole Cart data is sent as the order body.
        HttpRequest request = new ShopRequests(getContext()).saveOrder(Cart.getInstance().getData());
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activity.getActivityHelper().hideLoader();
                JsonResponse response = getResponse();

                if (response.isSuccess()) {
                    try {
                        // The address update is started without waiting for it, and any exception
                        // is only logged, so it cannot block the navigation below.
                        updateShippingAddress();
                    } catch (Exception e) {
                        Log.d("xxx", e.getMessage());
                    }

                    // "payu" opens OrderActivity with the order id, signature and isGiftShop
                    // false. "cod" opens ResultsActivity with the COD message, and any other type
                    // opens it with the proforma message. Without an order id, no new screen is
                    // started.
                    if (((ShopResponse) response.getData()).getOrderId() != null) {
                        if (Cart.getInstance().getPaymentType().equals("payu")) {
                            Intent orderActivityIntent = new Intent(getActivity(), OrderActivity.class);
                            orderActivityIntent.putExtra("orderId", ((ShopResponse) response.getData()).getOrderId());
                            orderActivityIntent.putExtra("signature", ((ShopResponse) response.getData()).getSig());
                            orderActivityIntent.putExtra("isGiftShop", false);
                            startActivity(orderActivityIntent);
                        } else {
                            Intent resultsActivityIntent = new Intent(getContext(), ResultsActivity.class);
                            if (Cart.getInstance().getPaymentType().equals("cod")) {
                                resultsActivityIntent.putExtra("message", getContext().getResources().getString(R.string.cod_order_completed));
                            } else {
                                resultsActivityIntent.putExtra("message", getContext().getResources().getString(R.string.proforma_order_complete));
                            }

                            startActivity(resultsActivityIntent);
                        }
                    }

                    // On any successful response, even one without an order id, the Cart is
                    // cleared and the host finished. A non-success response leaves the Cart intact
                    // and only shows an error toast.
                    Cart.getInstance().destroy();
                    getActivity().finish();
                } else {
                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.error));
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                activity.getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });
        request.execute();
    }

    @Override
    protected void updateShippingAddress() {
        // The address is read before posting, because save calls Cart.destroy right after this
        // method returns, while the posted task runs later.
        ShippingAddress address = Cart.getInstance().getShippingAddress();

        // The request is posted to the current thread's Looper so it runs after this call returns.
        // Errors and the loader are turned off, so the update stays silent and its outcome is only
        // logged.
        new Handler().post(() -> {
        HttpRequest request = new ShippingAddressRequests(getContext()).update(address.getId(), address.getValues());
            request.setShowErrors(false);
            request.setShowLoader(false);
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    Log.d("xxx", "Not updated");
                }
            });
            request.setSuccessResponseListener(new ResponseListener(){
                @Override
                public void run() {
                    if (getResponse().isSuccess()) {
                        Log.d("xxx", "Updated");
                    } else {
                        Log.d("xxx", "Not updated");
                    }
                }
            });
            request.execute();
        });
    }

    @Override
    protected void setSelectedDeliveryMethodIfSelected () {
        // This restores the Cart's earlier choice into the new adapter. Locker details are shown
        // only for a method whose locker flag is exactly 1 and only when a locker is already
        // stored.
        DeliveryMethod selectedMethod = Cart.getInstance().getDeliveryMethod();
        if (selectedMethod != null) {
            deliveryMethodsAdapter.setSelectedMethod(selectedMethod);

            if (selectedMethod.getInpostLocker() == 1 && Cart.getInstance().getInpostLocker() != null) {
                setLockerDetails(Cart.getInstance().getInpostLocker());
            }

            setInpostLockerBoxVisibility();
        }
    }

    @Override
    public void setInpostLockerBoxVisibility() {
        // The box shows for any non-zero locker flag on the selected method and hides when nothing
        // is selected.
        if(deliveryMethodsAdapter.getSelectedMethod() != null && deliveryMethodsAdapter.getSelectedMethod().getInpostLocker() != 0) {
            inpostLockerBox.setVisibility(View.VISIBLE);
        } else {
            inpostLockerBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the parcel locker picker
        if (requestCode == 8569 && resultCode == 2236 && data != null) {
            InpostLocker inpostLocker = (InpostLocker) data.getSerializableExtra(InpostLocker.class.getName());

            // A locker is displayed and stored in the Cart only when the extra deserialises to a
            // non-null object, so a later setSelectedDeliveryMethodIfSelected can show it again.
            if (inpostLocker != null) {
                setLockerDetails(inpostLocker);
                Cart.getInstance().setInpostLocker(inpostLocker);
            }
        }
    }

    /**
     * Fills the invoice section. The address is formatted as "post code city, street
     * building/apartment", so 00-001, Town, Main, 5 and 12 give "00-001 Town, Main 5/12", with no
     * spaces around the slash, unlike the shipping line. The NIP state is then fetched
     * asynchronously.
     */
    private void setFvData(ShippingAddress shippingAddress){
        TextView nameFv = getView().findViewById(R.id.nameFv);
        TextView adressFv = getView().findViewById(R.id.adressFv);

        nameFv.setText(MessageFormat.format("{0} {1}",shippingAddress.getFirstName(), shippingAddress.getLastName()));
        String bn = shippingAddress.getBuildingNumber() + ((shippingAddress.getApartmentNumber() != null && !shippingAddress.getApartmentNumber().equals(""))
                ? "/"+shippingAddress.getApartmentNumber() : "");
        adressFv.setText(MessageFormat.format("{0} {1}, {2} {3}",shippingAddress.getPostCode(),  shippingAddress.getCity(), shippingAddress.getStreet(),  bn));

        UserRepository.getUserDetails(
                (UserDetails userDetails)->{
                    if(userDetails != null){
                        // A non-empty NIP is shown in grey, the prompt and mark are hidden, and
                        // the Cart's NIP flag is set, which allows save to proceed.
                        if(userDetails.getNip() != null && !userDetails.getNip().equals("")){
                            nipFv.setText(userDetails.getNip());
                            nipFv.setTextColor(getResources().getColor(R.color.colorMiddleGrey, null));
                            fillData.setVisibility(View.GONE);
                            fvExclamationMark.setVisibility(View.GONE);
                            Cart.getInstance().setNip(true);
                        } else {
                            // An empty or null NIP shows the red prompt with the fill-data button
                            // and mark, and clears the Cart flag so save refuses the order.
                            nipFv.setText(R.string.fillNipToProceed);
                            nipFv.setTextColor(getResources().getColor(R.color.colorRed, null));
                            fillData.setVisibility(View.VISIBLE);
                            fvExclamationMark.setVisibility(View.VISIBLE);
                            Cart.getInstance().setNip(false);
                        }
                    } else {
                        // Missing user details get the same red prompt and cleared flag, plus an
                        // error toast and onLoadError.
                        nipFv.setText(R.string.fillNipToProceed);
                        nipFv.setTextColor(getResources().getColor(R.color.colorRed, null));
                        fillData.setVisibility(View.VISIBLE);
                        fvExclamationMark.setVisibility(View.VISIBLE);
                        Cart.getInstance().setNip(false);
                        App.getInstance().alertToast(getContext(), getString(R.string.error));
                        onLoadError();
                    }
                }, getContext()
        );

    }
}
