/*
 * Shows a paged, scroll-to-load list of animals for selection. onViewCreated builds the adapter
 * over rowsArrayList, adds the scroll listener and requests the first page. Each loadMore adds a
 * null loader row, sends limit, offset and the stored filters from getFilters, and numbers the
 * request so that only the newest response is applied. A successful response appends its animals.
 * An empty page stops further loading, and on the first page it also shows an empty-state box.
 * reloadDataWithFilters resets the paging state and starts over; swipe-to-refresh and every resume
 * after the first call it.
 */
package eu.lanremex.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.lanremex.mobile.AbstractToolbarActivity;
import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.AnimalsSelectorAdapter;
import eu.lanremex.mobile.adapters.callback.AdapterCallbackInterface;
import eu.lanremex.mobile.adapters.callback.AnimalsSelectorCallback;
import eu.lanremex.mobile.dialogs.MyAnimalsFiltersDialog;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class FragmentAnimalsSelector extends Fragment implements PopulateInterface {
    /**
     * Number of pages requested so far, with 0 meaning none. loadMore increments it before
     * getFilters reads it, so the first request uses page 1.
     */
    private int page = 0;
    /**
     * Page size. getFilters derives offset = page * limit - limit, so page 3 gives 45 - 15 = 30.
     */
    private int limit = 15;

    /**
     * Set once a page comes back empty. It blocks loadMore until reloadDataWithFilters clears it.
     */
    private boolean stopLoad = false;

    /**
     * Stored filters copied after limit and offset into every request; loadMore also appends its
     * own entries to this list.
     */
    List<KeyValue> filters = new ArrayList<>();

    /**
     * The same list is handed to the adapter in initAdapter, so every change here needs a matching
     * notify call. A null entry is the loader row.
     */
    ArrayList<Animal> rowsArrayList = new ArrayList<>();
    AnimalsSelectorAdapter recyclerViewAdapter;

    /**
     * True from addLoader to removeLoader; both loadMore and the scroll listener check it so that
     * only one page is requested at a time.
     */
    boolean isLoading = false;
    /**
     * Each loadMore takes the next number, and its listeners drop any response whose number is no
     * longer the latest.
     */
    private int requestCounter = 0;

    /**
     * Sent as the "activeSubscription" filter on every request.
     */
    String activeSubscription = "0";

    RecyclerView list;
    ConstraintLayout noResultsBox;
    ConstraintLayout noAnimalsBox;
    ConstraintLayout noConnectionBox;
    Button noConnectionBtn;
    LinearLayout btnContainer;
    SwipeRefreshLayout swipeRefreshLayout;

    Button changeCriteria;
    Button filtersButton;
    Button addAnimal;

    /**
     * Decides in showNoResultsBox whether the add-animal button or the change-criteria button is
     * shown.
     */
    boolean addAnimalButton = false;
    /**
     * False until the first onResume, so the load started in onViewCreated is not repeated when
     * the fragment first appears.
     */
    boolean notOnStart = false;

    /**
     * Replaces the list reference itself, so the caller's list receives the entries that loadMore
     * appends.
     */
    public void setFilters(List<KeyValue> filters) {
        this.filters = filters;
    }

    public void setActiveSubscription(String activeSubscription) {
        this.activeSubscription = activeSubscription;
    }

    public void setAddAnimalButton(boolean addAnimalButton) {
        this.addAnimalButton = addAnimalButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_animals, container, false);

        list = view.findViewById(R.id.list);
        changeCriteria = view.findViewById(R.id.changeCriteria);
        filtersButton = view.findViewById(R.id.filtersButton);
        noResultsBox = view.findViewById(R.id.noResultsBox);
        noAnimalsBox = view.findViewById(R.id.noAnimalsBox);
        noConnectionBox = view.findViewById(R.id.noConnectionBox);
        noConnectionBtn = view.findViewById(R.id.noConnectionBtn);
        btnContainer = view.findViewById(R.id.btnContainer);
        addAnimal = view.findViewById(R.id.add_animal);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before loadMore runs, because addLoader notifies
        // recyclerViewAdapter.
        initAdapter();
        initScrollListener();
        loadMore();

        changeCriteria.setOnClickListener(v -> {
            openFilters();
        });

        filtersButton.setOnClickListener(v -> {
            openFilters();
        });

        noConnectionBtn.setOnClickListener(v -> {
            loadMore();
        });

        addAnimal.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), AnimalManageActivity.class));
        });

        // Reloads with an empty filter list, which drops any chosen filters. The spinner is
        // stopped at once rather than when the response arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            Log.d("TAG245", "onRefresh: ");
            this.reloadDataWithFilters(new ArrayList<>());
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    public void openFilters() {
        // The dialog is shown through the child fragment manager under the tag "dialog".
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        DialogFragment filtersDialog = new MyAnimalsFiltersDialog();
        filtersDialog.show(fragmentTransaction, "dialog");
    }

    private void initAdapter() {
        recyclerViewAdapter = new AnimalsSelectorAdapter(rowsArrayList);

        // The cast requires the host activity to be an AppCompatActivity.
        recyclerViewAdapter.setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
        recyclerViewAdapter.setCallback(getCallback());

        list.setAdapter(recyclerViewAdapter);
    }

    /**
     * Protected so that a subclass can supply a different adapter callback.
     */
    protected AdapterCallbackInterface getCallback() {
        return new AnimalsSelectorCallback(getContext());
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
                // With fewer than two rows, such as only the loader row, scrolling never triggers
                // a load.
                if (rowsArrayList.size() < 2) {
                    return;
                }

                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!isLoading) {
                    // The next page is requested only when the last row is fully visible, for
                    // example position 14 of 15 rows. The cast requires a LinearLayoutManager.
                    if (layoutManager != null && ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == rowsArrayList.size() - 1) {
                        loadMore();
                    }
                }
            }
        });
    }

    private void loadMore() {
        if (isLoading || stopLoad) {
              return;
          }

        // The loader row is added first so that isLoading is set before the request goes out.
        addLoader();

        page++;
        // Captured per request so that the listeners below can tell whether a newer loadMore or
        // reload has superseded this one.
        final int requestNo = ++requestCounter;

        noConnectionBox.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);

        AnimalsRequests animalsRequests = new AnimalsRequests(getContext());

        // Appends paid=1 and the subscription flag to the stored filters; getFilters then copies
        // them after limit and offset.
        filters.add(new KeyValue("paid", "1"));
        filters.add(new KeyValue("activeSubscription", activeSubscription));

        HttpRequest httpRequest = animalsRequests.getAll(getFilters());
        httpRequest.setShowErrors(false);

        httpRequest.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // A superseded response is ignored without touching the list or page.
                if (requestNo != requestCounter) {
                    return;
                }

                removeLoader();

                if (getResponse().isSuccess()) {
                    ArrayList<Animal> loadedAnimals =  ((AnimalsResponse) getResponse().getData()).getAnimals();

                    // An empty page ends paging for the current filters.
                    if (loadedAnimals.size() < 1) {
                        stopLoad = true;
                    }

                    // Empty-state boxes appear only for an empty first page. hasAnyFilters picks
                    // no-results over no-animals.
                    if (page == 1 && loadedAnimals.size() < 1) {
                        if (hasAnyFilters()) {
                            showNoResultsBox();
                        } else {
                            showNoAnimalsBox();
                        }
                    }

                    for (Animal notice:
                            loadedAnimals) {
                        rowsArrayList.add(notice);
                    }

                    btnContainer.setVisibility(View.VISIBLE);

                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // On an unsuccessful response page is stepped back, so the retry button asks
                    // for the same offset again.
                    if (page > 0) {
                        page--;
                    }

                    btnContainer.setVisibility(View.GONE);
                    noConnectionBox.setVisibility(View.VISIBLE);
                }
            }
        });

        httpRequest.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if (requestNo != requestCounter) {
                    return;
                }

                // Same step-back as in the unsuccessful branch, so a retry repeats this page.
                if (page > 0) {
                    page--;
                }

                removeLoader();

                btnContainer.setVisibility(View.GONE);
                noConnectionBox.setVisibility(View.VISIBLE);
            }
        });

        httpRequest.execute();
    }

    @Override
    public ArrayList<KeyValue> getFilters() {
        int page = this.page;
        int limit = this.limit;

        ArrayList<KeyValue> uFilters = new ArrayList<>();

        uFilters.add(new KeyValue("limit", String.valueOf(limit)));
        // For example, page 1 gives offset 0 and page 2 gives offset 15.
        uFilters.add(new KeyValue("offset", String.valueOf((page * limit) - limit)));

        for (KeyValue f :
                filters) {
            uFilters.add(f);
        }

        return uFilters;
    }

    /**
     * Returns true as soon as any entry other than limit, offset or paid has a non-null, non-empty
     * value; activeSubscription is not excluded.
     */
    protected boolean hasAnyFilters() {
        for (KeyValue f : getFilters()) {
            if (
                    !f.getKey().equals("limit") &&
                    !f.getKey().equals("offset") &&
                    !f.getKey().equals("paid") &&
                    f.getValue() != null &&
                    !f.getValue().equals("")
           ) {
                return true;
            }
        }

        return false;
    }

    public void showNoAnimalsBox() {
        noAnimalsBox.setVisibility(View.VISIBLE);
    }

    public void hideNoAnimalsBox() {
        noAnimalsBox.setVisibility(View.GONE);
    }

    @Override
    public void reloadDataWithFilters(List<KeyValue> filters) {
        setFilters(filters);

        hideNoAnimalsBox();
        hideNoResultsBox();

        // Resetting page makes the next loadMore request page 1. Clearing isLoading lets that call
        // pass its guard even while an older request is in flight; that request's response is then
        // dropped because requestCounter moves on.
        page = 0;
        stopLoad = false;
        isLoading = false;

        // Clears the adapter's item list before the first page is requested again.
        recyclerViewAdapter.getMItemList().clear();
        recyclerViewAdapter.notifyDataSetChanged();

        loadMore();
    }

    protected void addLoader() {
        isLoading = true;
        // The null row stands for the loading indicator at the end of the list.
        rowsArrayList.add(null);
        recyclerViewAdapter.notifyItemInserted(rowsArrayList.size() -1);
    }

    protected void removeLoader() {
        // Assumes the last row is the loader added by addLoader. After removal the list size
        // equals the removed position, which is why it is passed to notifyItemRemoved.
        rowsArrayList.remove(rowsArrayList.size() - 1);
        int scrollPosition = rowsArrayList.size();
        recyclerViewAdapter.notifyItemRemoved(scrollPosition);

        isLoading = false;
    }

    public void showNoResultsBox() {
        noResultsBox.setVisibility(View.VISIBLE);
        addAnimal.setVisibility(addAnimalButton ? View.VISIBLE : View.GONE);
        changeCriteria.setVisibility(addAnimalButton ? View.GONE : View.VISIBLE);
    }

    public void hideNoResultsBox() {
        noResultsBox.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AbstractToolbarActivity) getActivity()).getSupportActionBar().setTitle(getContext().getResources().getString(R.string.select_animal));

        // Every resume after the first reloads from page 1 with no filters, for example when
        // returning from AnimalManageActivity.
        if (notOnStart) {
            this.reloadDataWithFilters(new ArrayList<KeyValue>());
        }

        notOnStart = true;
        Log.d("xxx", "onResume: asdasd");
    }
}
