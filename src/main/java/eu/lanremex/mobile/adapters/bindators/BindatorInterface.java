/*
 * Contract for filling a RecyclerView holder from an untyped data object; implementations cast
 * both arguments.
 */
package eu.lanremex.mobile.adapters.bindators;

import androidx.recyclerview.widget.RecyclerView;

public interface BindatorInterface {

    void bind(RecyclerView.ViewHolder holder, Object data);
}
