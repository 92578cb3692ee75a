/*
 * Keeps the search watcher's state: a static customText shared by all holders, and a DataStore for
 * each holder.
 */
package app.hook;

import app.storage.DataStore;

/**
 * State shared by the search box watcher: where its text is stored, and the latest text.
 */
public class ToggleHolder {
    public static String customText = "";

    public DataStore stateStore = new DataStore();
}
