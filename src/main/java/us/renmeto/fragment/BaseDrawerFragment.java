/*
 * Builds the drawer as a single-choice ListView. The subclass adds a header first, and the rows'
 * count, titles and icons come from subclass methods. Tapping a row reports its list position to
 * callbacks, if set, then highlights the row and closes the drawer. onResume makes the list count
 * its rows again.
 */
package us.renmeto.fragment;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import us.renmeto.appbackup.R;
import us.renmeto.presenter.PresenterBase;

/**
 * Drawer list: a header from setupHeader, then getItemCount() rows, each with its icon and title.
 * The header is position 0, so the rows are 1 to getItemCount().
 */
public abstract class BaseDrawerFragment extends PresenterBase implements AdapterView.OnItemClickListener {

    private ListView listView;

    private ArrayAdapter<String> rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The header has to be in place before setAdapter below, because platforms before API 19
        // do not allow adding it afterwards.
        setupHeader(listView);
        rows = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, getTitles()) {
            @Override
            public int getCount() {
                // getItemCount sets the count, not the length of getTitles(), so it must not
                // exceed the length of either the titles or the icons array.
                return getItemCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // position here counts rows from 0 within this adapter, without the header, so
                // icon 0 goes with title 0.
                view.setCompoundDrawablesWithIntrinsicBounds(getIconResIds()[position], 0, 0, 0);
                return view;
            }
        };
        listView.setAdapter(rows);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings may have changed the number of rows.
        rows.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position includes the header, so the first row arrives as 1.
        if (callbacks != null) {
            callbacks.onDrawerItemSelected(position);
        }
        onItemSelected(position);
    }

    /**
     * Highlights the row at this list position and closes the drawer.
     */
    public void onItemSelected(int position) {
        // setItemChecked uses the same list positions, with the header included.
        listView.setItemChecked(position, true);
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).closeDrawers();
    }

    protected abstract void setupHeader(ListView listView);

    public abstract void updateHeaderColor();

    protected abstract int getItemCount();

    protected abstract int[] getIconResIds();

    protected abstract String[] getTitles();
}
