/*
 * Shows finished fundraising targets as read-only rows. Each row has the subject's name, the
 * donation with a currency label from resources, the city and address, the target steps and the
 * user's steps. The list is held by reference, so the caller must notify the adapter after
 * changing it. No click handling is attached.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.utils.DecimalFormatHelper;

import java.text.MessageFormat;
import java.util.List;

public class FinishedTargetsAdapter extends RecyclerView.Adapter<FinishedTargetsAdapter.ViewHolder> {

    private List<FundraisingTargetEntity> finishedTargets;

    public FinishedTargetsAdapter(List<FundraisingTargetEntity> finishedTargets) {
        this.finishedTargets = finishedTargets;
    }

    /**
     * Looks up the five text views once, when the holder is created, so binding only sets their
     * text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView finishedTargetName;
        private TextView finishedTargetPrice;
        private TextView finishedTargetTarget;
        private TextView finishedTargetAddress;
        private TextView finishedTargetYourSteps;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            finishedTargetName = itemView.findViewById(R.id.finished_target_name);
            finishedTargetPrice = itemView.findViewById(R.id.finished_target_price);
            finishedTargetTarget = itemView.findViewById(R.id.finished_target_target);
            finishedTargetAddress = itemView.findViewById(R.id.finished_target_adress);
            finishedTargetYourSteps = itemView.findViewById(R.id.finished_target_your_steps);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.finished_target_rv_row_item, parent, false);

        return new FinishedTargetsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FundraisingTargetEntity item = finishedTargets.get(position);
        DecimalFormatHelper dfh = new DecimalFormatHelper();

        holder.finishedTargetName.setText(item.getSubject().getName());
        // The donation is divided by 100, formatted with a space character by the helper, then
        // joined to the currency label from R.string.pln as "{0} {1}". The resources come from one
        // of the row's own views.
        holder.finishedTargetPrice.setText(MessageFormat.format("{0} {1}", dfh.getString(item.getDonation() / 100, ' '), holder.finishedTargetName.getResources().getString(R.string.pln)));
        // MessageFormat renders a null city or address as the text "null".
        holder.finishedTargetAddress.setText(MessageFormat.format("{0}, {1}", item.getSubject().getCity(), item.getSubject().getAddress()));
        holder.finishedTargetTarget.setText(dfh.getString(item.getTargetSteps(), ' '));
        // The steps shown here come from getYourSteps on the entity.
        holder.finishedTargetYourSteps.setText(dfh.getString(item.getYourSteps(), ' '));
    }

    @Override
    public int getItemCount() {
        return finishedTargets.size();
    }
}
