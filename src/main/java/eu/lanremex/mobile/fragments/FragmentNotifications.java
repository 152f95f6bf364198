/*
 * Shows the stored notifications in a list and keeps that list and its empty-state box in step
 * with the local database. Data goes from the notification DAO through getAllNotifications into
 * NotificationsAdapter. Several things reload it and then run onUpdateListener: a local
 * "NewNotification" broadcast, the set-all-read button, onResume and the moderator confirmation
 * sync. The adapter is attached only after the 400 ms delay in initAdapter, and until then
 * list.getAdapter() is null. Opening a notification marks it read, then either opens its URL or
 * fetches the linked classified and shows its details screen. The host activity must be a
 * NotificationsActivity, because the toolbar and selector buttons are reached through
 * getMainActivity.
 */
package eu.lanremex.mobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.NotificationHelper;
import eu.lanremex.mobile.NotificationsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.NotificationsAdapter;
import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.NotificationEntity;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.MainActivityHelper;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.models.ClassifiedConfirmed;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentNotifications extends Fragment {

    /**
     * Intent extra key under which the host activity may pass a NotificationEntity to open as soon
     * as the view is ready.
     */
    public final static String NOTIFICATION = "notifiaction";
    RecyclerView list;
    ConstraintLayout recyclerBox;
    ConstraintLayout infoBox;

    NotificationsAdapter recyclerViewAdapter;
    /**
     * When an adapter is attached to the list, it swaps in a freshly sorted read from the database
     * and refreshes visibility. Before that it only builds recyclerViewAdapter, which initAdapter
     * later replaces. startNotification also calls it directly with an empty Intent to refresh the
     * list after a notification is marked read.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppDbHelper.getInstance(getContext());
            if (recyclerViewAdapter == null) {
                recyclerViewAdapter = new NotificationsAdapter(getAllNotifications());
            }
            if (((NotificationsAdapter) list.getAdapter()) != null) {
                ((NotificationsAdapter) list.getAdapter()).updateData(getAllNotifications());
                onUpdateListener.run();
            }
        }
    };
    ActivityHelper activityHelper = null;
    /**
     * Shows infoBox when the adapter has zero items and recyclerBox otherwise, then redraws the
     * rows; callers must make sure an adapter is attached first.
     */
    Runnable onUpdateListener = new Runnable() {
        @Override
        public void run() {
            int s = list.getAdapter().getItemCount();
            infoBox.setVisibility(s > 0 ? View.GONE : View.VISIBLE);
            recyclerBox.setVisibility(s > 0 ? View.VISIBLE : View.GONE);
            list.getAdapter().notifyDataSetChanged();
        }
    };

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_notifications, container, false);

        list = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerBox = (ConstraintLayout) view.findViewById(R.id.recyclerBox);
        infoBox = (ConstraintLayout) view.findViewById(R.id.infoBox);
        setActivityHelper(new ActivityHelper((AppCompatActivity) getActivity()));
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the fragment's view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("NewNotification"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapter only posts delayed work, so the rest of this method runs while the list
        // still has no adapter.
        initAdapter();
        setSetAsReadButtonListener();

        try {
            // Any exception while reading or casting the extra is swallowed, so a missing or
            // unreadable extra simply opens nothing.
            NotificationEntity notificationEntity = (NotificationEntity) getMainActivity().getIntent().getSerializableExtra(NOTIFICATION);
            if (notificationEntity != null) {
                startNotification(notificationEntity);
            }
        } catch (Exception e) {

        }
    }

    public void setSetAsReadButtonListener() {
        // Marks every stored notification read and reloads the list; if this is clicked before the
        // delayed adapter exists, the NullPointerException is caught and logged.
        getMainActivity().getSetAllAsReadButton().setOnClickListener(v -> {
            try {
                AppDbHelper.getInstance(getContext()).notificationDao().setAllAsRead();
                recyclerViewAdapter.updateData(getAllNotifications());
                recyclerViewAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                Log.d("xxx", e.getMessage());
            }
        });
    }

    /**
     * Runs only for moderators. It sends the stored last-check value and, on a successful response
     * with a confirmed list, hands that list and the server's new lastCheck to updateConfirmed.
     * The loader is hidden on both success and failure.
     */
    public void loadConfirmed() {
        if (!App.getInstance().isModerator(getContext())) {
            return;
        }
        getActivityHelper().showLoader();
        ArrayList<KeyValue> keys = new ArrayList<>();
        keys.add(new KeyValue("lastCheck", App.getInstance().getLastNotificationsCheck(getContext())));
        Log.d("xxx", "LAST CHECK: " + App.getInstance().getLastNotificationsCheck(getContext()));
        HttpRequest request = new ClassifiedRequests(getContext()).getConfirmed(keys);
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                if (getResponse().isSuccess()) {
                    JsonResponse response = getResponse();
                    if (((ClassifiedResponse) response.getData()).getConfirmed() != null) {
                        updateConfirmed(((ClassifiedResponse) response.getData()).getConfirmed(),
                                ((ClassifiedResponse) response.getData()).getLastCheck());
                    }
                }
            }
        });
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
            }
        });
        request.execute();
    }

    /**
     * Collects the item ids of notifications still awaiting confirmation. If there are none it
     * returns early and does not store lastCheck, so the same value is sent next time. Example:
     * pending ids [5, 9] and server entries {9, accepted 0} and {12, accepted 1} update only 9, to
     * DELETED, and skip 12.
     */
    private void updateConfirmed(ArrayList<ClassifiedConfirmed> confirmed, String lastCheck) {
        AppDatabase db = AppDbHelper.getInstance(getContext());
        List<NotificationEntity> to_confirm = db.notificationDao().getNotConfirmed();
        ArrayList<Integer> intIds = new ArrayList<Integer>();
        for (NotificationEntity notification : to_confirm) {
            // Integer.valueOf throws NumberFormatException if an itemId is not numeric.
            intIds.add(Integer.valueOf(notification.itemId));
        }
        if (intIds.size() < 1) {
            return;
        }
        // Set accepted / confirmed
        for (ClassifiedConfirmed classified : confirmed) {
            if (!intIds.contains(classified.getId())) {
                continue;
            }
            int status = classified.getAccepted() == 1 ? NotificationHelper.CONFIRMED : NotificationHelper.DELETED;
            db.notificationDao().updateStatus(
                    classified.getId(),
                    status
            );
        }
        reloadData();

        // Stored only after the statuses are written and the list is reloaded.
        App.getInstance().setLastNotificationsCheck(getContext(), lastCheck);
    }

    /**
     * After 400 ms on the main looper it sets the layout manager, builds the adapter with its
     * selection callbacks, wires the toolbar buttons and applies the empty-state visibility.
     */
    private void initAdapter() {
        Handler handler = new Handler(getContext().getMainLooper());
        handler.postDelayed(() -> {
            LinearLayoutManager lim = new LinearLayoutManager(getContext());
            list.setLayoutManager(lim);
            AppDbHelper.getInstance(getContext());

            recyclerViewAdapter = new NotificationsAdapter(getAllNotifications());
            try {
                recyclerViewAdapter.setActivityHelper(getMainActivity().getActivityHelper());
            } catch (NullPointerException e) {

            }

            // The first selection shows the selector buttons. With a single item that one
            // selection already covers the whole list, so it passes false, the same value
            // select-all uses; otherwise it passes true, as a deselect does.
            recyclerViewAdapter.setOnFirstSelectListener(() -> {
                getMainActivity().showSelectorButtons();
                if (recyclerViewAdapter.getItemCount() == 1) {
                    getMainActivity().checkButtonState(false);
                } else {
                    getMainActivity().checkButtonState(true);
                }
            });
            recyclerViewAdapter.setOnLastDeselectListener(() -> {
                getMainActivity().hideSelectorButtons();
            });
            recyclerViewAdapter.setOnSelectAllListener(() -> {
                getMainActivity().checkButtonState(false);
            });
            recyclerViewAdapter.setOnDeselectListener(() -> {
                getMainActivity().checkButtonState(true);
            });

            list.setAdapter(recyclerViewAdapter);
            list.setHasFixedSize(true);
            // Keeps up to 30 off-screen row views cached before recycling them.
            list.setItemViewCacheSize(30);
            try {
                setTopButtonsListeners();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            recyclerViewAdapter.notifyDataSetChanged();

            onUpdateListener.run();
        }, 400);
    }

    protected void reloadData() {
        NotificationsAdapter adapter;
        // Until initAdapter has run nothing is refreshed; once an adapter is attached, it is
        // recyclerViewAdapter.
        if (list.getAdapter() != null) {
            adapter = recyclerViewAdapter;
            adapter.setMItemList(getAllNotifications());
            adapter.notifyDataSetChanged();

            onUpdateListener.run();
        }
    }

    /**
     * Sorts moderator notifications still in TO_CONFIRM status ahead of all others.
     * Collections.sort is stable, so each group keeps the DAO's order. Example: [A ordinary, B
     * moderator TO_CONFIRM, C moderator CONFIRMED] becomes [B, A, C].
     */
    protected List<NotificationEntity> getAllNotifications() {
        Log.d("SORTxxx", "DO sort");
        final AppDatabase db = AppDbHelper.getInstance(getContext());
        List<NotificationEntity> newsl = db.notificationDao().getAll();
        Collections.sort(newsl, new Comparator<NotificationEntity>() {
            @Override
            public int compare(NotificationEntity s1, NotificationEntity s2) {
                int s1moderator = s1.getType().equals(NotificationHelper.TYPE_MODERATOR) &&
                        s1.getStatus() == NotificationHelper.TO_CONFIRM ? 1 : 0;
                int s2moderator = s2.getType().equals(NotificationHelper.TYPE_MODERATOR) &&
                        s2.getStatus() == NotificationHelper.TO_CONFIRM ? 1 : 0;

                if (s1moderator == 1 && s2moderator == 0) {
                    return -1;
                } else if (s1moderator == 0 && s2moderator == 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return newsl;
    }

    /**
     * An id with no stored notification does nothing.
     */
    public void startNotificationById(int id) {
        final AppDatabase db = AppDbHelper.getInstance(getContext());
        NotificationEntity notificationEntity = db.notificationDao().getById(id);
        if (notificationEntity != null) {
            startNotification(notificationEntity);
        }
    }

    /**
     * Marks the notification read and saves it, refreshes the list and the activity's indicator,
     * then branches. A non-blank URL hides the loader at once and opens the URL. Otherwise the
     * loader stays up until the classified request finishes.
     */
    public void startNotification(NotificationEntity notification) {
        notification.setRead(1);
        AppDbHelper.getInstance(getContext()).notificationDao().update(notification);
        mMessageReceiver.onReceive(getContext(), new Intent());
        getActivityHelper().showLoader();
        MainActivityHelper.getInstance().getActivity().notificationIndicator();
        String url = notification.getUrl();
        if (url != null && url.trim().length() > 0) {
            getActivityHelper().hideLoader();
            startUrlNotification(notification);
        } else {
            startClassifiedNotification(notification);
        }
    }

    protected void startUrlNotification(NotificationEntity notification) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUrl()));
        startActivity(intent);
    }

    /**
     * Fetches the classified by the notification's item id. On success it opens the details screen
     * with the first classified returned; an empty result shows the not-found toast, and a failed
     * request shows the connection toast.
     */
    protected void startClassifiedNotification(NotificationEntity notification) {
        HttpRequest request = new ClassifiedRequests(getContext()).getById(notification.getItemId());
        request.setFailedResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.cant_connect_to_server));
            }
        });
        request.setSuccessResponseListener(new ResponseListener() {
            @Override
            public void run() {
                getActivityHelper().hideLoader();
                ClassifiedResponse classifiedResponse = (ClassifiedResponse) getResponse().getData();
                if (classifiedResponse.getClassified() != null && classifiedResponse.getClassified().size() > 0) {
                    Classified classified = classifiedResponse.getClassified().get(0);
                    try {
                        Intent intent = new Intent(getContext(), LostAndFoundDetailsActivity.class);
                        // The classified is keyed by Class.toString(), which includes the "class "
                        // prefix, while the notification is keyed by getName(); the receiving
                        // activity must read the same keys.
                        intent.putExtra(Classified.class.toString(), classified);
                        intent.putExtra(NotificationEntity.class.getName(), notification);
                        getContext().startActivity(intent);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {

                    App.getInstance().alertToast(getContext(), getContext().getResources().getString(R.string.animal_not_found));
                }
            }
        });

        request.execute();
    }

    /**
     * Check button: if every item is selected, it deselects all and hides the selector; otherwise
     * it selects all. Delete button: it deletes all or only the selection by the same test, and
     * both callbacks refresh the empty state and hide the selector.
     */
    public void setTopButtonsListeners() {
        getMainActivity().getSelectorCheckButton().setOnClickListener(v -> {
            if (recyclerViewAdapter.getSelectedItems().size() == recyclerViewAdapter.getItemCount()) {
                recyclerViewAdapter.deselectAll();
                getMainActivity().hideSelectorButtons();
            } else {
                recyclerViewAdapter.selectAll();
            }
        });

        getMainActivity().getSelectorDeleteButton().setOnClickListener(v -> {
            if (recyclerViewAdapter.getSelectedItems().size() == recyclerViewAdapter.getItemCount()) {
                recyclerViewAdapter.deleteAll(getContext(), () -> {
                    onUpdateListener.run();
                    getMainActivity().hideSelectorButtons();
                });
            } else {
                recyclerViewAdapter.deleteSelected(getContext(), () -> {
                    onUpdateListener.run();
                    getMainActivity().hideSelectorButtons();
                });
            }
        });
    }

    public NotificationsActivity getMainActivity() {
        return (NotificationsActivity) getActivity();
    }

    /**
     * Leaves selection mode by hiding the selector buttons and clearing the adapter's selection.
     */
    public void onBackPressed() {
        getMainActivity().hideSelectorButtons();
        recyclerViewAdapter.deselectAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadConfirmed is asynchronous, so reloadData first shows the current database contents;
        // updateConfirmed reloads again once the response arrives.
        loadConfirmed();
        reloadData();
        getMainActivity().showSetAllAsRead();
    }

    @Override
    public void onPause() {
        getMainActivity().hideSetAllAsRead();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }
}
