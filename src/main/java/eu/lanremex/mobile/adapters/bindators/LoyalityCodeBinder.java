/*
 * Fills a LoyalityCodeViewHolder row from a LoyalityCode with its code, creation time and e-mail,
 * plus a used or unused label that takes its background from drawables the holder loads in
 * advance.
 */
package eu.lanremex.mobile.adapters.bindators;

import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.viewholders.LoyalityCodeViewHolder;
import eu.lanremex.mobile.entities.LoyalityCode;
import eu.lanremex.mobile.helpers.DateHelper;

public class LoyalityCodeBinder implements BindatorInterface {

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object data) {

        LoyalityCodeViewHolder vh = (LoyalityCodeViewHolder) holder;
        LoyalityCode loyalityCode = (LoyalityCode) data;

        // Concatenating with an empty string turns the value into text; a null reference would
        // show as the word null.
        vh.getCode().setText(loyalityCode.getLoyalityCode() + "");
        vh.getDate().setText(DateHelper.format(loyalityCode.created, "dd/MM/yyyy HH:mm", null));
        vh.getEmail().setText(loyalityCode.getEmail() != null ? loyalityCode.getEmail() : "");

        // Only a status above zero counts as used; null, zero and negative values all take the
        // unused branch.
        if (loyalityCode.status != null && loyalityCode.status > 0) {
            vh.getLabel().setText(vh.getLabel().getContext().getResources().getString(R.string.used));
            vh.getLabel().setBackground(vh.getGreenBg());
        } else {
            vh.getLabel().setText(vh.getLabel().getContext().getResources().getString(R.string.unused));
            vh.getLabel().setBackground(vh.getRedBg());
        }
    }
}
