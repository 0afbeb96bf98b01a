/*
 * Base row holder that wires the item view's taps and long presses to itself in the constructor.
 * Taps go through the final onClick to the subclass's onItemClick. Subclasses must also supply
 * onLongClick, because this abstract class declares the listener without defining it.
 */
package us.renmeto.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder whose item view reports its taps to {@link #onItemClick(View)} and its long presses to
 * {@link #onLongClick(View)}.
 *
 * @param <T> the item type that the holder shows.
 * @param <L> the listener type that it reports to.
 */
public abstract class BaseViewHolder<T, L> extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        boolean onItemLongClick(int position);
    }

    public BaseViewHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        onItemClick(v);
    }

    protected abstract void onItemClick(View v);
}
