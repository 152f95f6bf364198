/*
 * Shows a list of videos fetched from the backend and switches among loading, content, no-results
 * and no-connection panels. onCreateView binds the views. onViewCreated wires a Coordinator to the
 * four panels and a retry button. initAdapter then attaches an empty VideosAdapter and triggers
 * the first reload. Each reload shows the loader and fires the request. Its listeners either hand
 * the videos to the adapter or pick the panel that explains why there are none.
 */
package eu.lanremex.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.VideosAdapter;
import eu.lanremex.mobile.helpers.Coordinator;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.VideosRequest;
import eu.lanremex.mobile.responses.VideosResponse;

import java.util.ArrayList;

public class FragmentVideos extends Fragment {

    RecyclerView list;

    ConstraintLayout contentBox;
    ConstraintLayout progressBarBox;
    ConstraintLayout noConnectionBox;
    ConstraintLayout noResultsBox;

    Button noConnectionBtn;

    /**
     * Set in onViewCreated and used by every reload, so reload must not run before onViewCreated
     * has stored it.
     */
    Coordinator coordinator;

    VideosAdapter recyclerViewAdapter;

    public VideosAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    public void setRecyclerViewAdapter(VideosAdapter recyclerViewAdapter) {
        this.recyclerViewAdapter = recyclerViewAdapter;
    }

    public Coordinator getCoordinator() {
        return coordinator;
    }

    public void setCoordinator(Coordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The views are looked up here so the fields are filled before onViewCreated builds the
        // Coordinator from them.
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        list = view.findViewById(R.id.list);

        contentBox = view.findViewById(R.id.contentBox);
        progressBarBox = view.findViewById(R.id.progressBarBox);
        noConnectionBox = view.findViewById(R.id.noConnectionBox);
        noResultsBox = view.findViewById(R.id.noResultsBox);

        noConnectionBtn = view.findViewById(R.id.noConnectionBtn);

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        Coordinator coordinator = new Coordinator();
        coordinator.setProgressBarBox(progressBarBox);
        coordinator.setContentBox(contentBox);
        // The no-results panel serves as the coordinator's info box, shown when the request
        // succeeds but returns no videos.
        coordinator.setInfoBox(noResultsBox);
        coordinator.setNoConnectionBox(noConnectionBox);
        setCoordinator(coordinator);

        // The retry button on the no-connection panel repeats the same request from the start,
        // loader included.
        noConnectionBtn.setOnClickListener(v -> {
            reload();
        });

        initAdapter();
    }

    protected void initAdapter() {
        // Starts with an empty list; data reaches the adapter only through setVideos in reload.
        VideosAdapter adapter = new VideosAdapter(new ArrayList<>());
        this.recyclerViewAdapter = adapter;

        list.setAdapter(adapter);
        // Declares that item changes do not resize the RecyclerView itself, which lets it skip
        // some layout passes.
        list.setHasFixedSize(true);
        reload();
    }

    protected void reload() {

        getCoordinator().showLoader();

        VideosRequest request = new VideosRequest(getContext());

        HttpRequest req = request.getAll();
        // Error display by the request is turned off; problems are reported only by switching to
        // the no-connection panel.
        req.setShowErrors(false);
        req.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {

                // Mapping of outcomes: a null or unsuccessful response leads to the no-connection
                // panel; success with at least one video leads to content; success with a null or
                // empty list leads to the no-results panel.
                if (null != getResponse()) {
                    if (getResponse().isSuccess()) {

                        VideosResponse response = (VideosResponse) getResponse().getData();

                        if(response.getVideos()!=null && response.getVideos().size()>0) {
                            // The whole list is replaced, and notifyDataSetChanged redraws every
                            // row instead of diffing.
                            recyclerViewAdapter.setVideos(response.getVideos());
                            //Post data to adapter
                            recyclerViewAdapter.notifyDataSetChanged();

                            getCoordinator().showContentBox();
                        } else {
                            getCoordinator().infoBox();
                        }
                    } else {
                        getCoordinator().showNoConnectionBox();
                    }
                } else {
                    getCoordinator().showNoConnectionBox();
                }
            }
        });
        // Transport failures get the same panel as an unsuccessful response, so the user is
        // offered the retry button.
        req.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getCoordinator().showNoConnectionBox();
            }
        });

        req.execute();

    }

}
