/*
 * Runs the gift-shop checkout step that shows the shipping address, payment types and delivery
 * methods, and lets the user enter a total at or above the cart value, with the surplus treated as
 * a donation. All state is kept in the GiftShopCart singleton. loadShippingAddress fills the
 * address from the cart, a dialog or the server, then calls loadPaymentTypes; when exactly one
 * payment type exists, that leads to loadDeliveryMethods and initAdapter. The price field, the
 * plus and minus buttons and the focus listener keep the entered total in step with the cart
 * through calculateDonationValue. save validates the input, stores the donation price, posts the
 * order, opens the next screen and clears the cart.
 */
package eu.lanremex.mobile.fragments.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.GiftShopCartActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.adapters.GiftShopDeliveryMethodsAdapter;
import eu.lanremex.mobile.adapters.PaymentMethodsAdapter;
import eu.lanremex.mobile.dialogs.GiftShopAddressDialog;
import eu.lanremex.mobile.dialogs.GiftShopNotesDialog;
import eu.lanremex.mobile.entities.DeliveryMethod;
import eu.lanremex.mobile.entities.GiftShopOrderItem;
import eu.lanremex.mobile.entities.InpostLocker;
import eu.lanremex.mobile.entities.PaymentType;
import eu.lanremex.mobile.entities.ShippingAddress;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.models.GiftShopCart;
import eu.lanremex.mobile.payu.PayU;
import eu.lanremex.mobile.requests.DeliveryMethodsRequest;
import eu.lanremex.mobile.requests.GiftshopRequests;
import eu.lanremex.mobile.requests.ShippingAddressRequests;
import eu.lanremex.mobile.requests.ShopRequests;
import eu.lanremex.mobile.responses.DeliveryMethodsResponse;
import eu.lanremex.mobile.responses.GiftshopResponse;
import eu.lanremex.mobile.responses.ShippingAddressResponse;
import eu.lanremex.mobile.responses.ShopResponse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class FragmentGiftShopShipping extends FragmentShipping {
    Button  decreasePrice;
    Button  increasePrice;

    /**
     * Holds the total the user will pay as text; every reader parses it after replacing "," with
     * ".", so a comma decimal separator is accepted.
     */
    EditText totalPriceEditView;

    public int deliveryCost = 0;


    protected GiftShopDeliveryMethodsAdapter deliveryMethodsAdapter;

    public GiftShopDeliveryMethodsAdapter getDeliveryMethodsAdapter() {
        return deliveryMethodsAdapter;
    }

    public void setDeliveryMethodsAdapter(GiftShopDeliveryMethodsAdapter deliveryMethodsAdapter) {
        this.deliveryMethodsAdapter = deliveryMethodsAdapter;
    }

    /**
     * Added to the minimum in the minus button and in save's reset value; it starts at 0 and
     * changes only through setLastDeliveryPrice.
     */
    protected float lastDeliveryPrice = 0;

    public float getLastDeliveryPrice() {
        return lastDeliveryPrice;
    }

    public void setLastDeliveryPrice(float lastDeliveryPrice) {
        this.lastDeliveryPrice = lastDeliveryPrice;
    }

    protected boolean isCountryOtherThanPl = false;

    public boolean isCountryOtherThanPl() {
        return isCountryOtherThanPl;
    }

    public void setCountryOtherThanPl(boolean countryOtherThanPl) {
        isCountryOtherThanPl = countryOtherThanPl;
    }

    /**
     * Set by the delivery-click callback in initAdapter when the chosen method has
     * getInpostLocker() == 1; save then refuses to continue until a locker code is shown.
     */
    protected boolean locker = false;

    public boolean isLocker() {
        return locker;
    }

    public void setLocker(boolean locker) {
        this.locker = locker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giftshop_shipping, container, false);
        // The base class's bindViews gets the view first; the three price views are looked up here
        // because they exist only in this layout.
        bindViews(view);

        decreasePrice = view.findViewById(R.id.decreasePrice);
        increasePrice = view.findViewById(R.id.increasePrice);
        totalPriceEditView = view.findViewById(R.id.totalPriceEditView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listeners below use the views found in onCreateView, so they are attached only after
        // the base setup has run.
        super.onViewCreated(view, savedInstanceState);

        setOnDecreasePrice();
        setOnIncreacePrice();

        totalPriceEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String prevString = s.toString();
                try {
                    // allow only a single decimal comma: drop a newly typed second one
                    int count_char = countChar(s.toString(), ',');
                    if (s.toString().contains(",") && s.charAt(start) == ',' && count_char > 1) {
                        StringBuilder stringBuilder = new StringBuilder(s.toString());
                        stringBuilder.deleteCharAt(start);
                        s = stringBuilder;
                        totalPriceEditView.setText(s.toString());
                        totalPriceEditView.setSelection(start);
                    }

                } catch (Exception e) {
                    totalPriceEditView.setText(prevString);
                    totalPriceEditView.setSelection(totalPriceEditView.getText().toString().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        totalPriceEditView.setOnFocusChangeListener((view1, b) -> {

            // Runs only when the field loses focus. It parses the typed value and raises it to the
            // minimum, which is the cart summary without donation. Example: minimum "30,00" and
            // typed "25" gives 25 < 30, so the field is set to 30 with two decimals. Typing "40"
            // keeps 40 with two decimals.
            if (!b) {
                NumberFormat formattedNumber;
                float valuecartFloat;
                float setvalue;
                float fvalue;

                GrToZlHelper grToZlHelper = new GrToZlHelper();
                String valueCart = grToZlHelper.change(
                        GiftShopCart.getInstance().getCartSummaryWithoutDonation()
                );
                String value = totalPriceEditView.getText().toString().trim();
                formattedNumber = new DecimalFormat("#0.00");
                // GrToZlHelper.change turns the stored cart value into a decimal string; swapping
                // "," for "." lets Float.parseFloat read it.
                valuecartFloat = Float.parseFloat(valueCart.replace(",", "."));
                // An empty field counts as 0, which is always raised to the minimum unless the
                // cart value is 0 or less.
                if (value.equals("")) {
                    setvalue = 0f;
                } else if (value.endsWith(",")) {
                    // A trailing comma is dropped rather than read as a separator: "12," becomes
                    // "12", then 12.0. A lone "," counts as 0. The watcher keeps at most one
                    // comma, so only that trailing one is removed here.
                    fvalue = value.equals(",") ? 0 : Float.parseFloat(value.replace(",", ""));
                    setvalue = fvalue;
                } else {
                    fvalue = Float.parseFloat(value.replace(",", "."));
                    setvalue = fvalue;
                }
                if (setvalue >= valuecartFloat) {

                    totalPriceEditView.setText(formattedNumber.format(setvalue));
                } else {
                    totalPriceEditView.setText(formattedNumber.format(valuecartFloat));
                }
                // Hides the keyboard after the value is settled. The formatted text, not the
                // parsed float, is what calculateDonationValue receives.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(totalPriceEditView.getWindowToken(), 0);
                GiftShopCart.getInstance().calculateDonationValue(totalPriceEditView.getText().toString());

            }
        });

    }

    /**
     * Counts every occurrence of ch and returns 0 for an empty string. The price watcher uses it
     * to spot a second comma.
     */
    public int countChar(String str, char ch) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch)
                count++;
        }
        return count;
    }

    @Override
    public void loadShippingAddress() {
        if (!App.getInstance().isLogged(getContext()) && GiftShopCart.getInstance().getShippingAddress() == null) {
            GiftShopAddressDialog addressDialog = new GiftShopAddressDialog();
            addressDialog.show(this.getChildFragmentManager().beginTransaction(), "addressDialog");

            return;
        }

        if (GiftShopCart.getInstance().getShippingAddress() == null) {
            GiftShopCartActivity activity = ((GiftShopCartActivity) getActivity());
            activity.getActivityHelper().showLoader();

            HttpRequest request = new ShippingAddressRequests(getContext()).getShippingAddress();
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activity.getActivityHelper().hideLoader();

                    JsonResponse response = (JsonResponse) getResponse();
                    // A successful response whose address is null still counts as a load error, so
                    // the cart never stores a null address from here.
                    if (response.isSuccess() && (((ShippingAddressResponse) response.getData()).getAddress() != null)) {
                        GiftShopCart.getInstance().setShippingAddress(((ShippingAddressResponse) response.getData()).getAddress());
                        setShippingAddressFromCartObject();
                        // Payment types are requested only after the address is in the cart,
                        // because the chain they start ends in loadDeliveryMethods, which reads
                        // the post code.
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
            loadPaymentTypes();
        }
    }

    @Override
    protected void loadPaymentTypes() {
        if (GiftShopCart.getInstance().getPaymentTypes() == null) {
            GiftShopCartActivity activity = ((GiftShopCartActivity) getActivity());
            activity.getActivityHelper().showLoader();
            if (!App.getInstance().isLogged(getContext())) {
                // Guests get a one-element list holding PayU.getPayuPayment(), so
                // setPaymentTypesFromCartObject sees size 1 and goes on to load delivery methods.
                ArrayList<PaymentType> paymentTypes = new ArrayList<PaymentType>();
                paymentTypes.add(PayU.getPayuPayment());
                GiftShopCart.getInstance().setPaymentTypes(paymentTypes);
                setPaymentTypesFromCartObject();
                activity.getActivityHelper().hideLoader();
                return;
            } else {
                HttpRequest request = new ShopRequests(getContext()).getPaymentTypes();
                request.setSuccessResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        activity.getActivityHelper().hideLoader();
                        JsonResponse response = (JsonResponse) getResponse();
                        if (response.isSuccess() && ((ShopResponse) response.getData()).getPaymentTypes() != null) {
                            GiftShopCart.getInstance().setPaymentTypes(((ShopResponse) response.getData()).getPaymentTypes());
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
            }
        } else {
            setPaymentTypesFromCartObject();
        }

    }

    @Override
    protected void loadDeliveryMethods() {

        GiftShopCartActivity activity = ((GiftShopCartActivity) getActivity());
        activity.getActivityHelper().showLoader();

        ShippingAddress address = GiftShopCart.getInstance().getShippingAddress();

        HttpRequest request = new DeliveryMethodsRequest(getContext()).getList(address.getPostCode());
        request.setSuccessResponseListener(new ResponseListener() {

            @Override
            public void run() {
                JsonResponse response = (JsonResponse) getResponse();
                if (getResponse().isSuccess()) {
                    initAdapter(((DeliveryMethodsResponse) response.getData()).getDeliveryMethods());
                    // The loader is hidden on success, on an unsuccessful response and on
                    // transport failure alike.
                    activity.getActivityHelper().hideLoader();
                } else {
                    activity.getActivityHelper().hideLoader();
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
    }



    @Override
    public void initAdapter(ArrayList<DeliveryMethod> methods) {
        deliveryMethodsAdapter = new GiftShopDeliveryMethodsAdapter(methods);
        deliveryMethodsAdapter.setInpostLockerBox(inpostLockerBox);
        deliveryMethodsAdapter.setOnDeliveryClick(() -> {
            // Clearing focus first lets the focus listener settle any value still being typed. The
            // reset to getCartSummary is posted 50 ms later, so it runs after that handling and
            // the field ends up showing the cart summary.
            if (totalPriceEditView.hasFocus()) {
                totalPriceEditView.clearFocus();
            }
            new Handler().postDelayed(() -> {
                totalPriceEditView.setText(GrToZlHelper.change(GiftShopCart.getInstance().getCartSummary()));
            }, 50);
            // The locker flag follows each click, so switching to a method whose flag is not 1
            // drops the locker-code requirement in save.
            if (deliveryMethodsAdapter.getSelectedDeliveryMethod().getInpostLocker() == 1) {
                setLocker(true);
            } else {
                setLocker(false);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        deliveryMethods.setLayoutManager(layoutManager);
        deliveryMethods.setHasFixedSize(true);
        deliveryMethods.setAdapter(deliveryMethodsAdapter);

        // The cart's saved selection is applied before notifyDataSetChanged, so the list is drawn
        // with it already marked.
        setSelectedDeliveryMethodIfSelected();
        deliveryMethodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setPaymentTypesFromCartObject() {
        ArrayList<PaymentType> paymentTypes = GiftShopCart.getInstance().getPaymentTypes();
        if (paymentTypes.size() < 1) {
            deliveryMethodsBox.setVisibility(View.VISIBLE);
            return;
        }

        // Defaults the payment type to the first entry, so setNextButtonText and save can call
        // getPaymentType without a null check.
        if (GiftShopCart.getInstance().getPaymentType() == null) {
            GiftShopCart.getInstance().setPaymentType(paymentTypes.get(0).getType());
        }

        // With more than one type, the payment and shipping-cost boxes show and the delivery box
        // hides. With exactly one type it is the reverse, and delivery methods load below.
        // Example: the guest list of one shows only the delivery box.
        paymentMethodBox.setVisibility(paymentTypes.size() > 1 ? View.VISIBLE : View.GONE);
        shippingCostBox.setVisibility(paymentTypes.size() > 1 ? View.VISIBLE : View.GONE);

        deliveryMethodsBox.setVisibility(paymentTypes.size() > 1 ? View.GONE : View.VISIBLE);

        initPaymentMethodsAdapter();
        setPayValue();

        if (paymentTypes.size() == 1) {
            loadDeliveryMethods();
        }
    }

    @Override
    protected void initPaymentMethodsAdapter() {
        // The list is horizontal, and every selection change calls setPayValue, so the shipping
        // cost, total and button label follow the chosen payment type.
        adapter = new PaymentMethodsAdapter(GiftShopCart.getInstance().getPaymentTypes(), true);
        adapter.setOnChangeListener(() -> {
            setPayValue();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        paymentMethodList.setLayoutManager(layoutManager);
        paymentMethodList.setHasFixedSize(true);
        paymentMethodList.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setShippingAddressFromCartObject() {
        ShippingAddress address = GiftShopCart.getInstance().getShippingAddress();

        fullname.setText(address.getFirstName() + " " + address.getLastName());

        String addressString = address.getStreet() + " " + address.getBuildingNumber();
        if (address.getApartmentNumber() != null && !address.getApartmentNumber().isEmpty()) {
            addressString += " / " + address.getApartmentNumber();
        }

        fullname.setText(address.getFirstName() + " " + address.getLastName());
        this.address.setText(addressString);
        address2.setText(address.getPostCode() + " " + address.getCity());
        emailShipping.setText(address.getEmail());
        phoneShipping.setText(address.getPhone());
    }


    @Override
    public void setPayValue() {
        String currency = ((GiftShopOrderItem) GiftShopCart.getInstance().getOrderItems().get(0)).getProduct().getLocale().getCurrency();
        shippingCost.setText(GrToZlHelper.change(GiftShopCart.getInstance().getShippingValue()) + " " + currency);
        totalPriceEditView.setText(GrToZlHelper.change(GiftShopCart.getInstance().getCartSummary()));

        Log.d("TAG245", "setPayValue: "+GrToZlHelper.change(GiftShopCart.getInstance().getCartSummary()));
        setNextButtonText();
    }

    @Override
    protected void setNextButtonText() {
        if (GiftShopCart.getInstance().getPaymentType().equals("payu")) {
            next.setText(getContext().getResources().getString(R.string.make_order));
        } else {
            next.setText(getContext().getResources().getString(R.string.finalize_order));
        }
    }

    @Override
    public void setNotesText() {
        notes.setText(GiftShopCart.getInstance().getNotes());
    }

    @Override
    protected void setEditNotesButtonListener() {
        editNotes.setOnClickListener((View view) -> {
            GiftShopNotesDialog notesDialog = new GiftShopNotesDialog();
            notesDialog.show(this.getChildFragmentManager().beginTransaction(), "notesDialog");
        });
    }

    @Override
    protected void setEditShippingAddressButtonListener() {
        editAddresss.setOnClickListener((View view) -> {
            GiftShopAddressDialog addressDialog = new GiftShopAddressDialog();
            addressDialog.show(this.getChildFragmentManager().beginTransaction(), "addressDialog");
        });
    }

    @Override
    protected void save() {

        if (GiftShopCart.getInstance().getShippingAddress() == null) {
            Toast.makeText(getContext(), R.string.complete_the_address, Toast.LENGTH_SHORT).show();
            return;
        }
        if (deliveryMethodsAdapter.getSelectedMethod() == null) {
            Toast.makeText(getContext(), R.string.select_delivery_method, Toast.LENGTH_SHORT).show();
            return;
        }
        if (locker && inpostLockerCode.getText().toString().equals("")) {
            Toast.makeText(getContext(), R.string.choose_inpost_locker, Toast.LENGTH_SHORT).show();
            return;
        }

        NumberFormat formattedNumber;
        float valuecartFloat;
        float setvalue;
        float fvalue;

        GrToZlHelper grToZlHelper = new GrToZlHelper();
        String valueCart = grToZlHelper.change(
                GiftShopCart.getInstance().getCartSummaryWithoutDonation()
        );
        String value = totalPriceEditView.getText().toString().trim();
        formattedNumber = new DecimalFormat("#0.00");
        valuecartFloat = Float.parseFloat(valueCart.replace(",", "."));
        if (value.equals("")) {
            setvalue = 0f;
        } else if (value.endsWith(",")) {
            fvalue = value.equals(",") ? 0 : Float.parseFloat(value.replace(",", ""));
            setvalue = fvalue;
        } else {
            fvalue = Float.parseFloat(value.replace(",", "."));
            setvalue = fvalue;
        }

        // Below the minimum, the field is reset to the minimum plus lastDeliveryPrice, a toast is
        // shown and no request is sent. Example: minimum 30, typed 20 and lastDeliveryPrice 0 give
        // a field of 30 with two decimals.
        if (setvalue < valuecartFloat) {
            totalPriceEditView.setText(formattedNumber.format(valuecartFloat + getLastDeliveryPrice()));
            Toast.makeText(getContext(), R.string.price_is_lower_than_minimum_donate, Toast.LENGTH_SHORT).show();
        } else {
            GiftShopCartActivity activity = ((GiftShopCartActivity) getActivity());
            activity.getActivityHelper().showLoader();

            // The donation price is taken from the field text as it stands, converted by zlToGr,
            // before getData builds the order body, so the request carries it.
            GiftShopCart.getInstance().setDonatePrice(
                    grToZlHelper.zlToGr(
                            totalPriceEditView.getText().toString().trim()
                    )
            );

            HttpRequest request = new GiftshopRequests(getContext()).saveOrder(GiftShopCart.getInstance().getData());
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    activity.getActivityHelper().hideLoader();
                    JsonResponse response = (JsonResponse) getResponse();

                    if (response.isSuccess()) {
                        // Any exception from the address update is only logged, so it cannot stop
                        // the navigation that follows.
                        try {
                            updateShippingAddress();
                        } catch (Exception e) {
                            Log.d("xxx", e.getMessage());
                        }

                        // A present order id opens a screen. For "payu" that is OrderActivity with
                        // the id, the signature and a gift-shop flag. For "cod" and every other
                        // type it is ResultsActivity with the matching message.
                        if (((GiftshopResponse) response.getData()).getOrderId() != null) {
                            if (GiftShopCart.getInstance().getPaymentType().equals("payu")) {
                                Intent intent = new Intent(getActivity(), OrderActivity.class);
                                intent.putExtra("orderId", ((GiftshopResponse) response.getData()).getOrderId());
                                intent.putExtra("signature", ((GiftshopResponse) response.getData()).getSig());
                                intent.putExtra("isGiftShop", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), ResultsActivity.class);
                                if (GiftShopCart.getInstance().getPaymentType().equals("cod")) {
                                    intent.putExtra("message", getContext().getResources().getString(R.string.cod_order_completed));
                                } else {
                                    intent.putExtra("message", getContext().getResources().getString(R.string.proforma_order_complete));
                                }
                                startActivity(intent);
                            }
                        }

                        // On any successful response the cart is destroyed and the activity
                        // finished, even when no order id came back. A failed or unsuccessful
                        // response keeps the cart so the user can retry.
                        GiftShopCart.getInstance().destroy();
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
    }

    @Override
    protected void updateShippingAddress() {
        ShippingAddress shippingAddress = GiftShopCart.getInstance().getShippingAddress();

        if (shippingAddress.getId() != null) {
            (new Handler()).post(() -> {

                HttpRequest request = new ShippingAddressRequests(getContext()).update(shippingAddress.getId(), shippingAddress.getValues());
                request.setShowErrors(false);
                request.setShowLoader(false);
                request.setFailedResponseListener(new ResponseListener() {
                    @Override
                    public void run() {
                        Log.d("xxx", "Not updated");
                    }
                });
                request.setSuccessResponseListener(new ResponseListener() {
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
    }

    @Override
    protected void setSelectedDeliveryMethodIfSelected() {
        DeliveryMethod selectedDeliveryMthod = GiftShopCart.getInstance().getDeliveryMethod();
        if (selectedDeliveryMthod != null) {
            deliveryMethodsAdapter.setSelectedMethod(selectedDeliveryMthod);

            if (selectedDeliveryMthod.getInpostLocker() == 1 && GiftShopCart.getInstance().getInpostLocker() != null) {
                setLockerDetails(GiftShopCart.getInstance().getInpostLocker());
            }
            setInpostLockerBoxVisibility();
        }
    }

    @Override
    public void setInpostLockerBoxVisibility() {
        inpostLockerBox.setVisibility(
                deliveryMethodsAdapter.getSelectedMethod() != null
                        && deliveryMethodsAdapter.getSelectedMethod().getInpostLocker() != 0
                        ? View.VISIBLE : View.GONE
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8569 && resultCode == 2236) {
            if (data != null) {
                InpostLocker locker = (InpostLocker) data.getSerializableExtra(InpostLocker.class.getName());

                if (locker != null) {
                    setLockerDetails(locker);
                    GiftShopCart.getInstance().setInpostLocker(locker);
                }
            }
        }
    }

    /**
     * The minimum here is the cart summary without donation plus lastDeliveryPrice. The value
     * drops by 1 only when it is strictly above that minimum. Example: minimum 30 and field 35
     * give 34 with two decimals, while field 30 stays as it is. calculateDonationValue runs either
     * way with the current text.
     */
    public void setOnDecreasePrice() {
        decreasePrice.setOnClickListener(v -> {
            String priceCart;
            String priceInput;

            GrToZlHelper grToZlHelper = new GrToZlHelper();
            priceInput = totalPriceEditView.getText().toString().trim();
            priceCart = grToZlHelper.change(
                    GiftShopCart.getInstance().getCartSummaryWithoutDonation()
            );
            NumberFormat formattedNumber = new DecimalFormat("#0.00");
            float fvalue = priceInput.isEmpty() ? 0f : Float.parseFloat(priceInput.replace(",", "."));
            float ivalue = Float.parseFloat(priceCart.replace(",", "."));

            ivalue = ivalue + getLastDeliveryPrice();

            if (fvalue > ivalue) {
                totalPriceEditView.setText(formattedNumber.format((fvalue - 1f)));
            }
            GiftShopCart.getInstance().calculateDonationValue(totalPriceEditView.getText().toString());

        });

    }

    /**
     * Adds 1 with no upper bound and treats an empty field as 0. Example: "25,50" becomes 26.50
     * with two decimals, and an empty field becomes 1.00. The cart's donation is then recalculated
     * from the new text.
     */
    public void setOnIncreacePrice() {
        increasePrice.setOnClickListener(v -> {
            String priceInput = totalPriceEditView.getText().toString().trim();
            priceInput = priceInput.replace(",", ".");
            NumberFormat formattedNumber = new DecimalFormat("#0.00");
            float fvalue;
            fvalue = priceInput.isEmpty() ? 0f : Float.parseFloat(priceInput);
            fvalue = fvalue + 1f;
            totalPriceEditView.setText(formattedNumber.format(fvalue));
            GiftShopCart.getInstance().calculateDonationValue(totalPriceEditView.getText().toString());
        });

    }


}
