/*
 * Inflates the product layout and keeps references to its name, price, description web view,
 * loading box, color and size lists and their labels, for a subclass to fill. onCreateView does
 * all the binding and onViewCreated adds nothing, so a subclass can use these fields only after
 * super.onCreateView has returned. lastShopAttributeId is a plain holder: it starts at 0 and this
 * class only stores it.
 */
package eu.lanremex.mobile.fragments.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;

public class FragmentProduct extends Fragment
{
    /**
     * Stays 0 until setLastShopAttributeId is called; nothing in this class reads it.
     */
    private long lastShopAttributeId = 0;
    TextView sizeLabel;
    TextView colorLabel;
    TextView name;
    TextView price;
    WebView description;
    LinearLayout loadingTextBox;
    RecyclerView colorRecycleView;
    RecyclerView sizeRecycleView;

    public long getLastShopAttributeId()
    {
        return lastShopAttributeId;
    }

    public void setLastShopAttributeId(long lastShopAttributeId)
    {
        this.lastShopAttributeId = lastShopAttributeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the container only supplies layout params.
        View view = inflater.inflate(R.layout.fragment_product, container, false);

        name = view.findViewById(R.id.name);
        price = view.findViewById(R.id.price);
        description = view.findViewById(R.id.description);
        loadingTextBox = view.findViewById(R.id.loadingTextBox);
        colorRecycleView = view.findViewById(R.id.color_radio_group);
        sizeRecycleView = view.findViewById(R.id.size_radio_group);
        sizeLabel = view.findViewById(R.id.size_label);
        colorLabel = view.findViewById(R.id.color_label);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
