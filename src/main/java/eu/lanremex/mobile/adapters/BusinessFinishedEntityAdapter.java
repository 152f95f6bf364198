/*
 * Shows finished fundraising targets in rows that cannot be tapped. Each row has the subject's
 * name, the donation divided by 100, the city and address, and the target steps, formatted as in
 * the active-target adapter. There is no progress display and no click callback. The list is held
 * by reference, so the caller must notify the adapter after changing it.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.utils.DecimalFormatHelper;

import java.text.MessageFormat;
import java.util.List;

public class BusinessFinishedEntityAdapter extends RecyclerView.Adapter<BusinessFinishedEntityAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference and not copied, so its current size is what
     * getItemCount reports.
     */
    private final List<FundraisingTargetEntity> fundraisingFinishedTargetList;

    public BusinessFinishedEntityAdapter(List<FundraisingTargetEntity> fundraisingFinishedTargetList) {
        this.fundraisingFinishedTargetList = fundraisingFinishedTargetList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.business_finished_entity_row, parent, false);

        return new BusinessFinishedEntityAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FundraisingTargetEntity item = fundraisingFinishedTargetList.get(position);
        DecimalFormatHelper dfh = new DecimalFormatHelper();

        holder.entityName.setText(item.getSubject().getName());
        // The donation is divided by 100 and passed with a space character to the formatting
        // helper, as in the active-target rows.
        holder.entityAward.setText(dfh.getString(item.getDonation() / 100, ' '));
        holder.entityAdress.setText(MessageFormat.format("{0}, {1}", item.getSubject().getCity(), item.getSubject().getAddress()));
        holder.entityTarget.setText(dfh.getString(item.getTargetSteps(), ' '));
    }

    @Override
    public int getItemCount() {
        return fundraisingFinishedTargetList.size();
    }

    /**
     * No click listener is attached here, so tapping a finished row does nothing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView entityName;
        private final TextView entityAward;
        private final TextView entityAdress;
        private final TextView entityTarget;

        public ViewHolder(View itemView) {
            super(itemView);

            entityName = itemView.findViewById(R.id.entity_name);
            entityAward = itemView.findViewById(R.id.entity_award);
            entityAdress = itemView.findViewById(R.id.entity_adress);
            entityTarget = itemView.findViewById(R.id.entity_target);
        }
    }
}
