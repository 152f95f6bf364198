/*
 * Generic RecyclerView adapter configured through setters instead of subclasses. The item layout,
 * holder class name and bindator must all be set before rows are created. Each row is built by
 * reflection and filled by handing its item to the bindator.
 */
package eu.lanremex.mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import eu.lanremex.mobile.adapters.bindators.BindatorInterface;

/**
 * List adapter set up at run time: each row is inflated from the item layout, wrapped in the
 * view holder class named by setHolderClassName (a RecyclerView.ViewHolder with a (View)
 * constructor) and filled by the bindator.
 */
public class DefaultListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items;
    /**
     * Layout resource id, which stays 0 until setItemLayout runs.
     */
    protected int itemLayout;
    /**
     * A binary name for Class.forName, using '$' for a nested class. A non-static inner class has
     * no (View) constructor, so it fails here.
     */
    protected String holderClassName;
    protected BindatorInterface bindator;

    public DefaultListAdapter(List<T> items) {
        this.items = items;
    }

    public void setItems(List<T> items) {
        // Only swaps the reference, so callers must notify the adapter themselves.
        this.items = items;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setHolderClassName(String holderClassName) {
        this.holderClassName = holderClassName;
    }

    public void setBindator(BindatorInterface bindator) {
        this.bindator = bindator;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        try {
            // Any reflection failure is wrapped in an IllegalStateException that names the class.
            return (RecyclerView.ViewHolder) Class.forName(holderClassName).getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create view holder " + holderClassName, e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindator.bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
