/*
 * Lists gift shop products in a two-column grid under GiftShopActivity. onViewCreated wires the
 * retry button, refreshes the activity's indicator and starts loading. loadProducts fetches the
 * list; success fills the grid, while failure hides the grid and shows the no-connection box.
 * Retrying reverses those visibilities and fetches again.
 */
package eu.lanremex.mobile.fragments.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import eu.lanremex.mobile.GiftShopActivity;
import eu.lanremex.mobile.adapters.GiftShopAdapter;
import eu.lanremex.mobile.entities.GiftshopProduct;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.GiftshopRequests;
import eu.lanremex.mobile.responses.GiftshopResponse;

import java.util.ArrayList;

public class FragmentGiftShopProducts extends FragmentProducts
        implements ProductsInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the list again before reloading, so a second failure hides it once more through
        // the failed listener.
        noConnectionBtn.setOnClickListener(view1 -> {
            list.setVisibility(View.VISIBLE);
            noConnectionBox.setVisibility(View.GONE);
            loadProducts();
        });

        refreshIndicator();
        loadProducts();
    }

    @Override
    public void loadProducts() {
        // The loader is shown here and hidden in both listeners; the request's own error display
        // is off.
        getActivityHelper().showLoader();
        HttpRequest request = new GiftshopRequests(this.getContext())
                .getProductsList();
        request.setShowErrors(false);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // If the fragment is detached when the response arrives, the activity cast yields
                // null and getActivityHelper throws NullPointerException. That exception is
                // swallowed so the response is still handled.
                try
                {
                    getActivityHelper().hideLoader();
                }
                catch (NullPointerException ignored) {
                }

                final JsonResponse response = getResponse();
                // A response that is not a success leaves the grid as it was, with no message
                // shown.
                if(getResponse().isSuccess()) {
                    initGiftShopAdapter(
                            ((GiftshopResponse)response.getData()).getProducts()
                    );
                }
            }
        });

        // Unlike the success branch, this listener has no detach guard around the activity helper.
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                list.setVisibility(View.GONE);
                noConnectionBox.setVisibility(View.VISIBLE);
            }
        });

        request.execute();
    }

    @Override
    public void refreshIndicator() {
        ((GiftShopActivity)getActivity()).refreshIndicator();
    }

    @Override
    public ActivityHelper getActivityHelper() {
        return ((GiftShopActivity)getActivity()).getActivityHelper();
    }

    private void initGiftShopAdapter(ArrayList<GiftshopProduct> products) {
        GiftShopAdapter adapter = new GiftShopAdapter(products);

        // Uses a fresh adapter and a two-column grid layout on each load, so a retry replaces the
        // list instead of appending to it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                2);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
