package us.lanlelin.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renmeto.adapter.BaseRecyclerAdapter;
import us.renmeto.appbackup.R;
import us.renmeto.icon.IconLoader;
import us.renmeto.listener.AppActionListener;
import us.renmeto.model.AppInfoItem;
import us.renmeto.utils.ThemeManager;
import us.renmeto.viewholder.BaseViewHolder;

/**
 * Adapter for apps.
 *
 */
public final class AppListAdapter extends BaseRecyclerAdapter
        implements Filterable {

    private BaseViewHolder.OnItemClickListener clickListener;

    protected IconLoader iconLoader;

    protected int layoutResId;

    protected boolean showCheckboxes = true;
    protected boolean installedOnly = false;

    protected AppActionListener actionListener;
    private ColorStateList tintList;

    @Override
    protected final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    protected final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppInfoItem item = (AppInfoItem) getItem(position);
        ((AppViewHolder) holder).bind(item);
    }

    /**
     * Initialize the {@code AppListAdapter} to show a collection of apps in a {@code RecyclerView}.
     *
     * @param activity the activity used to obtain the icon loader.
     * @param actionsListener A listener to be notified when the user taps the option button of an item.
     * @param layoutResId the layout resource id to inflate this {@code RecyclerView} view holder. A
     *                    valid layout will contain at least:
     *                    {@code R.id.app_icon, R.id.app_name, R.id.app_size, R.id.check1, R.id.optionbutton}
     * @param appClickListener a click listener for this {@code RecyclerView} view holder.
     */
    public AppListAdapter(AppCompatActivity activity, AppActionListener actionsListener,
                          int layoutResId, BaseViewHolder.OnItemClickListener appClickListener) {
        iconLoader = IconLoader.getInstance(activity);
        clickListener = appClickListener;
        this.layoutResId = layoutResId;
        actionListener = actionsListener;
        tintList = ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor());
    }

    /**
     * Override the default theme accent color of the checkboxes with this tint.
     */
    public final void setTintColor(int tint) {
        tintList = ColorStateList.valueOf(tint);
        notifyDataSetChanged();
    }

    /**
     * Inner, not static, class: each holder reads the adapter's current showCheckboxes,
     * installedOnly, clickListener, actionListener and iconLoader whenever it binds or handles a
     * click.
     */
    public final class AppViewHolder extends BaseViewHolder<AppInfoItem, BaseViewHolder.OnItemClickListener> {

        private TextView nameView;
        private ImageView iconView;
        private TextView sizeView;
        private View itemView;
        private ImageButton optionButton;
        private AppCompatCheckBox checkBox;

        @SuppressWarnings("deprecation")
        public AppViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.app_name);
            iconView = (ImageView) view.findViewById(R.id.app_icon);
            sizeView = (TextView) view.findViewById(R.id.app_size);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.check1);
            optionButton = (ImageButton) view.findViewById(R.id.optionbutton);
            itemView = view;

            // The same translucent color serves as the ripple or pressed color and as the card
            // background of a selected item in bind.
            int color = ContextCompat.getColor(view.getContext(),
                    ThemeManager.getInstance().darkTheme ? R.color.transparent_white : R.color.transparent_black);

            boolean jellyBeanOrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
            Drawable btnBackground;
            // RippleDrawable needs API 21. The shape is passed as the mask with null content, so
            // the ripple is clipped to the button's rectangle and nothing is drawn at rest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList rippleColor = ColorStateList.valueOf(color);
                ShapeDrawable s = new ShapeDrawable(new RectShape());
                s.getPaint().setColor(color);

                btnBackground = new RippleDrawable(rippleColor, null, s);
            } else {
                // In a StateListDrawable the first matching state set wins, so the empty catch-all
                // set must stay last or it would hide the pressed, focused and activated entries.
                StateListDrawable ds = new StateListDrawable();
                btnBackground = ds;
                ds.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
                ds.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(color));
                ds.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(color));
                // set transparent color as default background color
                ds.addState(new int[]{}, new ColorDrawable(0));
            }

            // setBackground exists from API 16 and older versions need setBackgroundDrawable,
            // hence the deprecation suppression on this constructor.
            if (jellyBeanOrHigher)
                optionButton.setBackground(btnBackground);
            else
                optionButton.setBackgroundDrawable(btnBackground);

            // The checkbox is optional in the layout. Its tint is applied here, and again in bind,
            // from tintList. Any error while tinting here is only logged, so the holder is made.
            try {
                if (checkBox != null) {
                    checkBox.setSupportButtonTintList(tintList);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected final void onItemClick(View v) {
            // getAdapterPosition is NO_POSITION while an item is removed or a layout is pending.
            // The guard keeps -1 from reaching the listener.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            // Returning true consumes the long click so no normal click follows. False lets it
            // pass on.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemLongClick(getAdapterPosition());
                return true;
            }
            return false;
        }

        /**
         * Holders are recycled, so every branch sets its views explicitly: checkbox visibility,
         * card color and text in both cases.
         */
        public final void bind(final AppInfoItem item) {
            if (checkBox != null) {
                // Set again on each bind, so a tint from setTintColor reaches the shown rows too.
                checkBox.setSupportButtonTintList(tintList);
                if (showCheckboxes) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(item.isSelected());
                    // Not clickable so taps go to the item view. The checked state always mirrors
                    // item.isSelected().
                    checkBox.setClickable(false);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
            }

            // Installed apps use the accent color. Others use white on the dark theme and black on
            // the light one.
            int textColor;
            if (item.isInstalled()) {
                textColor = ThemeManager.getInstance().getAccentColor();
            } else if (ThemeManager.getInstance().darkTheme) {
                textColor = Color.WHITE;
            } else {
                textColor = Color.BLACK;
            }

            if (item.isSelected()) {
                ((CardView) itemView).setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                        ThemeManager.getInstance().darkTheme ? R.color.transparent_white : R.color.transparent_black));
            } else {
                if (ThemeManager.getInstance().darkTheme)
                    ((CardView) itemView).setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                            R.color.md_grey_800));
                else
                    ((CardView) itemView).setCardBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                            R.color.md_grey_400));
            }

            nameView.setTextColor(textColor);

            sizeView.setTextColor(textColor);

            // For example a name "Notes" with version "2.1" shows "Notes V2.1".
            String name = item.getName() + " V" + item.getVersionName();
            nameView.setText(name);
            // A null size shows as "0 KB", then three spaces and the secondary text.
            if (item.getFormattedSize() == null) {
                sizeView.setText("0" + " KB" + "   " + item.getSecondaryText());
            } else {
                sizeView.setText(item.getFormattedSize() + "   " + item.getSecondaryText());
            }

            // A new listener is set on every bind so it holds this row's current item, not a stale
            // one from a recycled holder.
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (actionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        actionListener.onAppAction(v, item);
                    }
                }
            });

            if (iconLoader != null) {
                // While installedOnly is false, icons load by package name. While it is true, they
                // load from the item's path.
                if (!installedOnly) iconLoader.load("installedApp:" + item.getPackageName(), iconView);
                else iconLoader.load("app:" + item.getPath(), iconView);
            }
        }

    }

    @Override
    public final Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs off the main thread and this runs on it, so items is only
                // replaced here. With an empty constraint the list assigned is originalItems
                // itself, so later sorts or selection changes on items also change that copy.
                items = (List<AppInfoItem>) results.values;

                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // The first filter run copies items into originalItems. Every later run filters
                // that copy, not whatever items holds at the time.
                List<AppInfoItem> appList = new ArrayList<AppInfoItem>();

                // We implement here the filter logic

                if (originalItems == null) {
                    // We get a copy of the original list in the first iteration
                    // to use it in the following iterations
                    originalItems = new ArrayList<>(items);
                }

                if (constraint == null || constraint.length() == 0) {
                    // No filter implemented we return the original list
                    results.count = originalItems.size();
                    results.values = originalItems;
                } else {
                    // We perform filtering operation for the comparation
                    constraint = constraint.toString().toLowerCase();

                    AppInfoItem app;
                    for (int i = 0; i < originalItems.size(); i++) {
                        app = originalItems.get(i);
                        // Case-insensitive substring match on the name only, for example "cam"
                        // matches "Camera". toLowerCase uses the default locale.
                        if (app.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            appList.add(app);
                        }
                    }

                    results.count = appList.size();
                    results.values = appList;
                }

                return results;
            }
        };
    }

    /**
     * Apply custom sorting based on a condition.
     */
    public final void sortItems(Comparator<AppInfoItem> comparator) {
        // Sorts the list in place. Does nothing while items is null.
        if (items != null) {
            Collections.sort(items, comparator);

            notifyDataSetChanged();
        }
    }

    /**
     * Deselect everything in this {@code AppListAdapter}.
     */
    public final void deselectAll() {
        if (items != null) {
            for (AppInfoItem item : items)
                item.setSelected(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Get the number of items marked as selected.
     */
    public final int countSelected() {
        int selectCount = 0;
        if (items != null) {
            for (AppInfoItem item : items)
                if (item.isSelected()) selectCount++;
        }
        return selectCount;
    }

    /**
     * Load icons by installed package name again.
     */
    public final void showAllApps() {
        // Only resets the flag with no refresh, so it takes effect as rows are next bound.
        installedOnly = false;
    }

    /**
     * Mark not installed apps as selected
     */
    public final void selectMissing() {
        // Adds to the current selection. Installed items keep whatever state they had.
        if (items != null) {
            for (AppInfoItem item : items)
                if (!item.isInstalled())
                    item.setSelected(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Set the layout resource id to be inflated when creating an {@code AppViewHolder}.
     *
     * @param layoutResId to be inflated.
     */
    public final void setLayoutResId(int layoutResId) {
        // Only holders created after this call use the new layout.
        this.layoutResId = layoutResId;
    }

    /**
     * Mark all the apps in this {@code AppListAdapter} as selected.
     */
    public final void selectAll() {
        if (items != null) {
            for (AppInfoItem item : items)
                item.setSelected(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Resume the icon loader.
     */
    public final void resumeIconLoader() {
        // Does nothing when no icon loader was obtained.
        if (iconLoader != null)
            iconLoader.resume();
    }

    /**
     * Pause the icon loader.
     */
    public final void pauseIconLoader() {
        if (iconLoader != null)
            iconLoader.pause();
    }
}
