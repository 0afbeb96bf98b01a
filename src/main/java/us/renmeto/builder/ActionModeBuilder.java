/*
 * Collects the menu and bar colour for a selection action mode and starts it. Every setter returns
 * this so that calls chain. start builds a new SelectionActionMode, and that mode begins at once.
 */
package us.renmeto.builder;

import android.support.v7.app.AppCompatActivity;

import us.renmeto.actionmode.SelectionActionMode;
import us.renmeto.appbackup.R;
import us.renmeto.utils.ThemeManager;

/**
 * Builds and starts a {@link SelectionActionMode}: with(activity).withDefaults().setColor(c)
 * .start(activity, callback).
 */
public class ActionModeBuilder {

    /**
     * Zero until withDefaults sets it, so start expects withDefaults to have run first.
     */
    protected int menuResId;

    protected int color;

    /**
     * Begins a build; the mode starts in the activity that start is given.
     */
    public ActionModeBuilder with(AppCompatActivity activity) {
        return this;
    }

    /**
     * The selection menu, in the theme's primary colour.
     */
    public ActionModeBuilder withDefaults() {
        menuResId = R.menu.selection;
        // The colour is read at this call, so a later theme change does not reach a builder
        // already set up. setColor replaces it.
        color = ThemeManager.getInstance().getPrimaryColor();
        return this;
    }

    public ActionModeBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public SelectionActionMode start(AppCompatActivity activity, SelectionActionMode.Callback callback) {
        return new SelectionActionMode(activity, menuResId, color, callback);
    }
}
