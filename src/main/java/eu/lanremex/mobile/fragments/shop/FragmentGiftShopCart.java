/*
 * Shows the gift shop cart, with all data read from the shared GiftShopCart instance.
 * onViewCreated builds the list, runs the price runnable once to show the current total, then
 * wires the next button. The same runnable is handed to the adapter, so every change it reports
 * recomputes the whole total from the cart.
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
import eu.lanremex.mobile.adapters.GiftShopCartAdapter;
import eu.lanremex.mobile.helpers.GrToZlHelper;
import eu.lanremex.mobile.models.GiftShopCart;

public class FragmentGiftShopCart  extends FragmentCart implements CartInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCart();

        // Shows the total when the view opens, before the adapter reports any change.
        getOnCartValueChangedListener().run();
        setOnNextClickListener();
    }

    @Override
    public void loadCart() {
        GiftShopCartAdapter adapter = new GiftShopCartAdapter(
                GiftShopCart.getInstance().getOrderItems());

        adapter.setOnChangeListener(getOnCartValueChangedListener());

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
    }

    @Override
    public Runnable getOnCartValueChangedListener() {

        // Each run builds a new string from the cart's current value, passes it through
        // GrToZlHelper.change, and appends " zł".
        return () -> totalPrice.setText(GrToZlHelper.change(
                String.valueOf(GiftShopCart.getInstance().getCartValue())
        )+" zł");

    }

    @Override
    public void setOnNextClickListener() {
        // The host activity must implement StepsActivityInterface, or this cast throws
        // ClassCastException on click.
        next.setOnClickListener(view ->
                ((StepsActivityInterface)getActivity()).next());
    }
}
