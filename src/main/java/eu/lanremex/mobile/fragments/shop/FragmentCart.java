/*
 * Inflates the shared cart layout and exposes its list, total price text and next button to
 * subclasses, which fill them and give them their behaviour.
 */
package eu.lanremex.mobile.fragments.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;

/**
 * The cart step of the shop and gift-shop checkout: the products, their total and the "next" button.
 */
public abstract class FragmentCart extends Fragment {

    /**
     * These fields are assigned in onCreateView, so subclasses can use them only after it has run.
     */
    protected RecyclerView list;
    protected TextView totalPrice;
    protected Button next;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        list = view.findViewById(R.id.list);
        totalPrice = view.findViewById(R.id.totalPrice);
        next = view.findViewById(R.id.next);
        return view;
    }
}
