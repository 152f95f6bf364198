/*
 * Binds a list of fundraising targets to rows that show the subject's name, the donation, the city
 * and address, the target steps, and the user's progress toward that target as a number and as a
 * progress bar. The adapter keeps the caller's list by reference and holds one click callback.
 * Each ViewHolder registers itself as its row's click listener and passes the tapped entity and
 * its position back through that callback. Because the list is not copied, the caller must notify
 * the adapter after it changes the list.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.interfaces.BusinessOnClickListener;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.utils.DecimalFormatHelper;

import java.text.MessageFormat;
import java.util.List;

public class BusinessEntityAdapter extends RecyclerView.Adapter<BusinessEntityAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference: row positions index straight into it, and its size is
     * the item count.
     */
    private final List<FundraisingTargetEntity> fundraisingTargetList;
    private BusinessOnClickListener businessOnClickListener;

    public BusinessEntityAdapter(List<FundraisingTargetEntity> fundraisingTargetList, BusinessOnClickListener businessOnClickListener) {
        this.fundraisingTargetList = fundraisingTargetList;
        this.businessOnClickListener = businessOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.business_entity_row, parent, false);

        return new BusinessEntityAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FundraisingTargetEntity item = fundraisingTargetList.get(position);
        DecimalFormatHelper dfh = new DecimalFormatHelper();

        holder.entityName.setText(item.getSubject().getName());
        // The donation is divided by 100 before it is passed, with a space character, to the
        // formatting helper.
        holder.entityAward.setText(dfh.getString(item.getDonation() / 100, ' '));
        // MessageFormat renders a null city or address as the text "null".
        holder.entityAdress.setText(MessageFormat.format("{0}, {1}", item.getSubject().getCity(), item.getSubject().getAddress()));
        holder.entityTarget.setText(dfh.getString(item.getTargetSteps(), ' '));

        // Both operands are cast to double so the division is not integer division: 2500 of 10000
        // steps gives 0.25 * 100 = 25. The int cast truncates, so 33.9 shows as 33. A zero target
        // gives Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0. The text shows
        // values above 100 as they are, while ProgressBar clamps its own progress to its maximum.
        int percentage = (int) ((double)item.getUserSteps() / (double)item.getTargetSteps() * 100);
        holder.entityPercentage.setText(String.valueOf(percentage));
        holder.entityProgressbar.setProgress(percentage);
    }

    @Override
    public int getItemCount() {
        return fundraisingTargetList.size();
    }

    /**
     * This is a non-static inner class, so its click handler can reach the adapter's list and
     * callback.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView entityName;
        private final TextView entityAward;
        private final TextView entityAdress;
        private final TextView entityTarget;
        private final TextView entityPercentage;
        private final ProgressBar entityProgressbar;

        public ViewHolder(View itemView) {
            super(itemView);

            entityName = itemView.findViewById(R.id.entity_name);
            entityAward = itemView.findViewById(R.id.entity_award);
            entityAdress = itemView.findViewById(R.id.entity_adress);
            entityTarget = itemView.findViewById(R.id.entity_target);
            entityPercentage = itemView.findViewById(R.id.entity_target_percentage);
            entityProgressbar = itemView.findViewById(R.id.entity_progressbar);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The current layout position is used both to look up the entity and as the position
            // reported to the callback.
            businessOnClickListener.processOnClick(fundraisingTargetList.get(getLayoutPosition()), getLayoutPosition());
        }
    }
}
