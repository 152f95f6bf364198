/*
 * Shows stored NotificationEntity rows, lets the user select several of them, and acts on taps.
 * The selected positions are kept in selectedItems. selectItem and deselectItem update that map,
 * animate the row's check circle and run callbacks when the first item is selected, when every
 * item is selected, on the last deselection, or on any other deselection. While anything is
 * selected, a tap toggles that row. Otherwise the tap is handled after a 200 ms delay: the item is
 * marked read, its status-bar notification is cancelled and the change is saved to the database.
 * Then it shows a steps dialog, opens a URL, or fetches the linked classified over HTTP and opens
 * its details. deleteSelected and deleteAll remove rows from both the database and the list and
 * then reset the selection.
 */
package eu.lanremex.mobile.adapters;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.NotificationHelper;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.AppDatabase;
import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.NotificationEntity;
import eu.lanremex.mobile.dialogs.StepsGratzDialog;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.ClassifiedRequests;
import eu.lanremex.mobile.responses.ClassifiedResponse;
import eu.lanremex.mobile.utils.filters.DateFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<NotificationEntity> mItemList;
    /**
     * Maps adapter position to the same position; a key is present only while that row is
     * selected. The keys are positions, so they stop matching rows when the list changes. For this
     * reason both delete methods replace the map afterwards.
     */
    HashMap<Integer,Integer> selectedItems = new HashMap<>();
    protected Runnable onFirstSelectListener = null;
    protected Runnable onLastDeselectListener = null;
    protected Runnable onSelectAllListener = null;
    protected Runnable onDeselectListener = null;

    /**
     * Optional: when set, it shows and hides the loader around tap handling.
     */
    ActivityHelper activityHelper = null;

    public List<NotificationEntity> getMItemList() {
        return mItemList;
    }

    public void setMItemList(List<NotificationEntity> mItemList) {
        this.mItemList = mItemList;
    }

    public NotificationsAdapter(List<NotificationEntity> itemList) {
        mItemList = itemList;
    }

    public HashMap<Integer, Integer> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(HashMap<Integer, Integer> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public Runnable getOnFirstSelectListener() {
        return onFirstSelectListener;
    }

    public void setOnFirstSelectListener(Runnable onFirstSelectListener) {
        this.onFirstSelectListener = onFirstSelectListener;
    }

    public Runnable getOnLastDeselectListener() {
        return onLastDeselectListener;
    }

    public void setOnLastDeselectListener(Runnable onLastDeselectListener) {
        this.onLastDeselectListener = onLastDeselectListener;
    }

    public Runnable getOnSelectAllListener() {
        return onSelectAllListener;
    }

    public void setOnSelectAllListener(Runnable onSelectAllListener) {
        this.onSelectAllListener = onSelectAllListener;
    }

    public Runnable getOnDeselectListener() {
        return onDeselectListener;
    }

    public void setOnDeselectListener(Runnable onDeselectListener) {
        this.onDeselectListener = onDeselectListener;
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    /**
     * Replaces the list and redraws every row; selectedItems is left unchanged.
     */
    public void updateData (List<NotificationEntity> data) {
        mItemList = data;
        notifyDataSetChanged();
    }

    public void selectItem (View view, Integer position) {

        // first item being selected
        if (selectedItems.size() == 0) {

            // run one time callback
            if (onFirstSelectListener != null) {
                onFirstSelectListener.run();
            }

        }

        // The put comes after the size check, so the first-select callback runs only when
        // selection goes from empty to non-empty.
        selectedItems.put(position, position);
        view.animate().alpha(1).setDuration(200);

        // With 3 rows, the third distinct selection makes the size 3 and runs the select-all
        // callback.
        if (selectedItems.size() == getItemCount()) {
            if (onSelectAllListener != null) {
                onSelectAllListener.run();
            }
        }
    }

    public void deselectItem (View view, Integer position) {

        selectedItems.remove(position);
        view.animate().alpha(0).setDuration(200);

        // When the last row is deselected and a last-deselect listener is set, the early return
        // stops onDeselectListener from also running. With no such listener, control falls through
        // to onDeselectListener.
        if (selectedItems.size() == 0) {
            if (onLastDeselectListener != null) {
                onLastDeselectListener.run();
                return;
            }
        }

        if (onDeselectListener != null) {
            onDeselectListener.run();
        }
    }

    public void selectAll () {

        // Puts every position from 0 to size-1 and then redraws, so bound rows set their circles
        // to alpha 1. The first-select callback is not run here.
        Integer i, max = mItemList.size();
        for (i = 0; i < max; i++) {
            selectedItems.put(i, i);
        }

        if (onSelectAllListener != null) {
            onSelectAllListener.run();
        }

        notifyDataSetChanged();
    }

    public void deselectAll () {
        // Assigns a new map instead of clearing the old one, so a map obtained earlier from
        // getSelectedItems still holds the old entries.
        selectedItems = new HashMap<>();

        if (onLastDeselectListener != null) {
            onLastDeselectListener.run();
        }

        notifyDataSetChanged();
    }

    public void deleteSelected(Context context, Runnable callback) {

        AppDatabase db = AppDbHelper.getInstance(context);
        List<NotificationEntity> objectsToDelete = new ArrayList<>();

        // Entities are collected first and removed together after the loop, because removing by
        // index inside the loop would shift the positions that the remaining keys point to.
        for (Integer n : selectedItems.keySet()) {
            db.notificationDao().delete( mItemList.get(n) );
            objectsToDelete.add( mItemList.get(n) );
        }

        // removeAll matches entities with equals, not by position.
        mItemList.removeAll(objectsToDelete);
        selectedItems = new HashMap<>();
        notifyDataSetChanged();

        if (callback != null) {
            callback.run();
        }
    }

    public void deleteAll(Context context, Runnable callback) {

        // Empties the whole notification table through the DAO, then empties the list to match.
        AppDbHelper.getInstance(context).notificationDao().truncate();
        mItemList.clear();

        selectedItems = new HashMap<>();
        notifyDataSetChanged();

        if (callback != null) {
            callback.run();
        }
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView title, body, date;
        CircleImageView animalPhoto;
        LinearLayout circleCheck;
        ConstraintLayout statusBar;

        Context context;
        View newMessageIndicator;

        public Context getContext() {
            return context;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
            // Takes the context from a child view, so bindView must run first and the layout must
            // contain newMessageIndicator.
            context = newMessageIndicator.getContext();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void bindView(View view) {
            title = view.findViewById(R.id.title);
            body = view.findViewById(R.id.body);
            date = view.findViewById(R.id.date);
            newMessageIndicator = view.findViewById(R.id.newMessageIndicator);
            animalPhoto = view.findViewById(R.id.animalPhoto);
            circleCheck = view.findViewById(R.id.circleCheck);
            statusBar = view.findViewById(R.id.statusBar);
        }

        @Override
        public void onClick(View view) {

            // A non-empty selection means selection mode, where a tap toggles the row instead of
            // opening it.
            if (selectedItems.size() > 0) {
                Integer i = getLayoutPosition();
                if (selectedItems.get(i) != null) {
                    deselectItem(circleCheck, i);
                } else {
                    selectItem(circleCheck, i);
                }

                return;
            }

            // The Handler is created on the thread handling the click, and the position is read
            // when the delayed task runs, not at tap time.
            new Handler().postDelayed(() -> {
                NotificationEntity item = mItemList.get(getLayoutPosition());
                if (item != null) {
                    // Setting read to 1 makes onBindViewHolder hide the unread indicator on the
                    // next redraw.
                    item.setRead(1);
                    // Uses the entity id as the status-bar notification id to cancel.
                    removeNotificationFromStatusBar(item.getId());
                    AppDbHelper.getInstance(getContext()).notificationDao().update(item);
                    notifyDataSetChanged();
                    if (getActivityHelper() != null) {
                        getActivityHelper().showLoader();
                    }
                    if (item.getType().equals(NotificationHelper.TYPE_STEP_COUNTER)) {
                        StepsGratzDialog stepsGratzDialog = new StepsGratzDialog(0, 0);
                        Gson gson = new Gson();
                        // The extra JSON is expected to carry an integer "donation" and a string
                        // "subject".
                        JsonObject extra = gson.fromJson(item.getExtra(), JsonObject.class);

                        stepsGratzDialog.setNotificationDonation(extra.get("donation").getAsInt());
                        stepsGratzDialog.setNotificationSubject(extra.get("subject").getAsString());

                        stepsGratzDialog.show(
                            getActivityHelper().getActivity().getSupportFragmentManager().beginTransaction(),
                            "stepsGratzDialog");
                        getActivityHelper().hideLoader();
                    } else {
                        // A URL that is only whitespace counts as missing, so the tap falls
                        // through to loading the classified by item id.
                        if (item.getUrl() != null && item.getUrl().trim().length() > 0) {
                            if (getActivityHelper() != null) {
                                getActivityHelper().hideLoader();
                            }
                            openUrl( item.getUrl() );
                        } else {
                            openClassified(item.getItemId(), item);
                        }
                    }

                }
            }, 200);

        }

        @Override
        public boolean onLongClick(View view) {
            Integer i = getLayoutPosition();
            // A long click toggles the row whether or not selection mode is already on, so it is
            // how selection mode starts.
            if (selectedItems.get(i) == null) {
                selectItem(circleCheck, i);
            } else {
                deselectItem(circleCheck, i);
            }

            return true;
        }

        protected void removeNotificationFromStatusBar (int id) {
            try {
                // Any failure while cancelling the notification is only logged, and the tap
                // handling continues.
                NotificationManager manager = ( NotificationManager ) context.getApplicationContext().getSystemService( Context.NOTIFICATION_SERVICE );
                manager.cancel(id);
            } catch (Exception e) {
                Log.d("xxx", "Exception: " + e.getMessage());
            }
        }

        protected void openUrl (String url) {
            // ACTION_VIEW lets the system pick an app able to open the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
        }

        protected void openClassified (int id, NotificationEntity item) {

            // Both listeners are attached before execute, so each outcome hides the loader.
            ClassifiedRequests requests = new ClassifiedRequests(getContext());
            HttpRequest request = requests.getById(id);

            request.setFailedResponseListener(new ResponseListener() {
                @Override
                public void run() {
                    if (getActivityHelper() != null) {
                        getActivityHelper().hideLoader();
                    }
                    App.getInstance().alertToast(
                        getContext(),
                        getContext().getResources().getString(R.string.cant_connect_to_server)
                    );
                }
            });

            request.setSuccessResponseListener(new ResponseListener() {
                @Override
                public void run() {

                    if (getActivityHelper() != null) {
                        getActivityHelper().hideLoader();
                    }

                    ClassifiedResponse classifiedResponse = (ClassifiedResponse) getResponse().getData();

                    // A null or empty result means the classified no longer exists; the user gets
                    // a toast and no screen opens.
                    if (classifiedResponse.getClassified() == null || classifiedResponse.getClassified().size() <= 0 ) {
                        App.getInstance().bottomToast(
                            getContext(),
                            getContext().getResources().getString(R.string.annoucment_deleted)
                        );
                        return;
                    }

                    // obtain parameters for intent
                    Classified classified = classifiedResponse.getClassified().get(0);

                    // start intent
                    Intent intent = new Intent(getContext(), LostAndFoundDetailsActivity.class);
                    // Uses the same Class.toString() key as LostAndFoundAdapter, while the
                    // notification extra uses getName(), which has no "class " prefix.
                    intent.putExtra(Classified.class.toString(), classified);
                    intent.putExtra( NotificationEntity.class.getName(), item);
                    getContext().startActivity(intent);
                }
            });

            request.execute();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // There is only one row layout, so viewType is ignored.
        View v = inflater.inflate(R.layout.recyclerview_item_notification, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        NotificationEntity item = mItemList.get(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        holder.title.setText(item.getTitle());
        holder.body.setText(item.getBody());

        DateFilter filter = new DateFilter("dd/MM/yyyy HH:mm");
        holder.date.setText(filter.filter(item.getCreated()));

        // The unread dot shows only while read is 0 or less.
        holder.newMessageIndicator.setVisibility( item.getRead() > 0 ? View.GONE : View.VISIBLE);
        // Restores the check circle from the selection map for the bound position.
        holder.circleCheck.setAlpha(selectedItems.get(position) == null ? 0 : 1);
        // Visibility is reset first, because a recycled holder may have had the photo hidden by a
        // row with no icon.
        holder.animalPhoto.setVisibility(View.VISIBLE);

        if (item.getBigIcon() != null && !item.getBigIcon().isEmpty() ) {

            // A failed load falls back to the paw drawable.
            Glide.with(holder.animalPhoto.getContext())
                .load( item.getBigIcon() )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.paw)
                .into(holder.animalPhoto);

        } else {
            holder.animalPhoto.setVisibility(View.GONE);
        }

        // Only moderator notifications show the status bar, coloured by status: accent for
        // confirmed, yellow for awaiting confirmation, red for deleted.
        if (item.getType() != null && item.getType().equals(NotificationHelper.TYPE_MODERATOR)) {

            if (item.getStatus() == NotificationHelper.CONFIRMED) {
                holder.statusBar.setBackgroundColor(
                    holder.statusBar.getContext().getResources().getColor(R.color.colorAccent, null)
                );
            } else if (item.getStatus() == NotificationHelper.TO_CONFIRM) {
                holder.statusBar.setBackgroundColor(
                    holder.statusBar.getContext().getResources().getColor(R.color.colorYellow, null)
                );
            } else if (item.getStatus() == NotificationHelper.DELETED) {
                holder.statusBar.setBackgroundColor(
                    holder.statusBar.getContext().getResources().getColor(R.color.colorRed, null)
                );
            }

            holder.statusBar.setVisibility(View.VISIBLE);

        } else {
            holder.statusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }
}
