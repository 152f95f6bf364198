/*
 * Fills a LoyalityChipToTakeViewHolder row from a LoyalityCode: a shortened name, the used date, a
 * descriptive text and a status label. The received flag is set on the binder before binding and
 * picks which of two string resources the last field shows.
 */
package eu.lanremex.mobile.adapters.bindators;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.adapters.viewholders.LoyalityChipToTakeViewHolder;
import eu.lanremex.mobile.entities.LoyalityCode;
import eu.lanremex.mobile.helpers.DateHelper;

public class LoyalityChipToTakeBinder implements BindatorInterface {

    /**
     * Shared by every bind call on this instance, so all rows bound by one binder show the same
     * status label.
     */
    protected boolean received = false;

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object data) {

        // Both casts throw ClassCastException if the adapter pairs this binder with another holder
        // or data type.
        LoyalityChipToTakeViewHolder vh = (LoyalityChipToTakeViewHolder) holder;
        LoyalityCode loyalityCode = (LoyalityCode) data;

        vh.getFullname().setText(getFullname(loyalityCode));
        // A null used date shows a dash instead of a formatted timestamp.
        vh.getDate().setText(loyalityCode.getUsed() != null ? DateHelper.format(loyalityCode.getUsed(), "dd/MM/yyyy HH:mm", null) : "-");
        vh.getCity().setText(getDesc(loyalityCode));

        Resources res = vh.getCity().getContext().getResources();
        vh.getChipstotake().setText(res.getString(received ? R.string.received : R.string.one_chip));
    }

    /**
     * Builds the first name plus the upper-cased last initial, e.g. "Anna" and "kowalski" give
     * "Anna K."; a null first name gives " K." with a leading space, and both null give an empty
     * string.
     */
    protected String getFullname(LoyalityCode lc) {
        String fn = lc.getFirstName(),
               ln = lc.getLastName();

        String result = "";

        if (fn != null) {
            result += fn;
        }

        if (ln != null && ln.length()>0) {
            result += " " + ln.substring(0,1).toUpperCase() + ".";
        }

        return result;
    }


    /**
     * Returns the first non-null of getChipNr, getVaccNr and getCity, or a dash when all three are
     * null; an empty string still wins over the later fields.
     */
    protected String getDesc(LoyalityCode lc) {

        if (lc.getChipNr() != null) {
            return lc.getChipNr();
        }

        if (lc.getVaccNr() != null) {
            return lc.getVaccNr();
        }

        if (lc.getCity() != null) {
            return lc.getCity();
        }

        return "-";
    }
}
