/*
 * Base fragment that inflates the subclass's layout, finds its RecyclerView and offers helpers to
 * set the adapter and the layout manager. Its own onAttach(AppCompatActivity), a separate overload
 * from Fragment's, runs from onViewCreated, so subclasses can use recyclerView there.
 * onDetachFromWindow runs from onDestroyView before the views go away.
 */
package us.renmeto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renmeto.appbackup.R;
import us.renmeto.viewholder.BaseViewHolder;

/**
 * A fragment around one RecyclerView (id recycler_view in the layout that createView gives).
 * onAttach(AppCompatActivity) runs once the views exist; onDetachFromWindow when they go.
 */
public abstract class BaseRecyclerFragment<A extends RecyclerView.Adapter> extends Fragment
        implements BaseViewHolder.OnItemClickListener {

    protected A adapter;

    protected AppCompatActivity activity;

    protected RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView runs first, then initViews on its result. A subclass that overrides initViews
        // must call super for recyclerView to be set.
        View view = createView(inflater, container);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs each time the view is rebuilt, so it can run more than once in a single
        // fragment's life.
        onAttach((AppCompatActivity) getActivity());
    }

    @Override
    public void onDestroyView() {
        onDetachFromWindow();
        super.onDestroyView();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected void initViews(View view, Bundle savedInstanceState) {
        // Null if the layout has no recycler_view, in which case the setters below throw.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    protected void onAttach(AppCompatActivity activity) {
        this.activity = activity;
    }

    protected void onDetachFromWindow() {
    }

    protected final void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    protected final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    protected final void setAdapter(A adapter) {
        // Also kept in the field, so subclasses can reach it with its concrete type A.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }
}
