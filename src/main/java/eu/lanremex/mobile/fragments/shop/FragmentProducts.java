/*
 * Inflates the shop product list layout and binds the list, the no-connection box and its retry
 * button. It has no behaviour of its own: onViewCreated only calls super, so a subclass wires the
 * buttons and loading once these fields are set in onCreateView.
 */
package eu.lanremex.mobile.fragments.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.fragments.AbstractStepFragment;

public class FragmentProducts extends AbstractStepFragment
{
    RecyclerView list;
    ConstraintLayout noConnectionBox;
    Button noConnectionBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached, and the three lookups below must succeed before any
        // subclass touches them.
        View view = inflater.inflate(R.layout.fragment_shop_products, container, false);

        list = view.findViewById(R.id.list);
        noConnectionBox = view.findViewById(R.id.noConnectionBox);
        noConnectionBtn = view.findViewById(R.id.noConnectionBtn);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
