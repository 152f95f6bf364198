/*
 * Shows Bank entries as cards with an icon and highlights the one the user tapped. A tap records
 * the tapped position as selectedPosition and reports the bank and its position to the
 * BankOnClickListener. It then rebinds both the new row and the previously tapped row, and a
 * rebind colours each card's stroke by comparing its position with selectedPosition.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.interfaces.BankOnClickListener;
import eu.lanremex.mobile.entities.Bank;

import java.util.List;

public class BanksAdapter extends RecyclerView.Adapter<BanksAdapter.ViewHolder>
{
    /**
     * Both are null until the first tap. prevPosition holds the last tapped row so its highlight
     * can be reset on the next tap.
     */
    private Integer selectedPosition, prevPosition;

    private List<Bank> bankList;

    private BankOnClickListener bankOnClickListener;

    /**
     * bankList must not be null, because getItemCount reads its size directly.
     */
    public BanksAdapter(List<Bank> bankList, BankOnClickListener bankOnClickListener)
    {
        this.bankList = bankList;

        this.bankOnClickListener = bankOnClickListener;
    }

    @NonNull
    @Override
    public BanksAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blue_media_bank_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BanksAdapter.ViewHolder holder, int position)
    {
        Bank bank = bankList.get(position);

        // A null or empty icon URL shows the check drawable instead. Both images are requested at
        // 300 by 300 pixels.
        if(bank.getIconUrl() == null || bank.getIconUrl().equals(""))
        {
            Glide.with(holder.bankImage.getContext()).load(R.drawable.check).override(300, 300).into(holder.bankImage);
        }
        else {
            Glide.with(holder.bankImage.getContext()).load(bank.getIconUrl()).override(300, 300).into(holder.bankImage);
        }

        // Strokes are only set after a first tap, so until then every card keeps the stroke from
        // its layout.
        if(selectedPosition != null)
        {
            if(position == selectedPosition)
            {
                holder.bankCardView.setStrokeColor(ContextCompat.getColor(holder.bankCardView.getContext(), R.color.colorAccent));
            }
            else
            {
                holder.bankCardView.setStrokeColor(ContextCompat.getColor(holder.bankCardView.getContext(), R.color.white));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return bankList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView bankImage;

        private MaterialCardView bankCardView;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            bankImage = itemView.findViewById(R.id.bank_image);

            bankCardView = itemView.findViewById(R.id.bank_card_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // selectedPosition is set before notifyItemChanged so the rebind sees the new row as
            // selected. The previous row is also rebound so its stroke returns to white, and
            // prevPosition is updated last. Tapping the same row twice rebinds it twice with no
            // visible change.
            selectedPosition = getLayoutPosition();

            bankOnClickListener.processOnClick(bankList.get(getLayoutPosition()), getLayoutPosition());

            notifyItemChanged(selectedPosition);

            if(prevPosition != null)
                notifyItemChanged(prevPosition);

            prevPosition = getLayoutPosition();
        }
    }
}
