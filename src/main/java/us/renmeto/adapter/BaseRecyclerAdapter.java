/*
 * Base adapter for app lists with a single view type. The final RecyclerView hooks drop the view
 * type and forward to the two abstract methods. Fragments set the public items and originalItems
 * fields directly.
 */
package us.renmeto.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import us.renmeto.model.AppInfoItem;

/**
 * Adapter over a list of apps. {@code items} is what the list shows; {@code originalItems} is the
 * unfiltered copy that a filter keeps, or null.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AppInfoItem> items;

    public List<AppInfoItem> originalItems;

    /**
     * Returns Object, so callers cast, for example to AppInfoItem. A position outside items
     * throws.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the first load.
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is built by the one subclass method.
        return onCreateViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
