/*
 * Cart step of a multi-step flow: lists the order items of the shared Cart instance, shows the
 * cart total, and moves to the next step on demand. onViewCreated first builds the list with an
 * adapter whose change listener recomputes the total, then runs that same listener once so the
 * total appears before any change, and finally wires the next button.
 */
package eu.lanremex.mobile.fragments.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import eu.lanremex.mobile.StepsActivityInterface;
import eu.lanremex.mobile.adapters.CartAdapter;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.models.Cart;

public class FragmentShopCart extends FragmentCart implements CartInterface
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCart();
        getOnCartValueChangedListener().run();
        setOnNextClickListener();
    }

    public void loadCart()
    {
        // The adapter shares the total-refresh runnable, so every item change in the list updates
        // totalPrice.
        CartAdapter cartAdapter = new CartAdapter(Cart.getInstance().getOrderItems());
        cartAdapter.setOnChangeListener(getOnCartValueChangedListener());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        list.setAdapter(cartAdapter);
    }

    public Runnable getOnCartValueChangedListener()
    {
        return () -> {
            // The value is read from Cart on each run, converted with GrToZlHelper.change and
            // suffixed with " zł".
            totalPrice.setText(GrToZlHelper.change(String.valueOf(Cart.getInstance().getCartValue())) + " zł");
        };
    }

    public void setOnNextClickListener()
    {
        // The cast requires the host activity to implement StepsActivityInterface.
        next.setOnClickListener(v -> {
            ((StepsActivityInterface)getActivity()).next();
        });
    }
}
