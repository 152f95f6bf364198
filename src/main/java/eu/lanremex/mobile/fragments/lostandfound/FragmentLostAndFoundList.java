/*
 * Shows lost-and-found classifieds as an endlessly scrolling list, fetched page by page from the
 * classified API using the sort order and filters held by the parent FragmentLostAndFound.
 * onViewCreated wires the adapter and scroll listener and asks for the first page. Later loads
 * come from scrolling near the end, the parent's retry button, or a sort change through
 * reloadData. loadMore appends a null placeholder row as a loading indicator and bumps requestId.
 * Each response handler drops itself unless its id is still the latest, so a reload discards
 * replies to earlier requests. The rows, the page counter and the stop and loading flags are
 * shared by all these paths.
 */
package eu.lanremex.mobile.fragments.lostandfound;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.LostAndFoundAdapter;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLostAndFoundList extends Fragment
{
    RecyclerView list;
    /**
     * Number of the last page requested, counting from 1 once loadMore has run; 0 means nothing
     * has been fetched since the last reset.
     */
    private int page = 0;
    /**
     * Page size, sent as the limit parameter and also used as the RecyclerView's item view cache
     * size.
     */
    private int limit = 20;
    /**
     * Set when a page comes back empty, so no further pages are requested until reloadData clears
     * it.
     */
    private boolean stopLoad = false;
    LostAndFoundAdapter recyclerViewAdapter;
    /**
     * Passed to the adapter as its data; a trailing null entry stands for the loading row while a
     * request is in flight.
     */
    ArrayList<Classified> rowsArrayList = new ArrayList<>();
    /**
     * True from addLoader until removeLoader; it keeps scrolling from starting overlapping loads.
     */
    boolean isLoading = false;
    /**
     * Incremented per request; handlers compare their captured value with it to ignore superseded
     * responses.
     */
    private int requestId = 0;
    /**
     * Counts images queued for preloading in the current batch; getPriority increments it and each
     * successful page resets it to 0.
     */
    protected int preloadCounter;

    public int getPreloadCounter() {
        return preloadCounter;
    }

    public void setPreloadCounter(final int preloadCounter) {
        this.preloadCounter = preloadCounter;
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_lost_and_found_list, container, false);
        list = view.findViewById(R.id.list);
        // Without this the fragment's onCreateOptionsMenu is not called and the sort menu does not
        // appear.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        initScrollListener();

        loadMore();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        MenuInflater inflater = menuInflater;
        inflater.inflate(R.menu.lost_and_found_list_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort choice stores a field and a direction on the parent, where applyFilters reads
        // them, then restarts from page 1; other menu ids return false.
        FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        switch (item.getItemId()) {
            case R.id.sort_by_add_date_desc:
                parentFragment.setSortBy("created");
                parentFragment.setSortType("desc");
                reloadData();
                return true;
            case R.id.sort_by_add_date_asc:
                parentFragment.setSortBy("created");
                parentFragment.setSortType("asc");
                reloadData();
                return true;
            case R.id.sort_by_lostfounddate_desc:
                parentFragment.setSortBy("date");
                parentFragment.setSortType("desc");
                reloadData();
                return true;
            case R.id.sort_by_lostfounddate_asc:
                parentFragment.setSortBy("date");
                parentFragment.setSortType("asc");
                reloadData();
                return true;
        }
        return false;
    }

    private void initAdapter() {
        list.setHasFixedSize(true);
        list.setItemViewCacheSize(this.limit);

        recyclerViewAdapter = new LostAndFoundAdapter(rowsArrayList);
        recyclerViewAdapter.setHasStableIds(true);
        recyclerViewAdapter.setLongClickEnabled(false);

        list.setAdapter(recyclerViewAdapter);
    }

    private void initScrollListener() {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With fewer than two rows, such as only the loading placeholder, scrolling never
                // triggers a load.
                if (rowsArrayList.size() < 2) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Loads when the last fully visible row is within the final three positions:
                    // with 20 rows, reaching position 17 fetches the next page.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= rowsArrayList.size() - 3) {
                        //bottom of list!
                        loadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        parentFragment.setActiveFragment(0);
        // Marks the list as the active tab, which the error handlers check before showing the
        // no-connection box, and points the retry button at loadMore.
        parentFragment.setNoConnectionBtnOnClickListener(view -> loadMore());
    }

    private void loadMore() {
        if (isLoading || stopLoad) {
            return;
        }
        list.setVisibility(View.VISIBLE);
        addLoader();
        // The page is advanced before the request so applyFilters computes this page's offset; the
        // error paths roll it back so a retry asks for the same page.
        this.page++;
        final int currentRequest = ++requestId;

        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        parentFragment.noConnectionBoxVisibility(false);
        // Filters stay hidden while the first page loads and are shown again after a successful
        // response.
        if (page < 2) {
            parentFragment.filtersVisibility(false);
        }

        HttpRequest httpRequest = new HttpRequest<JsonResponse<ClassifiedResponse>>(getContext());
        httpRequest.setUrl("https://www.petboard.example/api/classified/");
        httpRequest.setShowErrors(false);
        httpRequest.setResponseType(new TypeToken<JsonResponse<ClassifiedResponse>>() {}.getType());
        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // A later loadMore, for instance one started by reloadData, supersedes this
                // request, and the newer request owns the loader row.
                if (currentRequest != requestId) {
                    return;
                }
                removeLoader();
                if (getResponse().isSuccess() == true) {
                    JsonResponse<ClassifiedResponse> response = getResponse();
                    ClassifiedResponse responseData = response.getData();
                    ArrayList<Classified> newRows = responseData.getClassified();
                    // An empty page ends pagination; if it is page 1 there are no results at all.
                    if (newRows.size() < 1) {
                        stopLoad = true;
                    }

                    if (page == 1 && newRows.size() < 1) {
                        parentFragment.showNoResultsBox();
                    }

                    if (page == 1) {
                        parentFragment.updateFiltersButtonTotalValue();
                    }

                    // Images are queued for preloading in row order, so the first rows of the
                    // batch get the highest Glide priorities.
                    for (Classified c : newRows) {
                        preloadImage(c.getPhotoUrl());
                        rowsArrayList.add(c);
                    }
                    setPreloadCounter(0);
                    parentFragment.filtersVisibility(true);
                    recyclerViewAdapter.notifyDataSetChanged();
                } else if (parentFragment.getActiveFragment() == 0) {
                    // The page rollback and the no-connection box apply only while this list is
                    // the active tab; a failed page 1 returns page to 0.
                    if (page > 0) {
                        page--;
                    }
                    list.setVisibility(View.GONE);
                    parentFragment.filtersVisibility(false);
                    parentFragment.noConnectionBoxVisibility(true);
                }
            }
        });
        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if (currentRequest != requestId) {
                    return;
                }
                removeLoader();
                if (parentFragment.getActiveFragment() == 0) {
                    if (page > 0) {
                        page--;
                    }
                    parentFragment.filtersVisibility(false);
                    list.setVisibility(View.GONE);
                    parentFragment.noConnectionBoxVisibility(true);
                }
            }
        });
        httpRequest = this.applyFilters(httpRequest);
        httpRequest.execute();
    }

    private void preloadImage(final String photoUrl) {
        if (photoUrl == null) {
            return;
        }
        // Fills Glide's disk cache for the photo without showing it; any NullPointerException
        // thrown by the chain ends the preload silently.
        try {
            Glide.with(getContext())
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(getPriority())
                .preload();
        } catch (NullPointerException ex) {
            return;
        }
    }

    /**
     * Pre-increments the counter: calls 1 to 4 of a batch get IMMEDIATE, 5 to 8 HIGH, 9 to 12
     * NORMAL and 13 onward LOW.
     */
    protected Priority getPriority() {
        this.preloadCounter++;
        if (this.preloadCounter > 12) {
            return Priority.LOW;
        } else if (this.preloadCounter > 8) {
            return Priority.NORMAL;
        } else if (this.preloadCounter > 4) {
            return Priority.HIGH;
        }
        return Priority.IMMEDIATE;
    }

    private HttpRequest applyFilters(HttpRequest httpRequest) {
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        int page = this.page;
        int limit = this.limit;
        String limitStr = String.valueOf(this.limit);
        KeyValue limitKV = new KeyValue("limit", limitStr);
        httpRequest.addQueryParam(limitKV);

        // Offset of the current 1-based page: page 1 gives 0, page 3 with limit 20 gives 40.
        String offsetStr = String.valueOf((page * limit - limit));
        KeyValue offsetKV = new KeyValue("offset", offsetStr);
        httpRequest.addQueryParam(offsetKV);

        String sortBy = parentFragment.getSortBy();
        KeyValue sortByKV = new KeyValue("sortBy", sortBy);
        httpRequest.addQueryParam(sortByKV);

        String sortType = parentFragment.getSortType();
        KeyValue sortTypeKV = new KeyValue("sortType", sortType);
        httpRequest.addQueryParam(sortTypeKV);

        List<KeyValue> params = parentFragment.getFilters();
        for (KeyValue kv : params) {
            // A non-empty city filter also adds a country parameter from the default locale's
            // country code, placed before the city entry; every filter entry is then sent as a
            // query parameter.
            if (kv.getKey().equals("city") && kv.getValue() != null && !kv.getValue().isEmpty()) {
                String country = Locale.getDefault().getCountry();
                httpRequest.addQueryParam(new KeyValue("country", country));
            }
            httpRequest.addQueryParam(kv);
        }

        return httpRequest;
    }

    /**
     * Debug helper that logs each parent filter as key and value.
     */
    protected void printFilters() {
        Log.d("xxx", "Printing filters");
        FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        List<KeyValue> filters = parentFragment.getFilters();
        for (KeyValue kv : filters) {
            Log.d("xxx", "VAR: " + kv.getKey() + " = " + kv.getValue());
        }
    }

    /**
     * Appends the null loading row and notifies its insertion at the new last index.
     */
    protected void addLoader() {
        isLoading = true;
        rowsArrayList.add(null);
        recyclerViewAdapter.notifyItemInserted(rowsArrayList.size() - 1);
    }

    protected void removeLoader() {
        // Assumes the last element is the placeholder added by addLoader; after removal the new
        // size equals the removed index.
        rowsArrayList.remove(rowsArrayList.size() - 1);
        int scrollPosition = rowsArrayList.size();
        recyclerViewAdapter.notifyItemRemoved(scrollPosition);
        isLoading = false;
    }

    /**
     * Hides the no-results box, clears the adapter's item list and resets paging and flags before
     * fetching page 1. Resetting isLoading lets loadMore run even with a request in flight, and
     * the new requestId makes that earlier reply be ignored.
     */
    public void reloadData() {
        final FragmentLostAndFound parentFragment = (FragmentLostAndFound) getParentFragment();
        parentFragment.hideNoResultsBox();

        this.page = 0;
        stopLoad = false;
        isLoading = false;
        recyclerViewAdapter.getMItemList().clear();
        recyclerViewAdapter.notifyDataSetChanged();
        loadMore();
    }
}
