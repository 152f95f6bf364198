/*
 * Loads fundraising targets and shows them in a list with two tabs: tab 0 for active targets and
 * tab 1 for finished ones. Loading starts 400 ms after the view is created. A non-null repository
 * response replaces the locally stored targets and subjects. A null response falls back to the
 * stored active targets joined with their subjects. The two list fields are written by the load
 * callback and read by the tab listener and the search text watcher, which filters the current tab
 * by subject name or city. Tapping an active target stores its id, subscribes to a messaging topic
 * and opens the step counter screen.
 */
package eu.lanremex.mobile.fragments;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.BusinessEntityAdapter;
import eu.lanremex.mobile.adapters.BusinessFinishedEntityAdapter;
import eu.lanremex.mobile.adapters.interfaces.BusinessOnClickListener;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.requests.retrofit.repository.FundraisingTargetRepository;
import eu.lanremex.mobile.responses.AbstractResponse;
import eu.lanremex.mobile.responses.FundraisingTargetListResponse;

import java.util.ArrayList;
import java.util.List;

public class BusinessEntitySelectorFragment extends Fragment implements BusinessOnClickListener {
    private RecyclerView recyclerView;
    private Button searchButton;
    private TextView fragmentTitle, entityNoResults;
    private EditText editText;
    private ProgressBar loadingProgressBar;
    private ConstraintLayout mainContainer;
    private TabLayout tabLayout;
    public static final String ADDED_TO_TOPIC = "added_to_topic_step_counter";
    /**
     * Active targets shown on tab 0, replaced whole by the load callback; it stays null when
     * neither the API nor the database gives any active target.
     */
    private List<FundraisingTargetEntity> fundraisingTargetList;
    /**
     * Finished targets shown on tab 1; only the API response fills this, so after a database
     * fallback it stays null.
     */
    private List<FundraisingTargetEntity> fundraisingFinishedTargetList;


    public BusinessEntitySelectorFragment() {
        // Required empty public constructor
    }

    public static BusinessEntitySelectorFragment newInstance() {
        return new BusinessEntitySelectorFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_entity_selector, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.entity_selector);
        searchButton = view.findViewById(R.id.entity_search_button);
        fragmentTitle = view.findViewById(R.id.entity_fragment_title);
        editText = view.findViewById(R.id.entity_search);
        loadingProgressBar = view.findViewById(R.id.entity_loading_progressbar);
        mainContainer = view.findViewById(R.id.main_container_steps);
        entityNoResults = view.findViewById(R.id.entity_no_results);
        tabLayout = view.findViewById(R.id.tab_layout);



        // Hidden until the load callback has set an adapter, then shown again at the end of that
        // callback.
        mainContainer.setVisibility(View.GONE);
        // Keeps a reference to the fragment as click listener, because inside the anonymous timer
        // and tab listener below "this" refers to those objects.
        BusinessOnClickListener businessEntitySelectorFragment = this;
        fundraisingTargetList = new ArrayList<>();
        // A 400 ms timer with one tick interval, so onFinish runs once after 400 ms. All loading
        // and all listener wiring happen there, so the search button, text field and tabs have no
        // listeners before then.
        new CountDownTimer(400, 400) {

            @Override
            public void onTick(long arg0) {
            }

            public void onFinish() {
                loadingProgressBar.setVisibility(View.VISIBLE);
                FundraisingTargetRepository.getList((AbstractResponse absResponse) -> {

                    FundraisingTargetListResponse response = (FundraisingTargetListResponse) absResponse;
                    boolean gotFromApi = false;
                    List<FundraisingTargetEntity> targetEntities = null;
                    List<FundraisingTargetEntity> finishedTargetEntities = null;
                    // A non-null response counts as API data: stored data is cleared first, then
                    // only the active targets are saved, so the database never holds finished
                    // targets.
                    if (response != null) {
                        gotFromApi = true;
                        Log.d("TAG245", "setBusinessEntityViews: API");
                        //remove all saved fundraisings before the new save
                        deleteFundraisingData();

                        //all received fundraisings targets from server will be saved locally in Room
                        saveFundraisingData(response.getTargets());

                        targetEntities = response.getTargets();
                        finishedTargetEntities = response.getFinished();
                    }

                    // Database fallback: each stored active target is paired with its subject by
                    // id. A target with no matching subject is dropped, and a target is added once
                    // for each subject that matches.
                    if (!gotFromApi) {
                        Log.d("TAG245", "setBusinessEntityViews: DB");
                        List<FundraisingTargetEntity> dbActiveTargets = AppDbHelper.getInstance(getContext()).fundraisingTargetDao().getAllActive();
                        Log.d("TAG245", "onViewCreated: " + dbActiveTargets);
                        // A null query result is handled by a toast and leaving the screen. An
                        // empty result falls through with targetEntities still null, so the
                        // finished tab is opened.
                        if(dbActiveTargets != null){
                            if(!dbActiveTargets.isEmpty()){
                                List<FundraisingSubjectEntity> dbSubjects = AppDbHelper.getInstance(getContext()).fundraisingSubjectDao().getAll();
                                targetEntities = new ArrayList<>();
                                for(FundraisingTargetEntity target: dbActiveTargets){
                                    for(FundraisingSubjectEntity subject: dbSubjects){
                                        if(target.getSubjectId() == subject.getId()){
                                            target.setSubject(subject);
                                            targetEntities.add(target);
                                        }
                                    }
                                }
                            }
                        }else{
                            App.getInstance().alertToast(getContext(), getString(R.string.no_server_connection));
                            getActivity().onBackPressed();
                        }

                    }
                    // Decides the starting tab. For example, zero active targets from the database
                    // gives true, so tab 1 is selected with a null finished list and the
                    // no-results view shows.
                    boolean isListEmpty = (targetEntities == null || targetEntities.isEmpty());

                    // A null context means the fragment is no longer attached, so the results are
                    // dropped and neither the fields nor the views change.
                    if (getContext() != null) {
                        fundraisingTargetList = targetEntities;
                        fundraisingFinishedTargetList = finishedTargetEntities;
                        if(!isListEmpty){
                            BusinessEntityAdapter businessEntityAdapter = new BusinessEntityAdapter(fundraisingTargetList, businessEntitySelectorFragment);
                            setAdapter(fundraisingTargetList, businessEntityAdapter, getString(R.string.choose_target));
                        }else{
                            BusinessFinishedEntityAdapter businessFinishedEntityAdapter = new BusinessFinishedEntityAdapter(fundraisingFinishedTargetList);
                            setAdapter(fundraisingFinishedTargetList, businessFinishedEntityAdapter, getString(R.string.completed_targets));
                        }
                        // If the tab listener below is already registered, moving the selection to
                        // tab 1 also runs its onTabSelected, which rebuilds the same adapter and
                        // sets the empty-state text.
                        tabLayout.getTabAt(isListEmpty ? 1 : 0).select();
                        loadingProgressBar.setVisibility(View.GONE);
                        mainContainer.setVisibility(View.VISIBLE);
                    }
                }, getContext());

                // The layout manager is set after the request is started but before any adapter
                // can be shown, as long as the callback does not run at once.
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

                searchButton.setOnClickListener(searchButtonListener());


                editText.addTextChangedListener(editTextWatcher(businessEntitySelectorFragment));

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tab 0 gets an adapter that reports clicks back to this fragment. Tab 1's
                        // adapter is built without a listener, so finished targets can't be
                        // chosen.
                        if(tabLayout.getSelectedTabPosition() == 0){
                            BusinessEntityAdapter businessEntityAdapter = new BusinessEntityAdapter(fundraisingTargetList, businessEntitySelectorFragment);
                            // Posted 10 ms later on the main thread. When search is visible, the
                            // text reset below runs the text watcher, which posts its own text
                            // after this one and so decides the final message.
                            new Handler().postDelayed(() -> entityNoResults.setText(getString(R.string.all_targets_completed)), 10);
                            setAdapter(fundraisingTargetList, businessEntityAdapter, getString(R.string.choose_target));

                        }else if(tabLayout.getSelectedTabPosition() == 1){
                            BusinessFinishedEntityAdapter businessFinishedEntityAdapter = new BusinessFinishedEntityAdapter(fundraisingFinishedTargetList);
                            new Handler().postDelayed(() -> entityNoResults.setText(getString(R.string.no_targets_found_with_criteria)), 10);
                            setAdapter(fundraisingFinishedTargetList, businessFinishedEntityAdapter, getString(R.string.completed_targets));

                        }
                        // Setting the same text again fires the text watcher, which reapplies the
                        // current query to the newly selected tab's list and replaces the
                        // unfiltered adapter set just above.
                        if(editText.getVisibility() == View.VISIBLE){
                            editText.setText(editText.getText());
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        }.start();
    }



    /**
     * Shared by the load callback and the tab listener: swaps the adapter, shows the no-results
     * view for a null or empty list and sets the title. The title may still be hidden by search
     * mode.
     */
    private void setAdapter(List<FundraisingTargetEntity> targetEntities, RecyclerView.Adapter adapter, String title){
        recyclerView.setAdapter(adapter);
        entityNoResults.setVisibility(((targetEntities == null || targetEntities.isEmpty()) ? View.VISIBLE : View.GONE));
        fragmentTitle.setText(title);
    }


    /**
     * Removes every stored target and subject, so that the save that follows leaves only the
     * targets from the latest response.
     */
    private void deleteFundraisingData(){
        AppDbHelper.getInstance(getContext()).fundraisingTargetDao().deleteAll();
        AppDbHelper.getInstance(getContext()).fundraisingSubjectDao().deleteAll();
    }

    /**
     * An empty list saves nothing. Each target must have a non-null subject, because the subject
     * is dereferenced before the target is saved.
     */
    private void saveFundraisingData(List<FundraisingTargetEntity> fundraisingTargets){

        for(FundraisingTargetEntity target: fundraisingTargets){
            //subject is saved before its target
            target.getSubject().save(getContext());
            target.save(getContext());
        }
    }

    /**
     * The filter runs on every text change, including the re-set done by the tab listener, and
     * each run builds a fresh filtered list and adapter.
     */
    private TextWatcher editTextWatcher(BusinessOnClickListener businessEntitySelectorFragment){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                List<FundraisingTargetEntity> filteredFundraising = new ArrayList<FundraisingTargetEntity>();

                List<FundraisingTargetEntity> targetEntityList;
                // Any tab position other than 0 filters the finished list.
                if(tabLayout.getSelectedTabPosition() == 0){
                    targetEntityList = fundraisingTargetList;
                }else{
                    targetEntityList = fundraisingFinishedTargetList;
                }
                if (targetEntityList != null) {
                    for(FundraisingTargetEntity target: targetEntityList){
                        // Case-insensitive substring match on the subject name or city. The query
                        // "OW" matches the city "Krakow". An empty query matches every target,
                        // because contains("") is true.
                        if(target.getSubject().getName().toLowerCase().contains(charSequence.toString().toLowerCase())||
                                target.getSubject().getCity().toLowerCase().contains(charSequence.toString().toLowerCase())
                        ){
                            filteredFundraising.add(target);
                        }
                    }
                }

                entityNoResults.setVisibility((filteredFundraising.isEmpty() ? View.VISIBLE : View.GONE));
                // A non-empty query with no matches shows the "no targets found" text. Otherwise
                // the tab's default text is used: "all targets completed" on tab 0, "no targets
                // found" on tab 1.
                if(filteredFundraising.isEmpty() && !charSequence.toString().equals("")){
                    new Handler().postDelayed(() -> entityNoResults.setText(getString(R.string.no_targets_found_with_criteria)), 10);
                }else{
                    new Handler().postDelayed(() -> entityNoResults.setText(getString((tabLayout.getSelectedTabPosition() == 0) ? R.string.all_targets_completed
                            : R.string.no_targets_found_with_criteria)), 10);
                }
                // Only the adapter changes here. The title and the stored lists stay as they are,
                // so clearing the query restores the full list.
                if(tabLayout.getSelectedTabPosition() == 0){
                    BusinessEntityAdapter businessEntityAdapter = new BusinessEntityAdapter(filteredFundraising,businessEntitySelectorFragment);
                    recyclerView.setAdapter(businessEntityAdapter);
                }else if(tabLayout.getSelectedTabPosition() == 1){
                    BusinessFinishedEntityAdapter businessFinishedEntityAdapter = new BusinessFinishedEntityAdapter(filteredFundraising);
                    recyclerView.setAdapter(businessFinishedEntityAdapter);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Switches to search mode: the button and title are hidden, and the text field is shown with a
     * search icon at its end. The field is never hidden again by the code here.
     */
    private View.OnClickListener searchButtonListener(){
        return view -> {
            searchButton.setVisibility(View.GONE);
            fragmentTitle.setVisibility(View.GONE);
            Drawable searchDrawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.ic_search, getActivity().getTheme()));
            // 30 dp converted to pixels for the screen density and truncated to an int. At density
            // 2.0 that gives 60 px per side.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, editText.getContext().getResources().getDisplayMetrics());
            searchDrawable.setBounds(0, 0, size, size);
            editText.setCompoundDrawables(null, null, searchDrawable, null);
            editText.setVisibility(View.VISIBLE);
        };
    }

    /**
     * Stores the chosen target, subscribes to the step counter topic and opens the step counter
     * if it is not on the back stack yet.
     */
    @Override
    public void processOnClick(FundraisingTargetEntity fundraisingTarget, int position) {
        Log.d("TAG245", "processOnClick: " + position);
        // apply() writes the chosen target id in the background without waiting for the result.
        SharedPreferences.Editor preferences = App.getInstance().getPreferences(getContext()).edit();
        preferences.putInt("fundraisingTargetId", fundraisingTarget.getId());
        preferences.apply();

        // The result of the topic subscription is only logged. Navigation below goes on without
        // waiting for it.
        FirebaseMessaging.getInstance().subscribeToTopic("stepcounter").addOnCompleteListener(task -> {
            if(!task.isSuccessful()) {
                Log.d("TAG245", "Failed add to topic: stepcounter");
            }else {
                Log.d("TAG245", "Added to topic: stepcounter");
            }
        });

        boolean shouldAddStepCounter = true;
        // Looks for a back stack entry named "StepsCounterFragment". Every entry must have a
        // non-null name, because equals is called on it.
        for(int i = 0; i < getFragmentManager().getBackStackEntryCount(); i ++){
            Log.d("TAG245", "processOnClick: "+getFragmentManager().getBackStackEntryAt(i).getId());
            Log.d("TAG245", "processOnClick: "+getFragmentManager().getBackStackEntryAt(i).getName());
            if ((getFragmentManager().getBackStackEntryAt(i).getName().equals("StepsCounterFragment"))) {
                shouldAddStepCounter = false;
            }
        }
        // Leaves this screen before the step counter is possibly added, and also when the step
        // counter already exists further down the stack.
        getActivity().onBackPressed();

        if(shouldAddStepCounter){
            // Resets the activity layout to activity_intro before the step counter replaces the
            // content of contentContainer.
            getActivity().setContentView(R.layout.activity_intro);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            // The back stack name matches the one searched above, so a later selection returns to
            // the existing step counter instead of adding a second one.
            fragmentTransaction.replace(R.id.contentContainer,StepsCounterFragment.newInstance())
                    .addToBackStack("StepsCounterFragment");

            fragmentTransaction.commit();
        }
    }
}
