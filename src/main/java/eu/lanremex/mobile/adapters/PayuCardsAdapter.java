/*
 * Shows saved PayU card tokens as rows with a masked number, the expiry month and year, and a
 * brand image loaded by Picasso. Only the preferred card also shows a label and the
 * connected-subscription count. That count is a single number given at construction and is shown
 * on whichever card getPreferred marks. A long press hands the token and its position to a
 * PayuCardsOnLongClickListener, and removeItem lets the caller take a row out of the shared list
 * and animate it away.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.interfaces.PayuCardsOnLongClickListener;
import eu.lanremex.mobile.responses.payu.entities.PayuTokens;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PayuCardsAdapter extends RecyclerView.Adapter<PayuCardsAdapter.ViewHolder> {
    private List<PayuTokens> data;
    private PayuCardsOnLongClickListener listener;
    /**
     * This count is displayed next to the preferred card and is not tied to any particular token.
     */
    private int subCount;

    public PayuCardsAdapter(int connectedSub, List<PayuTokens> payuTokens, PayuCardsOnLongClickListener listener) {
        subCount = connectedSub;
        data = payuTokens;
        this.listener = listener;
    }

    /**
     * Removes the item from the list that the caller also holds, then notifies the removal and
     * rebinds the rows from this position onward so their positions refresh. The position must be
     * in range, or remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @NonNull
    @Override
    public PayuCardsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payu_card_row_rv, parent, false);

        return new PayuCardsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PayuCardsAdapter.ViewHolder holder, int position) {
        PayuTokens payuTokens = data.get(position);
        holder.cardNumber.setText(payuTokens.getCardNumberMasked());

        Calendar calendar = Calendar.getInstance();
        // The year arrives as a string and is parsed. The month is 1-based while Calendar months
        // are 0-based, hence the minus 1: month 3 becomes index 2 and formats as "03/" followed by
        // the year. The day is fixed at 1 because only the month and year are shown.
        calendar.set(Integer.parseInt(payuTokens.getCardExpirationYear()), payuTokens.getCardExpirationMonth() - 1, 1);
        SimpleDateFormat expiryFormat = new SimpleDateFormat("MM/yyyy");
        holder.dateExp.setText(expiryFormat.format(calendar.getTime()));

        Picasso.get().load(payuTokens.getBrandImageUrl()).into(holder.cardImage);

        if (payuTokens.getPreferred()) {
            holder.connectedSubscriptions.setVisibility(View.VISIBLE);
            holder.connectedSubscriptions.setText(String.valueOf(subCount));
            holder.activeLabel.setVisibility(View.VISIBLE);
            holder.connectedSubscriptionsLabel.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the space, so rows line up whether or not the card
            // is preferred. Both branches run so that a recycled holder is reset.
            holder.connectedSubscriptions.setVisibility(View.INVISIBLE);
            holder.activeLabel.setVisibility(View.INVISIBLE);
            holder.connectedSubscriptionsLabel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private TextView cardNumber, dateExp;
        private ImageView cardImage;
        private TextView connectedSubscriptions;
        private Button activeLabel;
        private TextView connectedSubscriptionsLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            cardNumber = itemView.findViewById(R.id.cardNumber);
            dateExp = itemView.findViewById(R.id.dateExp);
            cardImage = itemView.findViewById(R.id.cardImage);
            connectedSubscriptions = itemView.findViewById(R.id.connectedSubscriptions);
            activeLabel = itemView.findViewById(R.id.activeLabel);
            connectedSubscriptionsLabel = itemView.findViewById(R.id.connectedSubscriptionsLabel);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long press as handled.
            listener.processLongClick(data.get(getAdapterPosition()), getAdapterPosition());
            return true;
        }
    }
}
