/*
 * Holds the views of a loyalty code row together with two background drawables, so
 * LoyalityCodeBinder can switch the label between used and unused styles. Everything is resolved
 * once in the constructor, and the setters allow replacing any of it later.
 */
package eu.lanremex.mobile.adapters.viewholders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.lanremex.mobile.R;

public class LoyalityCodeViewHolder extends RecyclerView.ViewHolder {

    private TextView code;
    private TextView label;
    private TextView date;
    private TextView email;
    private Drawable greenBg;
    private Drawable redBg;

    public void setCode(TextView code) {
        this.code = code;
    }

    public void setDate(TextView date) {
        this.date = date;
    }

    public void setEmail(TextView email) {
        this.email = email;
    }

    public void setGreenBg(Drawable greenBg) {
        this.greenBg = greenBg;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public void setRedBg(Drawable redBg) {
        this.redBg = redBg;
    }

    public TextView getCode() {
        return code;
    }

    public TextView getLabel() {
        return label;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getEmail() {
        return email;
    }

    public Drawable getGreenBg() {
        return greenBg;
    }

    public Drawable getRedBg() {
        return redBg;
    }

    public LoyalityCodeViewHolder(@NonNull View itemView) {
        super(itemView);
        bindView(itemView);
    }

    /**
     * All four ids must exist in the row layout; a missing one stays null, and the binder's
     * setText call on it throws.
     */
    private void bindView(View v) {
        code = v.findViewById(R.id.code);
        label = v.findViewById(R.id.label);
        date = v.findViewById(R.id.date);
        email = v.findViewById(R.id.email);
        // Both drawables are loaded once per holder using the view's theme rather than on every
        // bind; the same Drawable objects are reused as the label background each time this holder
        // is rebound.
        greenBg = v.getContext().getResources().getDrawable(R.drawable.rounded_green_button, v.getContext().getTheme());
        redBg = v.getContext().getResources().getDrawable(R.drawable.rounded_red_button, v.getContext().getTheme());
    }
}
