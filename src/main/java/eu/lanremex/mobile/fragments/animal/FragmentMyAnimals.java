/*
 * Shows the user's animals as a list that loads page by page from the server, with placeholder
 * boxes for no results, no animals and no connection. loadMore adds a null loader row, moves the
 * page counter forward and sends a request built from getFilters, and its listeners then fill the
 * list or show the no-connection box. A generation counter, raised by each reload, makes responses
 * from a superseded load do nothing. Selecting a row shows toolbar edit and, for non-clinic
 * accounts, renew buttons, which open the edit or renew screens for that animal.
 */
package eu.lanremex.mobile.fragments.animal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import eu.lanremex.mobile.AbstractToolbarActivity;
import eu.lanremex.mobile.AnimalManageActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RenewActivity;
import eu.lanremex.mobile.adapters.AnimalsAdapter;
import eu.lanremex.mobile.dialogs.MyAnimalsFiltersDialog;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.fragments.PopulateInterface;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyAnimals extends Fragment implements PopulateInterface {

    RecyclerView list;
    Button changeCriteria;
    Button filtersButton;
    ConstraintLayout noResultsBox;
    ConstraintLayout noAnimalsBox;
    ConstraintLayout noConnectionBox;
    Button noConnectionBtn;
    AnimalsAdapter recyclerViewAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout btnContainer;
    /**
     * One-based number of the last page requested; 0 means nothing is loaded yet, because loadMore
     * increments it before building the request.
     */
    private int page = 0;
    /**
     * Page size, sent as the limit and used to derive the offset in getFilters.
     */
    private int limit = 15;
    /**
     * Set once a page comes back empty, so no further pages are requested until a reload resets
     * it.
     */
    private boolean stopLoad = false;
    /**
     * User-chosen filters, sent after the paging values on every request.
     */
    List<KeyValue> filters = new ArrayList<>();
    /**
     * Backing rows of the list; a trailing null entry stands for the loading indicator while a
     * request is pending.
     */
    ArrayList<Animal> rowsArrayList = new ArrayList<>();
    /**
     * Guards against overlapping requests; set by addLoader and cleared when the request ends.
     */
    boolean isLoading = false;
    /**
     * Raised by each reload; a request captures the value at start and its listeners return early
     * if it has changed since.
     */
    private int loadGeneration = 0;

    public static final int EDIT_REQUEST_CODE = 5001;

    public void setFilters(List<KeyValue> filters)
    {
        this.filters = filters;
    }

    public AnimalsAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_my_animals, container, false);
        list = view.findViewById(R.id.list);
        changeCriteria = view.findViewById(R.id.changeCriteria);
        filtersButton = view.findViewById(R.id.filtersButton);
        noResultsBox = view.findViewById(R.id.noResultsBox);
        noAnimalsBox = view.findViewById(R.id.noAnimalsBox);
        noConnectionBox = view.findViewById(R.id.noConnectionBox);
        noConnectionBtn = view.findViewById(R.id.noConnectionBtn);
        btnContainer = view.findViewById(R.id.btnContainer);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        setHasOptionsMenu(true);
        return view;
    }







    /**
     * The adapter is built before loadMore because addLoader notifies it of the inserted loader
     * row.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);


        initAdapter();
        initScrollListener();
        loadMore();
        changeCriteria.setOnClickListener(v -> openFilters());
        filtersButton.setOnClickListener(v -> openFilters());
        noConnectionBtn.setOnClickListener(view1 -> reloadData());
    }



    protected AbstractToolbarActivity getToolbarActivity()
    {
        return (AbstractToolbarActivity) getActivity();
    }

    public void showIcons()
    {
        getToolbarActivity().showToolbarEditButton();
    }

    public void hideIcons()
    {
        getToolbarActivity().hideToolbarEditButton();
    }

    /**
     * The selected position is read before deselectAll, and the edit screen opens 320 ms later
     * through a Handler.
     */
    protected void setOnEditClickListener()
    {
        getToolbarActivity().getToolbarEditButton().setOnClickListener(v -> {
            int pos = recyclerViewAdapter.getLastSelected();
            recyclerViewAdapter.deselectAll();
            hideIcons();
            new Handler().postDelayed(() -> editAction(pos),320);

        });
    }

    /**
     * Takes the animal at the adapter's last selected position, clears the selection and toolbar
     * buttons, then opens the renew screen with that animal as an extra.
     */
    protected void setOnRenewClickListener()
    {
        getToolbarActivity().getToolbarRenewButton().setOnClickListener(v -> {
            Animal animal = rowsArrayList.get(recyclerViewAdapter.getLastSelected());
            recyclerViewAdapter.deselectAll();
            hideIcons();
            getToolbarActivity().hideToolbarRenewButton();
            Intent intent = new Intent(getActivity(), RenewActivity.class);
            intent.putExtra(Animal.class.getName(), animal);
            getActivity().startActivity(intent);
        });
    }






    public void openFilters()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        MyAnimalsFiltersDialog filtersDialog = new MyAnimalsFiltersDialog();
        filtersDialog.show(ft, "dialog");
    }

    /*
    * Init main recyclerview
    *
    * */
    private void initAdapter()
    {
        recyclerViewAdapter = new AnimalsAdapter(rowsArrayList);
        recyclerViewAdapter.setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
        // Renew is shown only for a selected animal with an expiration date and only for
        // non-clinic accounts; edit is shown either way.
        recyclerViewAdapter.setOnSelectItemListener(() -> {
            if (rowsArrayList.get(recyclerViewAdapter.getLastSelected()).getExpirationDate()!=null) {
                showIcons();
                if(!(App.getInstance().isClinicAccountType(getContext()))) {
                    getToolbarActivity().showToolbarRenewButton();
                }
            }
            else {
                if(!(App.getInstance().isClinicAccountType(getContext()))) {
                    getToolbarActivity().hideToolbarRenewButton();
                }
                showIcons();
            };
        });
        recyclerViewAdapter.setOnDeselctItemListener(() -> {
            getToolbarActivity().hideToolbarRenewButton();
            hideIcons();
        });
        list.setAdapter(recyclerViewAdapter);
        setOnEditClickListener();
        // The renew click handler is attached only for non-clinic accounts, matching when the
        // renew button is shown.
        if(!(App.getInstance().isClinicAccountType(getContext()))) {
            setOnRenewClickListener();
        }
    }
    /**
     * Opens the edit screen for the row at the given position, with EDIT_REQUEST_CODE so
     * onActivityResult can react; an invalid position such as -1 is caught and only logged.
     */
    public void editAction(int postition)
    {
        AnimalsAdapter adapter = (AnimalsAdapter) list.getAdapter();
        try {
            Animal animal = adapter.getMItemList().get(postition);
            Intent intent = new Intent(getActivity(), AnimalManageActivity.class);
            intent.putExtra(Animal.class.getName(), animal);
            startActivityForResult(intent, EDIT_REQUEST_CODE);
        }
        catch (Exception ignore) {
            Log.d("xxx","Cannot find animal");
        }
    }


    /*
    * Scroll listener
    *
    * */
    private void initScrollListener() {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With fewer than two rows, for example only the loader row, scrolling starts no
                // load.
                if (rowsArrayList.size() < 2) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // Loads the next page once the last fully visible row is within three of the
                    // end; with 15 rows loaded, that happens when row 12 becomes fully visible.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= rowsArrayList.size() - 3) {
                            loadMore();
                    }
                }
            }
        });
    }
    private void loadMore()
    {
        // Does nothing while a request is in flight or after an empty page has ended paging.
        if(!isLoading && !stopLoad) {
            // Captured so the listeners below can tell whether a reload happened while this
            // request was pending.
            final int generation = loadGeneration;
            addLoader();
            page++;

            // if first page
            if (page<2) {
                btnContainer.setVisibility(View.GONE);
            }
            // end first page

            noConnectionBox.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

            HttpRequest request = (new AnimalsRequests(getContext())).getAll(getFilters());
            request.setShowErrors(false);
            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    if (generation != loadGeneration) {
                        return;
                    }
                    removeLoader();
                    if (getResponse().isSuccess()) {

                        btnContainer.setVisibility(View.VISIBLE);
                        ArrayList<Animal> animals = ((AnimalsResponse) getResponse().getData()).getAnimals();
                        // An empty page ends paging; if it is also the first page, the user sees
                        // either a no-results or a no-animals box, depending on hasAnyFilters.
                        if(animals.size() < 1) {
                            stopLoad = true;
                        }

                        if(page == 1 && animals.size() < 1) {
                            if(hasAnyFilters()) {
                                showNoResultsBox();
                            }
                            else {
                                showNoAnimalsBox();
                            }
                        }

                        // New animals are appended after the existing rows, so earlier pages stay
                        // in place.
                        for (Animal animal : animals){
                            rowsArrayList.add(animal);
                        }
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                    else {
                        // Undoing the increment makes the next request ask for the same page
                        // again.
                        if(page>0) {
                            page--;
                        }

                        noAnimalsBox.setVisibility(View.GONE);
                        noResultsBox.setVisibility(View.GONE);
                        list.setVisibility(View.GONE);
                        btnContainer.setVisibility(View.GONE);
                        noConnectionBox.setVisibility(View.VISIBLE);

                        isLoading = false;
                    }
                }
            });
            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    if (generation != loadGeneration) {
                        return;
                    }

                    if(page>0) {
                        page--;
                    }

                    noResultsBox.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    btnContainer.setVisibility(View.GONE);
                    noConnectionBox.setVisibility(View.VISIBLE);

                    isLoading = false;
                }
            });
            request.execute();
        }
    }
    @Override
    public ArrayList<KeyValue> getFilters()
    {
        // Offset is (page - 1) * limit: page 1 gives offset 0 and page 3 gives 30. Paging values
        // come first, followed by every user filter.
        int currentPage = this.page;
        int pageLimit = this.limit;
        ArrayList<KeyValue> pagingValues = new ArrayList<KeyValue>();
        pagingValues.add(new KeyValue("limit", String.valueOf(limit)));
        pagingValues.add(new KeyValue("offset", String.valueOf(currentPage * pageLimit - pageLimit)));
        for(KeyValue keyValue: filters) {
            pagingValues.add(keyValue);
        }
        return pagingValues;
    }

    /**
     * True only when some entry other than limit and offset has a non-null, non-empty value; used
     * to choose between the no-results and no-animals boxes.
     */
    protected boolean hasAnyFilters() {
        for(KeyValue keyValue: getFilters()) {
            List<String> systemParams = new ArrayList<>();
            systemParams.add("limit");
            systemParams.add("offset");

            if(!systemParams.contains(keyValue.getKey())) {
                if(keyValue.getValue() != null && !keyValue.getValue().equals("")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Appends a null row for the loading indicator and marks a request as in flight.
     */
    protected void addLoader() {
        isLoading = true;
        rowsArrayList.add(null);
        recyclerViewAdapter.notifyItemInserted(rowsArrayList.size()-1);

    }
    /**
     * Removes the last row, expected to be the loader, and reports its old index to the adapter;
     * errors such as an empty list are ignored, and isLoading is cleared either way.
     */
    protected void removeLoader() {
        try {
            rowsArrayList.remove(rowsArrayList.size() - 1);
            int scrollPosition = rowsArrayList.size();
            recyclerViewAdapter.notifyItemRemoved(scrollPosition);
        }
        catch(Exception ignore) {

        }
        isLoading = false;
    }

    /**
     * Restarts paging from the first page with the current filters; raising loadGeneration makes
     * any response still pending from the old load do nothing.
     */
    public void reloadData() {
        hideNoAnimalsBox();
        hideNoResultsBox();
        page=0;
        loadGeneration++;
        isLoading=false;
        stopLoad=false;
        recyclerViewAdapter.getMItemList().clear();
        recyclerViewAdapter.notifyDataSetChanged();
        loadMore();
    }

    @Override
    public void reloadDataWithFilters(List<KeyValue> Filters) {
        setFilters(Filters);
        hideNoResultsBox();
        page=0;
        loadGeneration++;
        isLoading=false;
        stopLoad=false;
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

    public void showNoAnimalsBox() {
        noAnimalsBox.setVisibility(View.VISIBLE);
    }

    public void hideNoAnimalsBox() {
        noAnimalsBox.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // After the edit screen returns with this specific result code, the list reloads with an
        // empty filter list, which also clears the current filters.
        if((requestCode == EDIT_REQUEST_CODE) && (resultCode == 50081)) {
            reloadDataWithFilters(new ArrayList<>());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // A last selected position of 0 or more means a row is selected, so back clears the
        // selection instead of leaving the screen.
        if (recyclerViewAdapter.getLastSelected()>=0){
            recyclerViewAdapter.deselectAll();
            hideIcons();
        }
        else {
            getToolbarActivity().onBackPressed();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Storage storage = Storage.getInstance();
        // The flag is cleared before reloading so the reload happens only once per request from
        // elsewhere in the app.
        if(storage.isRefreshMyAnimalList()) {
            storage.setRefreshMyAnimalList(false);

            reloadData();
        }
    }
}
