/*
 * Lists fundraising step targets, showing for each FundraisingTargetEntity its start and end
 * dates, the user count, the step target and the donation. Dates arrive as "yyyy-MM-dd HH:mm:ss"
 * strings and are reformatted to day/month/year. The counts and the donation pass through
 * DecimalFormatHelper.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PedometerAdapter extends RecyclerView.Adapter<PedometerAdapter.ViewHolder> {

    private List<FundraisingTargetEntity> targetList;

    public PedometerAdapter(List<FundraisingTargetEntity> targets) {
        targetList = targets;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pedometer_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FundraisingTargetEntity current = targetList.get(position);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        // When the start or end string is null, the date stays null and the field is left blank.
        Date startDate = null;
        Date endDate = null;
        try {
            if (current.getStart() != null)
                startDate = format.parse(current.getStart());
            if (current.getEnd() != null)
                endDate = format.parse(current.getEnd());
        } catch (ParseException e) {
            // A date string that does not match the input pattern throws ParseException, which is
            // rethrown here and aborts binding of the row.
            throw new RuntimeException(e);
        }
        holder.startDate.setText(startDate != null ? outputFormat.format(startDate) : "");
        holder.endDate.setText(endDate != null ? outputFormat.format(endDate) : "");
        holder.usersInTarget.setText(getFormatedAmount(current.getUsersInTarget()));
        holder.stepsTarget.setText(getFormatedAmount(current.getTargetSteps()));
        // The donation is divided by 100 using integer division, which drops the remainder: 12345
        // becomes 123. MessageFormat then joins the formatted amount and the pln string with a
        // space.
        holder.donation.setText(MessageFormat.format("{0} {1}",
                getFormatedAmount(current.getDonation() / 100),
                holder.donation.getContext().getString(R.string.pln)));
    }

    @Override
    public int getItemCount() {
        return targetList.size();
    }

    protected String getFormatedAmount(int amount) {
        // A new helper is built on every call, and a space character is passed as its second
        // argument.
        return new DecimalFormatHelper().getString(amount, ' ');
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView startDate;
        private TextView endDate;
        private TextView stepsTarget;
        private TextView usersInTarget;
        private TextView donation;
        private TextView status;


        public ViewHolder(View itemView) {
            super(itemView);
            startDate = itemView.findViewById(R.id.start_date);
            endDate = itemView.findViewById(R.id.end_date);
            stepsTarget = itemView.findViewById(R.id.steps_target);
            usersInTarget = itemView.findViewById(R.id.users_in_target);
            donation = itemView.findViewById(R.id.donation);
            status = itemView.findViewById(R.id.status);
        }
    }
}
