/*
 * Loads the shop product list from the server and shows it in a two-column grid, switching to a
 * no-connection box when the request fails. onViewCreated wires the retry button, refreshes the
 * host's indicator and starts the first load. Each load shows the host's loader, and both the
 * success and the failure listener hide it again. A response that arrives but is not successful
 * leaves the current list unchanged. The host activity must be ShopActivity.
 */
package eu.lanremex.mobile.fragments.shop;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import eu.lanremex.mobile.ShopActivity;
import eu.lanremex.mobile.adapters.ShopAdapter;
import eu.lanremex.mobile.entities.Product;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ShopRequests;
import eu.lanremex.mobile.responses.ShopResponse;

import java.util.List;

public class FragmentShopProducts extends FragmentProducts implements ProductsInterface
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retry restores the list before reloading, so a successful response is visible; a second
        // failure hides the list again.
        noConnectionBtn.setOnClickListener(v -> {
            list.setVisibility(View.VISIBLE);
            noConnectionBox.setVisibility(View.GONE);
            loadProducts();
        });
        refreshIndicator();
        loadProducts();
    }

    @Override
    public void loadProducts()
    {
        // The loader shown here is hidden in both listeners below.
        getActivityHelper().showLoader();
        ShopRequests shopRequests = new ShopRequests(getContext());
        HttpRequest httpRequest = shopRequests.getProductsList();
        // Errors are not shown as messages because a failure is reported by the no-connection box
        // instead.
        httpRequest.setShowErrors(false);
        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                try
                {
                    getActivityHelper().hideLoader();
                }
                catch (NullPointerException e)
                {
                    // the fragment may already be detached from its activity
                }
                JsonResponse response = getResponse();
                // Only a successful response rebuilds the adapter; otherwise the loader is hidden
                // and the previous list stays.
                if(getResponse().isSuccess())
                {
                    Log.d("xxx", "run: " + ((ShopResponse)response.getData()).getProducts());
                    initShopAdapter(((ShopResponse)response.getData()).getProducts());
                }
            }
        });
        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                try
                {
                    getActivityHelper().hideLoader();
                }
                catch (NullPointerException e)
                {
                    // the fragment may already be detached from its activity
                }
                // The retry button in the box shown here runs loadProducts again.
                list.setVisibility(View.GONE);
                noConnectionBox.setVisibility(View.VISIBLE);
            }
        });
        httpRequest.execute();
    }

    @Override
    public void refreshIndicator()
    {
        ((ShopActivity)getActivity()).refreshIndicator();
    }

    @Override
    public ActivityHelper getActivityHelper()
    {
        // When the fragment is detached, getActivity() returns null and this throws a
        // NullPointerException, which both response listeners catch.
        return ((ShopActivity)getActivity()).getActivityHelper();
    }

    /**
     * Each load creates a new adapter and a two-column grid manager, replacing the previous ones
     * rather than updating them.
     */
    private void initShopAdapter(List<Product> products)
    {
        ShopAdapter adapter = new ShopAdapter(products);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
