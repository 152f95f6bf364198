/*
 * Shows a list of Animal entries as RecyclerView rows and handles taps and long presses on them. A
 * null entry in the list is drawn as a progress row, and every other entry gets an item row. An
 * item row shows the chip or vaccination number, the name, the owner, an unpaid marker and a
 * photo. For accounts that are not clinic accounts it also shows an expiry badge coloured by how
 * close the expiration date is. A tap either clears the current selection, opens the lost-animal
 * form in selector mode, checks the order over HTTP for an unpaid animal, opens the renew screen
 * for an expired one, or opens the details screen. A long press marks a single row as selected
 * through the shared lastSelected and lastSelectedCircle state, and later rebinds read that state
 * back.
 */
package eu.lanremex.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.lanremex.mobile.AnimalDetailsActivity;
import eu.lanremex.mobile.ClassifiedFormActivity;
import eu.lanremex.mobile.OrderActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.RenewActivity;
import eu.lanremex.mobile.confirmators.ConfirmAnimalRegistration;
import eu.lanremex.mobile.entities.Animal;
import eu.lanremex.mobile.helpers.ActivityHelper;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.http.HttpRequest;
import eu.lanremex.mobile.http.JsonResponse;
import eu.lanremex.mobile.http.ResponseListener;
import eu.lanremex.mobile.requests.AnimalsRequests;
import eu.lanremex.mobile.responses.AnimalsResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class AnimalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder reads them back to
     * choose between an item row (0) and a progress row (1).
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /* @var List<Animal> */
	public List<Animal> mItemList;

    /**
     * When true, tapping a row opens ClassifiedFormActivity for that animal and finishes the host
     * activity, and none of the payment or expiry checks run.
     */
    public boolean modeSelector = false;

    /**
     * Adapter position of the one selected row, or -1 when no row is selected. Rebinding a row
     * sets its check circle's alpha from this value, so a recycled view always shows the right
     * state.
     */
    protected int lastSelected = -1;
    /**
     * Check-circle view that selectView faded in, kept so deselectAll can fade it out again.
     */
    protected View lastSelectedCircle = null;

    /**
     * Optional hooks: the first runs after selectView. The second runs only when a tap clears a
     * selection, not when deselectAll is called directly.
     */
    protected Runnable onSelectItemListener = null;
    protected Runnable onDeselctItemListener = null;

    /**
     * When false, onLongClick returns false at once, so rows cannot be selected and the long press
     * is not consumed.
     */
    public boolean longClickEnabled = true;

	/**
	 * Must be set before a user taps an unpaid or expired row, because onClick uses it to show and
	 * hide the loader and to get the host activity.
	 */
	ActivityHelper activityHelper;

    public AnimalsAdapter(List<Animal> mItemList)
    {
        this.mItemList = mItemList;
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

    public boolean isModeSelector()
    {
        return modeSelector;
    }

    public void setModeSelector(boolean modeSelector)
    {
        this.modeSelector = modeSelector;
    }

    public int getLastSelected()
    {
        return lastSelected;
    }

    public void setLastSelected(int lastSelected)
    {
        this.lastSelected = lastSelected;
    }

    public Runnable getOnSelectItemListener()
    {
        return onSelectItemListener;
    }

    public void setOnSelectItemListener(Runnable onSelectItemListener)
    {
        this.onSelectItemListener = onSelectItemListener;
    }

    public Runnable getOnDeselctItemListener()
    {
        return onDeselctItemListener;
    }

    public void setOnDeselctItemListener(Runnable onDeselctItemListener)
    {
        this.onDeselctItemListener = onDeselctItemListener;
    }

    public boolean isLongClickEnabled()
    {
        return longClickEnabled;
    }

    public void setLongClickEnabled(boolean longClickEnabled)
    {
        this.longClickEnabled = longClickEnabled;
    }

    /**
     * Does nothing when no row is selected. The old position is copied before lastSelected is
     * reset to -1, so the rebind that notifyItemChanged triggers computes alpha 0 for that row.
     */
    public void deselectAll()
    {
        if(lastSelected >= 0)
        {
            if(lastSelectedCircle != null)
                animateView(lastSelectedCircle, false);

            int tmpLastSelected = lastSelected;

            lastSelected = -1;

            notifyItemChanged(tmpLastSelected);
        }
    }

    /**
     * Does not clear an earlier selection itself, so callers run deselectAll first to keep at most
     * one row selected.
     */
    public void selectView(View view, int pos)
    {
        lastSelectedCircle = view;
        lastSelected = pos;

        animateView(view, true);

        if(onSelectItemListener != null)
            onSelectItemListener.run();
    }

    protected void animateView(View view, boolean enable)
    {
        // Fades to full or zero opacity over 300 ms. With alpha 0 the circle stays in the layout
        // but is not visible.
        view.animate().alpha(enable?1f:0f).setDuration(300);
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
        else if(viewHolder instanceof LoadingViewHolder)
        {
            showLoadingView((LoadingViewHolder)viewHolder, position);
        }
	}

	@Override
	public int getItemCount()
    {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public int getItemViewType(int position)
    {
        // Only called for positions below getItemCount, so mItemList is non-null here.
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
		TextView aName;
        TextView aChipNumber;
        TextView paidRequired;
        TextView owner;
        CircleImageView animalPhoto;
        LinearLayout circleCheck;

        TextView greenSub;
        TextView orangeSub;
        TextView redSub;

        LinearLayout greenSubContainer;
        LinearLayout orangeSubContainer;
        LinearLayout redSubContainer;

        public ItemViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(this);

            aName = (TextView) itemView.findViewById(R.id.aName);
            aChipNumber = (TextView) itemView.findViewById(R.id.aChipNumber);
            paidRequired = (TextView) itemView.findViewById(R.id.paidRequired);
            owner = (TextView) itemView.findViewById(R.id.owner);
            animalPhoto = (CircleImageView) itemView.findViewById(R.id.animalPhoto);
            circleCheck = (LinearLayout) itemView.findViewById(R.id.circleCheck);

            greenSub = (TextView) itemView.findViewById(R.id.greenSub);
            orangeSub = (TextView) itemView.findViewById(R.id.orangeSub);
            redSub = (TextView) itemView.findViewById(R.id.redSub);

            greenSubContainer = (LinearLayout) itemView.findViewById(R.id.greenSubContainer);
            orangeSubContainer = (LinearLayout) itemView.findViewById(R.id.orangeSubContainer);
            redSubContainer = (LinearLayout) itemView.findViewById(R.id.redSubContainer);

            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // While a row is selected, any tap only cancels the selection and reports it. The
            // tapped row does not open until the next tap.
            if(lastSelected >= 0)
            {
                deselectAll();

                if(onDeselctItemListener != null)
                    onDeselctItemListener.run();

                return;
            }

            // getLayoutPosition gives the row's position in the latest layout pass, which matches
            // mItemList after notifications.
            Animal animal = mItemList.get(getLayoutPosition());

            // A progress row has no animal, so a tap on it does nothing.
            if(animal == null)
            {
                return;
            }

            if(modeSelector)
            {
                startAddLostActivity(view.getContext(), animal);

                return;
            }

            // An animal with paid 0 is checked against the server before any screen opens. The
            // loader shown here is hidden by whichever response listener fires.
            if(animal.getPaid() == 0)
            {
                getActivityHelper().showLoader();

                AnimalsRequests animalsRequests = new AnimalsRequests(view.getContext());

                String chipNumber = animal.getAChipNumber();

               // An empty or null chip number falls back to the vaccination number. For example,
               // chip "" with vaccination "V7" sends "V7".
               HttpRequest httpRequest = animalsRequests.getOrderByChipOrVaccNumber((chipNumber == null || chipNumber.equals("")) ? animal.getAVaccNumber() : chipNumber);

               httpRequest.setSuccessResponseListener(new ResponseListener()
               {
                   @Override
                   public void run() {
                       getActivityHelper().hideLoader();

                       // A failed response shows a generic error toast. A successful one carries
                       // AnimalsResponse data that decides between the details screen and the
                       // order screen.
                       if(getResponse().isSuccess())
                       {
                           JsonResponse jsonResponse = (JsonResponse) getResponse();

                           AnimalsResponse animalsResponse = (AnimalsResponse) jsonResponse.getData();

                           if(animalsResponse.isPaid())
                           {
                               startAnimalActivity(view.getContext(), animal);
                           }
                           else
                           {
                               // OrderActivity receives the order id, the signature and the
                               // confirmation class name as extras under these keys.
                               Intent orderActivityIntent = new Intent(view.getContext(), OrderActivity.class);

                               orderActivityIntent.putExtra("orderId", animalsResponse.getOrderId());
                               orderActivityIntent.putExtra("signature", animalsResponse.getSig());
                               orderActivityIntent.putExtra("confirmationClass", ConfirmAnimalRegistration.class.getName());

                               view.getContext().startActivity(orderActivityIntent);
                           }
                       }
                       else
                       {
                           App.getInstance().alertToast(view.getContext(), view.getContext().getResources().getString(R.string.error));
                       }
                   }
               });

                // A transport failure hides the loader and reports that the server could not be
                // reached.
                httpRequest.setFailedResponseListener(new ResponseListener()
                {
                    @Override
                    public void run() {
                        getActivityHelper().hideLoader();

                        App.getInstance().alertToast(view.getContext(), view.getContext().getResources().getString(R.string.cant_connect_to_server));
                    }
                });

                httpRequest.execute();

                // Returns early so the expiry check below never runs for unpaid animals. The
                // outcome is handled asynchronously by the listeners.
                return;
            }

            // The expiry check applies only to non-clinic accounts that have an expiration date.
            // The date must match yyyy-MM-dd HH:mm:ss, and a date already in the past sends the
            // user to RenewActivity instead of the details screen.
            if(animal.getExpirationDate() != null && !App.getInstance().isClinicAccountType(view.getContext()))
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date date = simpleDateFormat.parse(animal.getExpirationDate());

                    if (date.before(new Date())) {
                        // RenewActivity is started from the helper's activity, with the animal
                        // stored under the fully qualified Animal class name.
                        Intent activityIntent = new Intent(getActivityHelper().getActivity(), RenewActivity.class);
                        activityIntent.putExtra(Animal.class.getName(), animal);

                        getActivityHelper().getActivity().startActivity(activityIntent);
                    } else {
                        startAnimalActivity(view.getContext(), animal);
                    }
                }
                catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
            else
            {
                startAnimalActivity(view.getContext(), animal);
            }
        }

        @Override
        public boolean onLongClick(View view)
        {
            if(!longClickEnabled)
            {
                return false;
            }

            Animal animal = mItemList.get(getLayoutPosition());

            // Only animals with paid above 0 can be selected. Others get an informational toast.
            if (animal.getPaid() > 0)
            {
                // Uses the same expiry rule as onClick: for a non-clinic account an expired
                // subscription blocks selection with a toast.
                if(animal.getExpirationDate() != null && !App.getInstance().isClinicAccountType(greenSub.getContext()))
                {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try
                    {
                        Date date = simpleDateFormat.parse(animal.getExpirationDate());

                        if(date.before(new Date()))
                        {
                            App.getInstance().alertToast(view.getContext(), view.getContext().getResources().getString(R.string.cant_edit_unpaid_subscription));
                        }
                        else
                        {
                            // Clearing before selecting keeps the single-selection rule, then
                            // fades in this row's check circle.
                            deselectAll();
                            selectView(circleCheck, getLayoutPosition());
                        }
                    }
                    catch (ParseException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    deselectAll();
                    selectView(circleCheck, getLayoutPosition());
                }
            }
            else
            {
                App.getInstance().defaultToast(view.getContext(), view.getContext().getResources().getString(R.string.cant_edit_unpaid));
            }

            // Returning true consumes the long press, so Android does not also deliver a click for
            // it.
            return true;
        }

        /**
         * Opens the details screen with editing allowed. The animal is stored under
         * Animal.class.toString(), which is "class " followed by the fully qualified name, so the
         * receiver must use that same key.
         */
        protected void startAnimalActivity(Context context, Animal animal)
        {
            Intent activityIntent = new Intent(context, AnimalDetailsActivity.class);
            activityIntent.putExtra(Animal.class.toString(), animal);
            activityIntent.putExtra("allowEdit", true);

            context.startActivity(activityIntent);
        }

        /**
         * Opens the form with type 0 and the animal under the fully qualified class name, then
         * finishes the caller. The context must be an Activity, or the cast throws
         * ClassCastException.
         */
        protected void startAddLostActivity(Context context, Animal animal)
        {
            Intent activityIntent = new Intent(context, ClassifiedFormActivity.class);
            activityIntent.putExtra("type", 0);
            activityIntent.putExtra(Animal.class.getName(), animal);

            context.startActivity(activityIntent);

            ((Activity)context).finish();
        }
	}

	/**
	 * Holder for progress rows: it only looks up the ProgressBar and has no per-position data.
	 */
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
	 * Only called for non-null entries, because null entries get a LoadingViewHolder.
	 */
	private void populateItemRows(ItemViewHolder viewHolder, int position)
    {
        Animal animal = mItemList.get(position);
        String chipNumber = animal.getAChipNumber();

        // A missing chip number shows the vaccination number with a "*" prefix. For example, a
        // null chip with vaccination "123" shows "*123".
        viewHolder.aChipNumber.setText(chipNumber == null || chipNumber.equals("") ? ("*" + animal.getAVaccNumber()) : chipNumber);

        viewHolder.aName.setText(animal.getAName() != null ? animal.getAName() : "-");
        // The unpaid marker hides only when paid is exactly 1.
        viewHolder.paidRequired.setVisibility(animal.getPaid() == 1 ? View.GONE : View.VISIBLE);
        // Shows the company name when one is set, otherwise the first and last name joined by a
        // space.
        viewHolder.owner.setText(animal.getOCompany() == null || animal.getOCompany().equals("") ? (animal.getOFirstName() + " " + animal.getOLastName()) : animal.getOCompany());

        // Sets the check circle's alpha directly instead of animating it, so recycled views match
        // the selection at once.
        viewHolder.circleCheck.setAlpha(position == lastSelected ? 1f : 0f);

        // Sets the badge colour: red if the expiry is before now, orange if it is before one month
        // from now, green otherwise. For example, an expiry 15 days ahead is orange and one 40
        // days ahead is green. Date.before is strict, so an expiry exactly one month ahead is
        // green. The output format is dd/MM/yyyy.
        if(animal.getExpirationDate() != null && !App.getInstance().isClinicAccountType(viewHolder.greenSub.getContext()))
        {
            try
            {
                SimpleDateFormat simpleDateFormatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleDateFormatOut = new SimpleDateFormat("dd/MM/yyyy");
                Date date = simpleDateFormatIn.parse(animal.getExpirationDate());

                Date currentDate = new Date();
                // DateUtils.addMonths keeps the day of month and clamps it at the end of shorter
                // months.
                Date nextMonth = DateUtils.addMonths(currentDate, 1);

                if(date.before(currentDate))
                {
                    viewHolder.redSub.setText(simpleDateFormatOut.format(date));
                    viewHolder.redSubContainer.setVisibility(View.VISIBLE);
                    viewHolder.greenSubContainer.setVisibility(View.GONE);
                    viewHolder.orangeSubContainer.setVisibility(View.GONE);
                }
                else if(date.before(nextMonth))
                {
                    viewHolder.orangeSub.setText(simpleDateFormatOut.format(date));
                    viewHolder.redSubContainer.setVisibility(View.GONE);
                    viewHolder.greenSubContainer.setVisibility(View.GONE);
                    viewHolder.orangeSubContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.greenSub.setText(simpleDateFormatOut.format(date));
                    viewHolder.redSubContainer.setVisibility(View.GONE);
                    viewHolder.greenSubContainer.setVisibility(View.VISIBLE);
                    viewHolder.orangeSubContainer.setVisibility(View.GONE);
                }
            }
            catch (ParseException ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            // All three badges are hidden explicitly, because a recycled view may still show the
            // badge from the animal it showed before.
            viewHolder.redSubContainer.setVisibility(View.GONE);
            viewHolder.greenSubContainer.setVisibility(View.GONE);
            viewHolder.orangeSubContainer.setVisibility(View.GONE);
        }

        // A null, empty or whitespace-only URL shows the paw drawable. A URL that fails to load
        // also falls back to the paw through error().
        if (animal.getPhotoUrl() != null && !animal.getPhotoUrl().trim().isEmpty())
        {
            Picasso.get().load(animal.getPhotoUrl()).fit().centerCrop().error(R.drawable.paw).into(viewHolder.animalPhoto);
        }
        else
        {
            Picasso.get().load(R.drawable.paw).fit().centerCrop().into(viewHolder.animalPhoto);
        }
    }

    /**
     * Progress rows have nothing to bind per position, so this method leaves the holder unchanged.
     */
    private void showLoadingView(LoadingViewHolder viewHolder, int position)
    {

    }
}
