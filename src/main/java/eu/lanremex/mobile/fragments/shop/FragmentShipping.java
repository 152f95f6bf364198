/*
 * Base for the shipping step. It holds references to the address, notes, delivery method, payment
 * method, InPost locker and price views, and leaves loading, filling and saving to subclasses
 * through abstract methods. bindViews must run on the inflated layout before onResume, because
 * onResume dereferences next and chooseInpostLocker. Each resume reloads the shipping address,
 * re-attaches the notes, address, next and locker listeners and refreshes the notes text. The
 * locker button opens InpostLockerActivity for a result, and the result has to be handled by a
 * subclass because onActivityResult here only calls super.
 */
package eu.lanremex.mobile.fragments.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.InpostLockerActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.StepsActivityInterface;
import eu.lanremex.mobile.adapters.PaymentMethodsAdapter;
import eu.lanremex.mobile.entities.DeliveryMethod;
import eu.lanremex.mobile.entities.InpostLocker;
import eu.lanremex.mobile.fragments.AbstractStepFragment;

import java.util.ArrayList;

public abstract class FragmentShipping extends AbstractStepFragment
{
    /**
     * Identifies the InpostLockerActivity result when it comes back to onActivityResult.
     */
    public static final int INPOST_LOCKER_REQUEST_CODE = 8569;
    public static final String NOTES_DIALOG = "notesDialog";
    public static final String ADDRESS_DIALOG = "addressDialog";

    TextView fullname;
    TextView address;
    TextView address2;
    Button editAddresss;
    Button editNotes;
    Button next;
    Button chooseInpostLocker;
    protected PaymentMethodsAdapter adapter;
    TextView inpostInfo;
    TextView notes;
    TextView inpostAddress1;
    TextView inpostAddress2;
    TextView inpostLockerCode;
    LinearLayout lockerInfoBox;
    TextView emailShipping;
    TextView phoneShipping;
    RecyclerView paymentMethodList;
    LinearLayout paymentMethodBox;
    LinearLayout deliveryMethodsBox;
    LinearLayout inpostLockerBox;
    LinearLayout shippingCostBox;
    RecyclerView deliveryMethods;
    TextView shippingCost;
    TextView totalPrice;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills every view field from the given root. An id missing from the layout leaves its field
     * null, so a later call such as setLockerDetails or onResume would throw.
     */
    protected void bindViews(View view)
    {
        fullname = view.findViewById(R.id.fullname);
        address = view.findViewById(R.id.address);
        address2 = view.findViewById(R.id.address2);
        editAddresss = view.findViewById(R.id.editAddress);
        editNotes = view.findViewById(R.id.editNotes);
        notes = view.findViewById(R.id.notes);
        next = view.findViewById(R.id.next);
        chooseInpostLocker = view.findViewById(R.id.chooseInpostLocker);
        paymentMethodList = view.findViewById(R.id.paymentMethodList);
        paymentMethodBox = view.findViewById(R.id.paymentMethodBox);
        shippingCostBox = view.findViewById(R.id.shippingCostBox);
        deliveryMethodsBox = view.findViewById(R.id.deliveryMethodsBox);
        inpostLockerBox = view.findViewById(R.id.inpostLockerBox);
        deliveryMethods = view.findViewById(R.id.deliveryMethods);
        shippingCost = view.findViewById(R.id.shippingCost);
        totalPrice = view.findViewById(R.id.totalPrice);
        inpostAddress1 = view.findViewById(R.id.inpostAddress1);
        inpostAddress2 = view.findViewById(R.id.inpostAddress2);
        inpostInfo = view.findViewById(R.id.inpostInfo);
        inpostLockerCode = view.findViewById(R.id.inpostLockerCode);
        lockerInfoBox = view.findViewById(R.id.lockerInfoBox);
        emailShipping = view.findViewById(R.id.emailShipping);
        phoneShipping = view.findViewById(R.id.phoneShipping);
    }

    /**
     * Steps back to the previous step after a 500 ms delay. The null check skips the step if the
     * fragment was detached during the delay, and the cast requires the host to implement
     * StepsActivityInterface. new Handler() binds to the calling thread's looper, so this must be
     * called from a thread that has one, such as the main thread.
     */
    protected void onLoadError()
    {
        new Handler().postDelayed(() -> {
            if (getActivity() != null) {
                ((StepsActivityInterface)getActivity()).prev();
            }
        }, 500);
    }

    public void setInpostLockerButtonOnClickListener()
    {
        // setOnClickListener replaces any earlier listener, so calling this on every resume never
        // stacks duplicate handlers.
        chooseInpostLocker.setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), InpostLockerActivity.class), INPOST_LOCKER_REQUEST_CODE);
        });
    }

    /**
     * Reveals the locker box and shows the locker's name as its code, the two address lines and
     * the location description. The locker's address must be non-null.
     */
    protected void setLockerDetails(@NonNull InpostLocker locker)
    {
        lockerInfoBox.setVisibility(View.VISIBLE);
        inpostLockerCode.setText(locker.getName());
        inpostAddress1.setText(locker.getAddress().getLine1());
        inpostAddress2.setText(locker.getAddress().getLine2());
        inpostInfo.setText(locker.getLocation_description());
    }

    /**
     * Does no handling of its own; a subclass that needs the locker chosen under
     * INPOST_LOCKER_REQUEST_CODE must override this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("xxx", "ON RESUME");
        // Runs on every resume, including a return from the locker activity, so the address and
        // notes shown are re-read each time rather than kept from the first display.
        loadShippingAddress();
        setEditNotesButtonListener();
        setEditShippingAddressButtonListener();
        setNotesText();
        // The next button only calls save; whether and how the flow advances is decided by the
        // subclass.
        next.setOnClickListener(v -> {
            save();
        });

        setInpostLockerButtonOnClickListener();
    }

    /**
     * Contract for subclasses: these methods load, display and persist the address, notes,
     * delivery methods and payment types of the concrete checkout.
     */
    public abstract void setNotesText();
    protected abstract void setSelectedDeliveryMethodIfSelected();
    protected abstract void loadDeliveryMethods();
    protected abstract void setShippingAddressFromCartObject();
    protected abstract void setEditShippingAddressButtonListener();
    protected abstract void setNextButtonText();
    protected abstract void setEditNotesButtonListener();
    protected abstract void initPaymentMethodsAdapter();
    protected abstract void loadPaymentTypes();
    protected abstract void setPaymentTypesFromCartObject();
    protected abstract void save();
    public abstract void loadShippingAddress();
    public abstract void setPayValue();
    protected abstract void updateShippingAddress();

    public abstract void initAdapter(ArrayList<DeliveryMethod> methods);
    public abstract void setInpostLockerBoxVisibility();
}
