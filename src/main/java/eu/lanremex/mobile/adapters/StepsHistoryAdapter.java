/*
 * Draws pedometer history as a bar chart of clickable columns, one per record, with each bar's
 * height scaled against the highest step count in the list. That maximum is computed once in the
 * constructor and is not refreshed if the list changes. The first bind of position 0 simulates a
 * click on it, so the listener receives the first record and that column turns orange without user
 * input. Later taps schedule a rebind of the previous column, report the new record and position,
 * and paint the tapped column directly.
 */
package eu.lanremex.mobile.adapters;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.interfaces.StepsOnClickListener;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;
import eu.lanremex.mobile.utils.GetHighestStepsFromList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StepsHistoryAdapter extends RecyclerView.Adapter<StepsHistoryAdapter.ViewHolder> {

    private int highestStepsValue;

    /**
     * Null until a column is selected, either by the automatic first click or by a tap.
     */
    private Integer selectedPosition;

    /**
     * Makes the automatic selection of position 0 happen only once for this adapter, not on every
     * rebind of that row.
     */
    private boolean firstTime = true;

    private StepsOnClickListener onClickListener;

    private List<UsersPedometerHistoryEntity> usersPedometerHistoryEntityList;

    public StepsHistoryAdapter(List<UsersPedometerHistoryEntity> usersPedometerHistoryEntityList, StepsOnClickListener onClickListener) {
        this.usersPedometerHistoryEntityList = usersPedometerHistoryEntityList;

        this.highestStepsValue = new GetHighestStepsFromList().getSteps(this.usersPedometerHistoryEntityList);

        this.onClickListener = onClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private View stepsColumns;
        private TextView dateText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            stepsColumns = itemView.findViewById(R.id.steps_rv_column);
            dateText = itemView.findViewById(R.id.steps_date_text);
            stepsColumns.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The scheduled rebind runs after selectedPosition below has moved, so the old column
            // gets its green or grey background back.
            if (selectedPosition != null) {
                notifyItemChanged(selectedPosition);
            }

            selectedPosition = getLayoutPosition();
            onClickListener.processOnClick(usersPedometerHistoryEntityList.get(getLayoutPosition()), getLayoutPosition());

            // The tapped column is painted here rather than through a rebind.
            stepsColumns.setBackgroundResource(R.drawable.rounded_orange_button);
        }
    }

    @NonNull
    @Override
    public StepsHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.steps_rv_row_item, parent, false);
        return new StepsHistoryAdapter.ViewHolder(view);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull StepsHistoryAdapter.ViewHolder holder, int position) {
        UsersPedometerHistoryEntity currentRecord = usersPedometerHistoryEntityList.get(position);

        int resultSteps;

        if (highestStepsValue != currentRecord.getSteps()) {
            // Integer division truncates. With a highest value of 8000, a day with 2000 steps gets
            // 2000 * 125 / 8000 = 31 dp, and the equal-value branch gives the top day the full 125
            // dp.
            resultSteps = (currentRecord.getSteps() * 125) / highestStepsValue; // 125 is view max height
        } else {
            resultSteps = 125;
        }

        // Days with no steps get a 5 dp stub so the column stays visible and clickable. This also
        // covers a list whose highest value is 0: the branch above first gives 125, and this line
        // then sets 5.
        if (currentRecord.getSteps() == 0) resultSteps = 5;

        ViewGroup.LayoutParams lp = holder.stepsColumns.getLayoutParams();
        // Converts the dp height to pixels for the current screen density.
        lp.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                resultSteps,
                holder.stepsColumns.getContext().getResources().getDisplayMetrics()
        );

        holder.stepsColumns.setLayoutParams(lp);

        // The selected column is orange. Other columns are green when they have steps and light
        // grey when they have none.
        if ( selectedPosition != null && position == selectedPosition) {
            holder.stepsColumns.setBackgroundResource(R.drawable.rounded_orange_button);
        } else if (selectedPosition != null) {
            if (currentRecord.getSteps() != 0) {
                holder.stepsColumns.setBackgroundResource(R.drawable.rounded_green_button);
            } else {
                holder.stepsColumns.setBackgroundResource(R.drawable.rounded_light_grey_button);
            }
        } else {
            if (currentRecord.getSteps() != 0) {
                holder.stepsColumns.setBackgroundResource(R.drawable.rounded_green_button);
            } else {
                holder.stepsColumns.setBackgroundResource(R.drawable.rounded_light_grey_button);
            }
        }

        try {
            // Dates are stored as year-month-day text and shown as day.month. A string in any
            // other format throws ParseException, which is rethrown unchecked below and aborts the
            // bind.
            Date transformDate = new SimpleDateFormat("yyyy-MM-dd").parse(currentRecord.getDate());
            String date = new SimpleDateFormat("dd.MM").format(transformDate);

            if (position == 0) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(date);

                if (firstTime) {
                    // performClick runs onClick above, which notifies the listener and paints this
                    // column; the position is then set again from the holder.
                    holder.stepsColumns.performClick();
                    selectedPosition = holder.getAdapterPosition();
                    firstTime = false;
                }

            } else if ((position % 7 == 0) && position != (getItemCount()-1)) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(date);
            } else {
                holder.dateText.setVisibility(View.INVISIBLE);
                holder.dateText.setText("0");
            }

        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getItemCount() {
        return usersPedometerHistoryEntityList.size();
    }
}
