/*
 * Caches the four TextViews of a row so LoyalityChipToTakeBinder can set their text without
 * repeated lookups. The constructor finds them once by id, and the setters let callers replace
 * them afterwards.
 */
package eu.lanremex.mobile.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;

public class LoyalityChipToTakeViewHolder extends RecyclerView.ViewHolder {

    private TextView fullname;
    private TextView city;
    private TextView date;
    private TextView chipstotake;

    public void setChipstotake(TextView chipstotake) {
        this.chipstotake = chipstotake;
    }

    public void setCity(TextView city) {
        this.city = city;
    }

    public void setDate(TextView date) {
        this.date = date;
    }

    public void setFullname(TextView fullname) {
        this.fullname = fullname;
    }

    public TextView getFullname() {
        return fullname;
    }

    public TextView getCity() {
        return city;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getChipstotake() {
        return chipstotake;
    }

    public LoyalityChipToTakeViewHolder(@NonNull View itemView) {
        super(itemView);
        // The lookup runs during construction, so the row layout must contain all four ids; a
        // missing id leaves that field null, and the binder's setText call on it then throws.
        bindView(itemView);
    }

    private void bindView(View v) {
        fullname = v.findViewById(R.id.fullname);
        city = v.findViewById(R.id.city);
        date = v.findViewById(R.id.date);
        chipstotake = v.findViewById(R.id.chipstotake);
    }
}
