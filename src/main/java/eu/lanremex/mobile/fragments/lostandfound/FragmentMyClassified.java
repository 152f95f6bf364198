/*
 * Lists the signed-in user's own classifieds in a RecyclerView loaded through
 * ClassifiedRequests.getMy(). A Coordinator switches between the loader, content, no-results and
 * no-connection boxes. Selecting an item reveals edit and delete buttons on the host
 * AbstractToolbarActivity's toolbar; pressing one clears the selection and, 320 ms later, acts on
 * the remembered index. Edit opens ClassifiedFormActivity for a result and reloads on
 * EDIT_RESPONSE_CODE, while delete runs through DeleteClassifiedDialog and reloads on success. The
 * list also reloads on resume when the shared Storage refresh flag is set.
 */
package eu.lanremex.mobile.fragments.lostandfound;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.AbstractToolbarActivity;
import eu.lanremex.mobile.ClassifiedFormActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.LostAndFoundAdapter;
import eu.lanremex.mobile.dialogs.DeleteClassifiedDialog;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.Coordinator;
import eu.lanremex.mobile.helpers.Storage;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.responses.ClassifiedResponse;

import java.util.ArrayList;

public class FragmentMyClassified extends Fragment {

    /**
     * Request code for the edit form, checked together with the form's result code in
     * onActivityResult.
     */
    public static final int EDIT_REQUEST_CODE = 4522;
    /**
     * Looked up in onCreateView and handed to the Coordinator, which shows one box at a time.
     */
    ConstraintLayout contentBox, progressBarBox, noConnectionBox, noResultsBox;
    Button noConnectionBtn;
    RecyclerView list;
    LostAndFoundAdapter recyclerViewAdapter;
    /**
     * Assigned in onViewCreated; reload() and the delete callbacks use it, so loading must not
     * start before then.
     */
    Coordinator coordinator;

    public LostAndFoundAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    public void setRecyclerViewAdapter(LostAndFoundAdapter recyclerViewAdapter) {
        this.recyclerViewAdapter = recyclerViewAdapter;
    }

    public Coordinator getCoordinator() {
        return coordinator;
    }

    public void setCoordinator(Coordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        list = view.findViewById(R.id.list);
        contentBox = view.findViewById(R.id.contentBox);
        progressBarBox = view.findViewById(R.id.progressBarBox);
        noConnectionBox = view.findViewById(R.id.noConnectionBox);
        noResultsBox = view.findViewById(R.id.noResultsBox);
        noConnectionBtn = view.findViewById(R.id.noConnectionBtn);
        // Also caches the views so onViewCreated can wire them into the Coordinator.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A local with the field's name; setCoordinator stores the same object, so deleteAction's
        // direct field use and getCoordinator() agree.
        Coordinator coordinator = new Coordinator();
        coordinator.setProgressBarBox(progressBarBox);
        coordinator.setContentBox(contentBox);
        coordinator.setInfoBox(noResultsBox);
        coordinator.setNoConnectionBox(noConnectionBox);
        setCoordinator(coordinator);
        noConnectionBtn.setOnClickListener(v -> {
            reload();
        });
        initAdapter();
    }

    /**
     * Starts with an empty list that reload() later replaces. Selection callbacks toggle the
     * toolbar icons, the toolbar buttons are wired, and the first load is kicked off.
     */
    protected void initAdapter() {
        recyclerViewAdapter = new LostAndFoundAdapter(new ArrayList<>());
        recyclerViewAdapter.setOnSelectItemListener(() -> {
            showIcons();
        });
        recyclerViewAdapter.setOnDeselctItemListener(() -> {
            hideIcons();
        });

        list.setAdapter(recyclerViewAdapter);
        list.setHasFixedSize(true);
        setOnEditClickListener();
        setOnDeleteClickListener();
        reload();
    }

    protected void setOnEditClickListener() {
        // The index is read before deselectAll so the chosen item survives whatever deselecting
        // does to the selection state. The edit then runs on a Handler 320 ms later.
        this.getToolbarActivity().getToolbarEditButton().setOnClickListener((v) -> {
            int i = recyclerViewAdapter.getLastSelected();
            recyclerViewAdapter.deselectAll();
            hideIcons();

            new Handler().postDelayed(() -> {
                editAction(i);
            }, 320);


        });
    }

    protected void setOnDeleteClickListener() {
        // Same capture-then-deselect order as the edit button, with the delete dialog opened after
        // the 320 ms delay.
        this.getToolbarActivity().getToolbarDeleteButton().setOnClickListener((v) -> {
            int i = recyclerViewAdapter.getLastSelected();
            recyclerViewAdapter.deselectAll();
            hideIcons();

            new Handler().postDelayed(() -> {
                deleteAction(i);
            }, 320);


        });
    }

    public void showIcons() {
        getToolbarActivity().showToolbarButtons();
    }

    public void hideIcons() {
        getToolbarActivity().hideToolbarButtons();
    }

    /**
     * The host activity must be an AbstractToolbarActivity, or this cast throws.
     */
    protected AbstractToolbarActivity getToolbarActivity() {
        return (AbstractToolbarActivity) getActivity();
    }

    /**
     * Errors are not shown by the request itself; the outcome is reflected through the boxes
     * instead. A success with a non-empty list replaces the adapter's items and shows content. A
     * success with a null or empty list shows the no-results box. A null or unsuccessful response,
     * or a failed request, shows the no-connection box.
     */
    protected void reload() {
        this.getCoordinator().showLoader();
        HttpRequest request = (new ClassifiedRequests(this.getContext())).getMy();
        request.setShowErrors(false);

        request.setSuccessResponseListener(new ResponseListener() {
            public void run() {
                if (this.getResponse() != null && this.getResponse().isSuccess()) {
                    ClassifiedResponse response = (ClassifiedResponse) this.getResponse().getData();
                    if (response.getClassified() != null && response.getClassified().size() > 0) {
                        FragmentMyClassified.this.recyclerViewAdapter.setMItemList(response.getClassified());
                        FragmentMyClassified.this.recyclerViewAdapter.notifyDataSetChanged();
                        FragmentMyClassified.this.getCoordinator().showContentBox();
                    } else {
                        FragmentMyClassified.this.getCoordinator().infoBox();
                    }
                } else {
                    FragmentMyClassified.this.getCoordinator().showNoConnectionBox();
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            public void run() {
                FragmentMyClassified.this.getCoordinator().showNoConnectionBox();
            }
        });
        request.execute();
    }

    /**
     * The index refers to the adapter's current list. The dialog is shown as a child fragment; it
     * shows the loader before running, reloads the list on success, and on error restores the
     * content and shows a toast.
     */
    public void deleteAction(int lastSelected) {
        Classified classified = (Classified) recyclerViewAdapter.getMItemList().get(lastSelected);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        DeleteClassifiedDialog frag = new DeleteClassifiedDialog();
        frag.setClassifiedId(classified.getId());
        frag.setPreExecuteListener(() -> {
            coordinator.showLoader();
        });
        frag.setPostExecuteListenerSuccess(() -> {
            reload();
        });

        frag.setPostExecuteListenerError(() -> {
            getCoordinator().showContentBox();
            App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
        });
        frag.show(ft, "deleteClassifiedFragment");
    }

    /**
     * Sends the classified itself plus its int type. A type string of "find" maps to FOUND_TYPE,
     * and any other value, such as "lost", maps to LOST_TYPE.
     */
    public void editAction(int lastSelected) {
        Classified classified = (Classified) recyclerViewAdapter.getMItemList().get(lastSelected);
        if (classified != null) {
            Intent intent = new Intent(getContext(), ClassifiedFormActivity.class);
            intent.putExtra(Classified.class.getName(), classified);
            intent.putExtra(FragmentManageClassified.TYPE, classified.getType().equals(FragmentManageClassified.FOUND_TYPE_STRING) ? FragmentManageClassified.FOUND_TYPE : FragmentManageClassified.LOST_TYPE);
            startActivityForResult(intent, EDIT_REQUEST_CODE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a save that finished the form with EDIT_RESPONSE_CODE triggers a reload; backing
        // out of the form returns another code and leaves the list as is.
        if (requestCode == EDIT_REQUEST_CODE && resultCode == FragmentManageClassified.EDIT_RESPONSE_CODE) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Not a Fragment override, so the host must call it. The first press clears an active
     * selection, where getLastSelected() is at least 0; otherwise the press goes to the activity.
     */
    public void onBackPressed() {
        if (recyclerViewAdapter.getLastSelected() >= 0) {
            recyclerViewAdapter.deselectAll();
            hideIcons();
        } else {
            getToolbarActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag lives in the Storage singleton and is cleared before reloading, so each time it
        // is set causes a single reload on the next resume.
        if (Storage.getInstance().isRefreshClassified()) {
            Storage.getInstance().setRefreshClassified(false);
            reload();
        }

    }
}
