/*
 * Gives drawer-style fragments the host context and, when the host implements PresenterCallbacks,
 * a typed reference for reporting drawer selections and header additions.
 */
package us.renmeto.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A fragment that presents part of an activity's frame, such as its drawer, and reports to the
 * activity through {@link PresenterCallbacks} when the activity implements them.
 */
public abstract class PresenterBase extends Fragment {

    public interface PresenterCallbacks {

        void onDrawerItemSelected(int position);

        void onHeaderAdded();
    }

    protected Context context;

    /**
     * Stays null when the host does not implement PresenterCallbacks, so subclasses must check it
     * before calling.
     */
    protected PresenterCallbacks callbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof PresenterCallbacks) {
            callbacks = (PresenterCallbacks) context;
        }
    }
}
