/*
 * Adapts a list of Classified entries for a RecyclerView. A null entry becomes a progress-bar row,
 * and any other entry becomes a card showing type, date, species, breed, address, bonus and photo.
 * Only one row can be selected: a long click (while longClickEnabled is true) clears the old
 * selection, stores the row position in lastSelected, fades in that row's check circle and runs
 * the select listener. While a row is selected, a plain click only clears the selection and runs
 * the deselect listener; otherwise a click opens LostAndFoundDetailsActivity for the entry. Each
 * bind sets the check circle's alpha from lastSelected, so the selection is redrawn correctly
 * after views are recycled.
 */
package eu.lanremex.mobile.adapters;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.entities.Classified;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.filters.DateFilter;
import eu.lanremex.mobile.utils.filters.FoundAndLostTypeFilter;
import eu.lanremex.mobile.utils.filters.SpeciesFilter;

import java.util.List;

public class LostAndFoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type values are returned by getItemViewType and read back in onCreateViewHolder to
     * choose which layout to inflate.
     */
    private final int VIEW_TYPE_ITEM        = 0;
    private final int VIEW_TYPE_LOADING     = 1;
    /**
     * Null elements are allowed here and are shown as loading rows instead of cards.
     */
    public List<Classified> mItemList;

    /**
     * Holds the adapter position of the one selected row, or -1 when no row is selected.
     */
    protected int lastSelected = -1;
    /**
     * Holds the check view last passed to selectView, so that deselectAll can fade it out without
     * looking up a holder.
     */
    protected View lastSelectedCircle = null;
    protected Runnable onSelectItemListener = null;
    protected Runnable onDeselctItemListener = null;

    public boolean longClickEnabled = true;

    public LostAndFoundAdapter(List<Classified> itemList) {
        mItemList = itemList;
    }

    public int getLastSelected() {
        return lastSelected;
    }

    public void setLastSelected(int lastSelected) {
        this.lastSelected = lastSelected;
    }

    public Runnable getOnSelectItemListener() {
        return onSelectItemListener;
    }

    public void setOnSelectItemListener(Runnable onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    public Runnable getOnDeselctItemListener() {
        return onDeselctItemListener;
    }

    public void setOnDeselctItemListener(Runnable onDeselctItemListener) {
        this.onDeselctItemListener = onDeselctItemListener;
    }

    public boolean isLongClickEnabled() {
        return longClickEnabled;
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    public List<Classified> getMItemList() {
        return mItemList;
    }

    public void setMItemList(List<Classified> mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * Does nothing when no row is selected and does not run the deselect listener. The old
     * position is copied before lastSelected is reset, so notifyItemChanged rebinds that row, and
     * populateItemRows then sees -1 and sets its circle alpha to 0.
     */
    public void deselectAll () {
        if (this.lastSelected >= 0) {
            if (lastSelectedCircle != null) {
                this.animateView(lastSelectedCircle, false);
            }
            int i = this.lastSelected;
            this.lastSelected = -1;
            this.notifyItemChanged(i);
        }
    }

    /**
     * Does not clear an earlier selection itself; onLongClick calls deselectAll first so that only
     * one row stays selected.
     */
    public void selectView (View circleCheck, int layoutPosition) {
        this.lastSelectedCircle = circleCheck;
        this.lastSelected = layoutPosition;
        this.animateView(circleCheck, true);

        if (this.onSelectItemListener != null) {
            this.onSelectItemListener.run();
        }

    }

    protected void animateView (View circleCheck, boolean checked) {
        // Only the alpha changes, between 0 and 1 over 300 ms. The circle keeps its place in the
        // layout.
        circleCheck.animate().alpha(checked ? 1 : 0).setDuration(300);
    }

    @Override
    public long getItemId(int position) {

        // Loading placeholders all get id 0.
        if (mItemList.get(position) == null) return 0;

        // Goes through the string form of getId, so an id of 42 gives 42L. A value that is not a
        // plain integer makes Long.parseLong throw NumberFormatException.
        return Long.parseLong( String.valueOf( mItemList.get(position).getId() ) );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_ITEM) {
            View v = inflater.inflate(R.layout.recyclerview_item_lost_and_found, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.recyclerview_item_progress_bar, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            populateItemRows(holder, position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
            // showLoadingView has an empty body, so the progress bar row appears exactly as it was
            // inflated.
            showLoadingView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so nothing else in the adapter reads the list.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    // itemview selector
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        TextView type, species, breed, date, address, bonusText;
        CircleImageView animalPhoto;
        LinearLayout circleCheck, bonusBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            type = itemView.findViewById(R.id.type);
            species = itemView.findViewById(R.id.species);
            breed = itemView.findViewById(R.id.breed);
            date = itemView.findViewById(R.id.date);
            address = itemView.findViewById(R.id.address);
            animalPhoto = itemView.findViewById(R.id.animalPhoto);
            circleCheck = itemView.findViewById(R.id.circleCheck);
            bonusBox = itemView.findViewById(R.id.bonusBox);
            bonusText = itemView.findViewById(R.id.bonusText);
        }

        @Override
        public void onClick(View view) {

            // While a row is selected, a tap on any row only cancels the selection and does not
            // open details.
            if (lastSelected >= 0) {
                deselectAll();
                if (onDeselctItemListener != null) {
                    onDeselctItemListener.run();
                }
                return;
            }

            // Taps on a null placeholder do nothing.
            Classified classified = mItemList.get(getLayoutPosition());
            if (classified != null) {
                Intent intent = new Intent(view.getContext(), LostAndFoundDetailsActivity.class);
                // The key is Class.toString(), which is "class " followed by the full class name;
                // the receiving activity must read the extra with the same key.
                intent.putExtra(Classified.class.toString(), classified);

                // Edit rights in the details screen depend on the same flag that turns long-click
                // selection on.
                if (longClickEnabled) {
                    intent.putExtra("allowEdit", true);
                }

                view.getContext().startActivity(intent);
            }
        }

        @Override
        public boolean onLongClick(View view) {

            // Returning false leaves the long press unconsumed, so no selection starts.
            if (!longClickEnabled) {
                return false;
            }

            deselectAll();
            selectView(circleCheck, getLayoutPosition());
            return true;
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
    }

    private void populateItemRows(ItemViewHolder viewHolder, int position) {

        Classified classified = mItemList.get(position);
        Resources resources = App.getInstance().getResources();

        FoundAndLostTypeFilter filter = new FoundAndLostTypeFilter();
        viewHolder.type.setText(filter.filter(classified.getType()));
        // The type "find" gets the accent colour; any other type gets red.
        viewHolder.type.setTextColor(resources.getColor(classified.getType().equals("find") ? R.color.colorAccent : R.color.colorRed, null));

        DateFilter dateFilter = new DateFilter(null);
        viewHolder.date.setText(dateFilter.filter(classified.getDate()));

        SpeciesFilter speciesFilter = new SpeciesFilter(viewHolder.type.getContext());
        viewHolder.species.setText(speciesFilter.filter(classified.getSpecies()));

        viewHolder.breed.setText(classified.getBreed());

        // Restores the selection mark when a recycled holder is bound to a new position.
        viewHolder.circleCheck.setAlpha(position == lastSelected ? 1 : 0);

        // City "A" with street "B" gives "A, B"; with a null street the text is just "A".
        String address = classified.getCity();
        if (classified.getStreet() != null) {
            address += ", " + classified.getStreet();
        }
        viewHolder.address.setText(address);

        // A null or zero bonus hides the bonus box, so a recycled row never shows an earlier row's
        // bonus.
        if (classified.getBonus() != null && classified.getBonus() > 0) {
            viewHolder.bonusBox.setVisibility(View.VISIBLE);
            // %,d groups thousands with the default locale's separator; for example, 1500 becomes
            // "1,500 zł" in an English locale.
            String bonusText = String.format("%,d", classified.getBonus()) + " zł";
            viewHolder.bonusText.setText(bonusText);
        } else {
            viewHolder.bonusBox.setVisibility(View.GONE);
        }

        if (classified.getPhotoUrl() != null) {
            Glide.with(viewHolder.animalPhoto.getContext())
                    .load(classified.getPhotoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.animalPhoto);
        } else {
            // Clearing Glide first cancels any request still loading into this recycled view, so
            // an earlier photo cannot replace the paw placeholder that Picasso loads next.
            Glide.with(viewHolder.animalPhoto.getContext()).clear(viewHolder.animalPhoto);
            Picasso.get().load(R.drawable.paw).fit().centerCrop().into(viewHolder.animalPhoto);
        }
    }

}
