/*
 * Shows the user's orders as a paged list, fetched LIMIT rows at a time with the current list size
 * as the offset. loadMore runs when the view is created, whenever scrolling reaches the last row,
 * and from the retry button; isLoading keeps requests from overlapping and stopLoad ends paging
 * once a page comes back short. While a later page loads, a null entry sits at the end as a
 * loading row, which removeLoader strips before new rows are merged. The Coordinator switches
 * between the loader, content, empty-info and no-connection boxes.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.OrdersAdapter;
import eu.lanremex.mobile.entities.Order;
import eu.lanremex.mobile.helpers.Coordinator;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.OrdersRequests;
import eu.lanremex.mobile.responses.OrderResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

/**
 * The user's orders, newest first, loaded a page at a time while the list is scrolled; a tap opens the order.
 */
public class FragmentOrders extends Fragment {

    /**
     * Page size; a response with fewer rows than this is taken as the last page.
     */
    protected static final int LIMIT = 15;

    RecyclerView list;
    Coordinator coordinator = new Coordinator();
    ArrayList<Order> orders = new ArrayList<>();
    OrdersAdapter adapter = new OrdersAdapter(orders);
    boolean isLoading = false;
    boolean stopLoad = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        list = view.findViewById(R.id.list);
        coordinator.setContentBox(view.findViewById(R.id.contentBox));
        coordinator.setProgressBarBox(view.findViewById(R.id.progressBarBox));
        coordinator.setInfoBox(view.findViewById(R.id.noResultsBox));
        coordinator.setNoConnectionBox(view.findViewById(R.id.noConnectionBox));
        view.findViewById(R.id.noConnectionBtn).setOnClickListener(v -> loadMore());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires on every scroll event near the end; the isLoading and stopLoad guards in
                // loadMore keep this from sending duplicate requests.
                if (layoutManager.findLastVisibleItemPosition() >= orders.size() - 1) {
                    loadMore();
                }
            }
        });
        loadMore();
    }

    protected void loadMore() {
        if (isLoading || stopLoad) {
            return;
        }
        isLoading = true;
        ArrayList<KeyValue> paging = new ArrayList<>();
        paging.add(new KeyValue("limit", String.valueOf(LIMIT)));
        // The offset is taken before the null row is appended, so it counts real orders only;
        // after two full pages it is 30.
        paging.add(new KeyValue("offset", String.valueOf(orders.size())));
        if (orders.isEmpty()) {
            coordinator.showLoader();
        } else {
            // The null entry is the in-list loading row, removed again by removeLoader on success
            // or failure.
            orders.add(null);
            adapter.notifyItemInserted(orders.size() - 1);
        }

        HttpRequest request = new OrdersRequests(getContext()).getAll(paging);
        request.setShowErrors(false);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // Removing the loading row first keeps it from ending up between the old orders
                // and the newly appended ones.
                removeLoader();
                if (getResponse().isSuccess()) {
                    ArrayList<Order> loaded = ((OrderResponse) getResponse().getData()).getOrders();
                    // A page of exactly LIMIT rows keeps paging on, so a final full page costs one
                    // more request that comes back empty.
                    stopLoad = loaded.size() < LIMIT;
                    orders.addAll(loaded);
                    adapter.notifyDataSetChanged();
                    if (orders.isEmpty()) {
                        coordinator.infoBox();
                    } else {
                        coordinator.showContentBox();
                    }
                } else {
                    // An unsuccessful response shows the no-connection box, whose button calls
                    // loadMore again; stopLoad is left unchanged so that retry can proceed.
                    coordinator.showNoConnectionBox();
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                removeLoader();
                coordinator.showNoConnectionBox();
            }
        });
        request.execute();
    }

    protected void removeLoader() {
        // Only a trailing null is removed; the first page never adds one, so in that case only
        // isLoading is reset.
        if (!orders.isEmpty() && orders.get(orders.size() - 1) == null) {
            orders.remove(orders.size() - 1);
            // After the removal, the list size equals the removed row's former index.
            adapter.notifyItemRemoved(orders.size());
        }
        isLoading = false;
    }
}
