/*
 * Shows a paged, endlessly scrolling list of animals to pick from, fetched 15 at a time through
 * AnimalsRequests. loadMore drives every fetch: it returns early while a load runs or after an
 * empty page, appends a null loader row, advances page and builds the query from getFilters, whose
 * offset comes from page and limit. The response listeners remove the loader row and either append
 * the results or show the no-connection box, stepping page back on failure so a retry asks for the
 * same page. reloadData and reloadDataWithFilters clear the list and restart at page 1, and
 * loadGeneration lets the latter ignore replies to requests sent before it.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.AbstractToolbarActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.AnimalsAdapter;
import eu.lanremex.mobile.dialogs.MyAnimalsFiltersDialog;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.fragments.lostandfound.FragmentLostAndFound;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class FragmentSelectAnimal extends AbstractStepFragment implements PopulateInterface {

    LinearLayout btnContainer;
    Button changeCriteria;
    Button filtersButton;
    RecyclerView list;

    ConstraintLayout noResultsBox;
    ConstraintLayout noConnectionBox;
    Button noConnectionBtn;

    AnimalsAdapter recyclerViewAdapter;

    /**
     * Number of the last requested page, counted from 1; 0 means nothing has been requested since
     * the last reset.
     */
    private int page = 0;
    private int limit = 15;

    /**
     * Rows handed to the adapter in initAdapter; a null entry is the loading row added by
     * addLoader.
     */
    ArrayList<Animal> rowsArrayList;

    /**
     * Set once a page comes back empty and blocks further loads until a reload resets it.
     */
    boolean stopLoad = false;

    List<KeyValue> filters;

    /**
     * True from addLoader until removeLoader, so scroll events cannot start overlapping requests.
     */
    boolean isLoading;

    /**
     * Bumped by reloadDataWithFilters; each request captures the value at send time and its
     * listeners do nothing if it has changed since.
     */
    private int loadGeneration = 0;

    public void setFilters(List<KeyValue> filters) {
        this.filters = filters;
    }

    public FragmentSelectAnimal(){
        super();
        filters = new ArrayList<>();
        rowsArrayList = new ArrayList<>();
        isLoading = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_my_animals, container, false);

        list = view.findViewById(R.id.list);
        changeCriteria = view.findViewById(R.id.changeCriteria);
        filtersButton = view.findViewById(R.id.filtersButton);
        noResultsBox = view.findViewById(R.id.noResultsBox);
        noConnectionBox = view.findViewById(R.id.noConnectionBox);
        noConnectionBtn = view.findViewById(R.id.noConnectionBtn);
        btnContainer = view.findViewById(R.id.btnContainer);

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initAdapter();
        initScrollListener();

        // The first load must come after initAdapter because addLoader notifies the adapter.
        loadMore();

        changeCriteria.setOnClickListener(v -> openFilters());
        filtersButton.setOnClickListener(v -> openFilters());
        // Retry after a failure; page was already stepped back, so the same offset is requested
        // again.
        noConnectionBtn.setOnClickListener(v -> loadMore());
    }

    public void openFilters()
    {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        MyAnimalsFiltersDialog filtersFragment = new MyAnimalsFiltersDialog();
        filtersFragment.show(ft, "dialog");
    }

    private void initAdapter()
    {
        recyclerViewAdapter = new AnimalsAdapter(rowsArrayList);
        recyclerViewAdapter.setModeSelector(true);
        recyclerViewAdapter.setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
        recyclerViewAdapter.setLongClickEnabled(false);

        list.setAdapter(recyclerViewAdapter);
    }

    private void initScrollListener()
    {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With fewer than two rows, e.g. only the loader row, scrolling never triggers a
                // load.
                if (rowsArrayList.size()<2) {
                    return;
                }

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Prefetches near the end: with 15 rows, the load starts once the item at index 12
                // is fully visible.
                if (!isLoading && linearLayoutManager != null
                        && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= rowsArrayList.size() - 3) {
                    //bottom of list!
                    loadMore();
                }

            }
        });
    }

    private void loadMore()
    {

        if (isLoading) {
            return;
        }

        if (stopLoad) {
            return;
        }

        // The loader row is added before the request is built so isLoading is already true if a
        // scroll event fires meanwhile.
        addLoader();

        page++;

        noConnectionBox.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);

        AnimalsRequests requests = new AnimalsRequests(getContext());
        filters.add(new KeyValue("paid","1"));

        HttpRequest request = requests.getAll(getFilters());
        request.setShowErrors(false);
        // Captured per request so its listeners can tell whether a filter reload has happened
        // since.
        final int generation = loadGeneration;

        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                // A stale reply returns before removeLoader because the reload already cleared the
                // list, and removing the last row would drop a row of the new results.
                if (generation != loadGeneration) {
                    return;
                }
                removeLoader();

                if (getResponse().isSuccess()) {

                    AnimalsResponse data = (AnimalsResponse) getResponse().getData();
                    ArrayList<Animal> animalsTemp = data.getAnimals();

                    // An empty page stops further loading; if it is the first page, the no-results
                    // box is shown too.
                    if (animalsTemp.size() < 1) {
                        stopLoad = true;
                    }

                    if (page==1 && animalsTemp.size() < 1) {
                        showNoResultsBox();
                    }

                    for (Animal a : animalsTemp) {
                        rowsArrayList.add(a);
                    }

                    btnContainer.setVisibility(View.VISIBLE);
                    recyclerViewAdapter.notifyDataSetChanged();

                } else {
                    //error
                    if (page > 0) {
                        // Steps page back so the retry from noConnectionBtn requests the same
                        // offset.
                        page--;
                    }

                    btnContainer.setVisibility(View.GONE);
                    noConnectionBox.setVisibility(View.VISIBLE);
                }
            }
        });

        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if (generation != loadGeneration) {
                    return;
                }
                // Same rollback as the unsuccessful-response branch, for a request that failed
                // outright.
                if (page > 0) {
                    page--;
                }

                removeLoader();
                btnContainer.setVisibility(View.GONE);
                noConnectionBox.setVisibility(View.VISIBLE);
            }
        });

        request.execute();

    }

    @Override
    public ArrayList<KeyValue> getFilters() {
        // Offset is page * limit - limit, so page 1 gives 0 and page 3 gives 30; limit and offset
        // come first, followed by the stored filters in order.
        final int pageTemp = page;
        final int limitTemp = limit;

        ArrayList<KeyValue> filters = new ArrayList<>();

        String limit = String.valueOf(this.limit);
        filters.add(new KeyValue("limit",limit));

        String offset = String.valueOf(pageTemp*limitTemp - limitTemp);
        filters.add(new KeyValue("offset",offset));

        for(KeyValue filter : this.filters)
        {
            filters.add(filter);
        }

        return filters;
    }

    protected void addLoader() {

        isLoading = true;
        // The null row is the loading placeholder, and notifyItemInserted points at its index, the
        // new last position.
        rowsArrayList.add(null);
        recyclerViewAdapter.notifyItemInserted(rowsArrayList.size() - 1);

    }

    protected void removeLoader() {

        // Removes the last row, which must be the placeholder from addLoader; its former index
        // equals the new size, which is what notifyItemRemoved gets.
        rowsArrayList.remove(rowsArrayList.size() - 1);
        int scrollPosition = rowsArrayList.size();
        recyclerViewAdapter.notifyItemRemoved(scrollPosition);
        isLoading = false;
    }

    /**
     * Hides the no-results box in the parent, which must be a FragmentLostAndFound, then clears
     * the rows and loads from page 1.
     */
    public void reloadData() {
        ((FragmentLostAndFound)this.getParentFragment()).hideNoResultsBox();
        page = 0;
        stopLoad = false;
        recyclerViewAdapter.getMItemList().clear();
        recyclerViewAdapter.notifyDataSetChanged();
        loadMore();
    }

    @Override
    public void reloadDataWithFilters(List<KeyValue> filters) {

        this.setFilters(filters);
        hideNoResultsBox();

        // Bumping the generation makes listeners of the older request do nothing, and resetting
        // isLoading lets the new loadMore start even if that request is still running.
        loadGeneration++;
        isLoading = false;
        page = 0;
        stopLoad = false;
        recyclerViewAdapter.getMItemList().clear();
        recyclerViewAdapter.notifyDataSetChanged();

        loadMore();
    }

    public void showNoResultsBox() {
        noResultsBox.setVisibility(View.VISIBLE);
    }

    public void hideNoResultsBox() {
        noResultsBox.setVisibility(View.GONE);
    }

    /**
     * The toolbar title is set on every resume; the cast requires the host activity to be an
     * AbstractToolbarActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AbstractToolbarActivity)getActivity()).getSupportActionBar().setTitle(this.getContext().getResources().getString(R.string.select_animal));
    }
}
