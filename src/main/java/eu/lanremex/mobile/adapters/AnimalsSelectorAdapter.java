/*
 * Shows Animal entries as the same row layout used for the main list, but only for picking one
 * animal. There is no selection state, paid or expiry check, or navigation here. A tap on an item
 * row passes that animal to an AdapterCallbackInterface, calling setData and then onClick in that
 * order. Null entries in the list become progress rows, and the check circle is always hidden.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.callback.AdapterCallbackInterface;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.helpers.ActivityHelper;

import java.util.List;

public class AnimalsSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type codes shared between getItemViewType and onCreateViewHolder: 0 is an item row and
     * 1 is a progress row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /* @var List<Animal> */
	public List<Animal> mItemList;

    /**
     * Optional receiver of the tapped animal. While it is null, taps have no effect.
     */
    AdapterCallbackInterface callback;

	ActivityHelper activityHelper;

    public AnimalsSelectorAdapter(List<Animal> mItemList)
    {
        this.mItemList = mItemList;
    }

    public AdapterCallbackInterface getCallback()
    {
        return callback;
    }

    public void setCallback(AdapterCallbackInterface callback)
    {
        this.callback = callback;
    }

    public ActivityHelper getActivityHelper()
    {
        return activityHelper;
    }

    public void setActivityHelper(ActivityHelper activityHelper)
    {
        this.activityHelper = activityHelper;
    }

    public List<Animal> getMItemList()
    {
        return mItemList;
    }

    public void setMItemList(List<Animal> mItemList)
    {
        this.mItemList = mItemList;
    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_animal, parent, false);

            return new ItemViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_progress_bar, parent, false);

            return new LoadingViewHolder(view);
        }
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if(viewHolder instanceof ItemViewHolder)
        {
            populateItemRows((ItemViewHolder)viewHolder, position);
        }
	}

	@Override
	public int getItemCount()
    {
		// A null list yields zero rows instead of an exception.
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public int getItemViewType(int position)
    {
        // A null entry maps to the progress layout, so onCreateViewHolder inflates a spinner for
        // it.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
		TextView aName;
        TextView aChipNumber;
        TextView owner;
        CircleImageView animalPhoto;
        TextView paidRequired;
        LinearLayout circleCheck;

        public ItemViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(this);

            aName = (TextView) itemView.findViewById(R.id.aName);
            aChipNumber = (TextView) itemView.findViewById(R.id.aChipNumber);
            owner = (TextView) itemView.findViewById(R.id.owner);
            animalPhoto = (CircleImageView) itemView.findViewById(R.id.animalPhoto);
            paidRequired = (TextView) itemView.findViewById(R.id.paidRequired);
            circleCheck = (LinearLayout) itemView.findViewById(R.id.circleCheck);
        }

        @Override
        public void onClick(View view)
        {
            // getLayoutPosition reflects the latest layout, so the animal matches what the user
            // tapped.
            Animal animal = mItemList.get(getLayoutPosition());

            // Guards against a tap on a placeholder position, which would have no animal to hand
            // over.
            if (animal == null)
            {
                return;
            }

            // setData runs before onClick so the callback can read the chosen animal when it
            // reacts.
            if(getCallback() != null)
            {
                getCallback().setData(animal);
                getCallback().onClick();
            }
        }
	}

	private class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView)
        {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

	/**
	 * Uses the same display rules as the main list: the chip number falls back to "*" plus the
	 * vaccination number, the name to "-", and the owner to the first and last name when no
	 * company is set.
	 */
	private void populateItemRows(ItemViewHolder viewHolder, int position)
    {
        Animal animal = mItemList.get(position);
        String chipNumber = animal.getAChipNumber();

        viewHolder.aChipNumber.setText(chipNumber == null || chipNumber.equals("") ? ("*" + animal.getAVaccNumber()) : chipNumber);

        viewHolder.aName.setText(animal.getAName() != null ? animal.getAName() : "-");
        // The unpaid marker stays visible unless paid is exactly 1.
        viewHolder.paidRequired.setVisibility(animal.getPaid() == 1 ? View.GONE : View.VISIBLE);
        viewHolder.owner.setText(animal.getOCompany() == null || animal.getOCompany().equals("") ? (animal.getOFirstName() + " " + animal.getOLastName()) : animal.getOCompany());

        // The layout's check circle is removed with GONE, because this adapter never selects rows.
        viewHolder.circleCheck.setVisibility(View.GONE);

        // A null or blank URL shows the paw drawable, and a failed load falls back to it too.
        if (animal.getPhotoUrl() != null && !animal.getPhotoUrl().trim().isEmpty())
        {
            Picasso.get().load(animal.getPhotoUrl()).fit().centerCrop().error(R.drawable.paw).into(viewHolder.animalPhoto);
        }
        else
        {
            Picasso.get().load(R.drawable.paw).fit().centerCrop().into(viewHolder.animalPhoto);
        }
    }
}
