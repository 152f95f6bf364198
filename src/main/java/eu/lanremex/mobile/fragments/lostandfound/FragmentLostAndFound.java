/*
 * Hosts a tabbed lost-and-found screen that swaps a list or a map child fragment into one
 * container, and owns the shared search state: a key/value filter list plus sort settings.
 * Children and dialogs reach that state through the public getters, setters and update methods.
 * onCreateView must run before anything else, because every later method uses the views it caches.
 * onViewCreated loads the list child, builds the default filters and labels the buttons.
 * reloadDataWithFilters later swaps in new filters and tells whichever child is showing to reload.
 * updateFiltersButtonTotalValue sends the same filters as query parameters to fetch a result
 * count.
 */
package eu.lanremex.mobile.fragments.lostandfound;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.common.reflect.TypeToken;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.dialogs.LocationDialog;
import eu.lanremex.mobile.dialogs.LostAndFoundFiltersDialog;
import eu.lanremex.mobile.dialogs.TypeDialog;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;
import eu.lanremex.mobile.utils.Position;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentLostAndFound extends Fragment {
    /**
     * Sort direction and sort field values; SORT_DESC and SORT_BY_ADD_DATE are the starting values
     * of sortType and sortBy.
     */
    public static final String SORT_DESC = "desc";
    public static final String SORT_ASC = "asc";
    public static final String SORT_BY_ADD_DATE = "created";
    public static final String SORT_BY_LOSTANDFOUND_DATE = "date";
    /**
     * These match tab positions: onTabSelected compares the tab position only against
     * MAP_FRAGMENT.
     */
    public static final int LIST_FRAGMENT = 0;
    public static final int MAP_FRAGMENT = 1;
    TabLayout tabs;
    Button filtersBtn;
    Button typeBtn;
    Button locationBtn;
    Button changeCriteria;
    TextView resultsFound;
    ConstraintLayout noResultsBox;
    ConstraintLayout noConnectionBox;
    Button noConnectionBtn;
    LinearLayout filtersContainer;
    /**
     * Ordered filter pairs sent as query parameters. setDefaultFilters and updateFilterParam edit
     * this list in place, while setFilters replaces the reference.
     */
    List<KeyValue> filters = new ArrayList<KeyValue>();
    String sortType = SORT_DESC;
    String sortBy = SORT_BY_ADD_DATE;
    /**
     * Tab selection never changes this value; only setActiveFragment does. It is handed to the
     * filters dialog.
     */
    int activeFragment = LIST_FRAGMENT;

    public List<KeyValue> getFilters() {
        return filters;
    }
    /**
     * Stores the caller's list itself, so later in-place edits by updateFilterParam also change
     * that list.
     */
    public void setFilters(List<KeyValue> filters) { this.filters = filters; }
    public String getSortType() { return sortType; }
    public void setSortType(String sortType) { this.sortType = sortType; }
    public String getSortBy() { return sortBy; }
    public void setSortBy(String sortBy) { this.sortBy = sortBy; }
    public int getActiveFragment() { return activeFragment; }
    public void setActiveFragment(int activeFragment) {this.activeFragment = activeFragment; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_lost_and_found, container, false);

        resultsFound = v.findViewById(R.id.resultsFound);
        tabs = v.findViewById(R.id.tabs);
        filtersBtn = v.findViewById(R.id.filtersBtn);
        typeBtn = v.findViewById(R.id.typeBtn);
        locationBtn = v.findViewById(R.id.locationBtn);
        changeCriteria = v.findViewById(R.id.changeCriteria);
        noResultsBox = v.findViewById(R.id.noResultsBox);
        filtersContainer = v.findViewById(R.id.filtersContainer);
        noConnectionBox = v.findViewById(R.id.noConnectionBox);
        noConnectionBtn = v.findViewById(R.id.noConnectionBtn);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first child is the list, which matches the LIST_FRAGMENT default of activeFragment.
        loadFragment(new FragmentLostAndFoundList());

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final TabLayout.Tab t = tab;

                // The swap runs 250 ms after selection. The context check skips it if the fragment
                // was detached during that delay.
                new Handler().postDelayed(() -> {
                    if (getContext() == null) return;
                    // Any position other than MAP_FRAGMENT, for example 0, loads a fresh list
                    // fragment.
                    if (t.getPosition() != MAP_FRAGMENT) {
                        loadFragment(new FragmentLostAndFoundList());
                    }
                    else {
                        loadFragment(new FragmentLostAndFoundMap());
                    }
                }, 250);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab p1) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab p1) {
            }
        });

        // The filters button and changeCriteria both open the same dialog, and activeFragment is
        // read at click time.
        filtersBtn.setOnClickListener(view12 -> openFilters(activeFragment));
        typeBtn.setOnClickListener(view1 -> openTypeFilters());
        locationBtn.setOnClickListener(view13 -> openLocationFilters());
        changeCriteria.setOnClickListener(view14 -> openFilters(activeFragment));

        // Defaults must be built first, since updateFiltersButtons labels the buttons from the
        // filters list.
        setDefaultFilters();
        updateFiltersButtons();
    }

    public void updateFiltersButtonTotalValue() {
        if (getContext() == null) {
            return;
        }

        // The placeholder stays if the request fails or isSuccess is false, because errors are not
        // shown and only success updates the text.
        resultsFound.setText("...");

        HttpRequest hr = new HttpRequest(getContext());
        hr.setUrl("https://www.lost-pets.example/api/classified/");
        hr.setShowErrors(false);
        hr.setResponseType(new TypeToken<JsonResponse<ClassifiedResponse>>(){}.getType());
        hr.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                if (getResponse().isSuccess()) {
                    ClassifiedResponse r = (ClassifiedResponse) getResponse().getData();
                    // The context is checked again because the response can arrive after the
                    // fragment is detached.
                    if (getContext() != null) {
                        // With a total of 12 the label reads the results_found string followed by
                        // ": 12".
                        resultsFound.setText(getContext().getResources().getString(R.string.results_found) + ": " + r.getTotal());
                    }
                }
            }
        });

        hr = applyFilters(hr);
        hr.execute();
    }

    /**
     * Copies each filter into a query parameter in list order and appends total=true last. A
     * non-empty city filter is preceded by a country parameter taken from the default locale's
     * country code; an empty city adds no country.
     */
    private HttpRequest applyFilters(HttpRequest hr) {
        for(KeyValue pair : getFilters()) {
            if (pair.getKey().equals("city") && !pair.getValue().isEmpty()) {
                hr.addQueryParam(new KeyValue("country", Locale.getDefault().getCountry()));
            }

            hr.addQueryParam(pair);
        }

        KeyValue pair = new KeyValue("total", "true");
        hr.addQueryParam(pair);

        return hr;

    }

    /**
     * Call this only after onCreateView; before that noConnectionBtn is null.
     */
    public void setNoConnectionBtnOnClickListener(View.OnClickListener onClickListener) {
        noConnectionBtn.setOnClickListener(onClickListener);
    }

    /**
     * replace removes the previous child, so each tab switch builds a new child instance with no
     * kept state.
     */
    private void loadFragment(Fragment f) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.tabContentContainer, f);
        transaction.commit();
    }

    public void openFilters(int activeFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        LostAndFoundFiltersDialog filters = new LostAndFoundFiltersDialog(activeFragment);
        filters.setActiveFragment(activeFragment);
        filters.show(transaction, "dialog");
    }

    public void openTypeFilters() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Preselects the current type filter value, or "" when there is no type filter.
        TypeDialog dialog = new TypeDialog(getCurrentFilterValue("type"));
        dialog.show(transaction, "typeDialog");
    }

    public void openLocationFilters() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        LocationDialog dialog = new LocationDialog();
        dialog.show(transaction, "locationDialog");
    }

    /**
     * Returns the value of the first pair with this key, or "" when the key is absent.
     */
    protected String getCurrentFilterValue(String key) {
        for (KeyValue pair : filters) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }

        return "";
    }

    /**
     * Filters are stored first, then the button labels are refreshed, and only then does the
     * visible child reload, so it can read the new filters.
     */
    public void reloadDataWithFilters(List<KeyValue> filters) {
        setFilters(filters);

        updateFiltersButtons();

        Fragment currentFragment = this.getChildFragmentManager().findFragmentById(R.id.tabContentContainer);

        // If the container is empty or holds another fragment type, only the labels change.
        if (currentFragment instanceof FragmentLostAndFoundList) {
            FragmentLostAndFoundList l = (FragmentLostAndFoundList) currentFragment;
            l.reloadData();
        }
        else if (currentFragment instanceof FragmentLostAndFoundMap) {
            FragmentLostAndFoundMap m = (FragmentLostAndFoundMap) currentFragment;
            m.reloadData();
        }
    }

    public void showNoResultsBox() {
        noResultsBox.setVisibility(View.VISIBLE);
    }

    public void hideNoResultsBox() {
        noResultsBox.setVisibility(View.GONE);
    }

    public void filtersVisibility(boolean visible) {
        filtersContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void noConnectionBoxVisibility(boolean visible) {
        noConnectionBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setDefaultFilters() {
        // Clearing in place drops every earlier filter, including any type filter.
        filters.clear();
        SharedPreferences preferences = App.getInstance().getPreferences(getActivity());

        // Either a city filter or a latitude/longtitude pair is added, never both.
        boolean defaultLoc = preferences.getBoolean("default_filters_localizations", false);
        if (defaultLoc) {
            // "Warszawa" is used when the address preference is unset.
            String defaultLocalization = preferences.getString("default_localization_address", "Warszawa");
            filters.add(new KeyValue("city", defaultLocalization));
        }
        else {
            Position location = App.getInstance().getLastKnownPosition(getActivity(), "52.2326063", "20.7810167");
            // The position's values go in under the keys "latitude" and "longtitude", spelled as
            // the rest of the code expects.
            filters.add(new KeyValue("latitude", location.getLatitude()));
            filters.add(new KeyValue("longtitude", location.getLongtitude()));
        }

        // The search radius comes from preferences and is "100" when unset.
        String defaultScope = preferences.getString("default_filters_scope", "100");
        filters.add(new KeyValue("distance", defaultScope));

        // The window is 90 days, and dateStart is the day that lies 90 days before today.
        filters.add(new KeyValue("date", "90"));
        filters.add(new KeyValue("dateStart", getDateFromNow(90)));
    }

    /**
     * Subtracts the given number of days from the current calendar date in the default time zone
     * and formats it as yyyy-MM-dd. For example, days 1 gives yesterday, and a negative count
     * gives a future date.
     */
    public String getDateFromNow(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1 * days);

        Date date = cal.getTime();
        if (date != null) {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            return dateformat.format(date);
        }

        return "";
    }

    public void updateFiltersButtons() {
        // Both labels are reset first so a removed filter falls back to its default text. If a key
        // repeats, the last matching pair sets the label.
        setTypeBtnText(null);
        setLocationBtnText(null);

        for(KeyValue kv : filters) {
            if (kv.getKey().equals("type")) {
                setTypeBtnText(kv.getValue());
            }
            else if (kv.getKey().equals("city")) {
                setLocationBtnText(kv.getValue());
            }
        }
    }

    /**
     * "find" maps to animals_found and "lost" to animals_lost; null or any other value shows
     * all_kinds.
     */
    protected void setTypeBtnText(String value) {
        int resId = R.string.all_kinds;

        if (value != null && value.equals("find")) {
            resId = R.string.animals_found;
        }
        else if (value != null && value.equals("lost")) {
            resId = R.string.animals_lost;
        }

        typeBtn.setText(getContext().getResources().getString(resId));
    }

    /**
     * A null or empty city shows the your_localization string; otherwise the raw city text is
     * shown.
     */
    protected void setLocationBtnText(String value) {
        if (value == null || value.equals("")) {
            locationBtn.setText(getContext().getResources().getString(R.string.your_localization));
        }
        else {
            locationBtn.setText(value);
        }
    }

    /**
     * Removes every pair with this key and appends the new pair at the end, so the key moves to
     * last place. The same list object is rewritten, and nothing is reloaded or relabeled here.
     */
    public void updateFilterParam(String param, String value) {
        List<KeyValue> newFilters = new ArrayList<>();
        for(KeyValue kv : filters) {
            if (!kv.getKey().equals(param)) {
                newFilters.add(kv);
            }
        }

        newFilters.add(new KeyValue(param, value));
        filters.clear();
        filters.addAll(newFilters);
    }

    /**
     * Pairs are applied in order, so when a key repeats, its last pair is the one kept.
     */
    public void updateFilterParams(List<KeyValue> params) {
        for (KeyValue pair : params) {
            updateFilterParam(pair.getKey(), pair.getValue());
        }
    }

}
