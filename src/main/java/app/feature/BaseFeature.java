/*
 * Base for switchable chat-view features. A subclass reports its state through isEnabled, redraws
 * through refresh and supplies the listener bound to its switch, and it reaches the activity,
 * context and a DataStore through shared fields.
 */
package app.feature;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import app.storage.DataStore;

/**
 * A chat-view feature the user turns on or off with one switch.
 */
public abstract class BaseFeature {
    public Activity activity;
    public Context context;
    public DataStore dataStore = new DataStore();

    public abstract boolean isEnabled();

    public abstract void refresh();

    public abstract CompoundButton.OnCheckedChangeListener createCheckedListener();
}
