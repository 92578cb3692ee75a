/*
 * Reads a count with getInt(groupId, category, itemName), appends it to the caller's builder and
 * returns the builder's whole text.
 */
package app.command;

import app.storage.DataStore;

public final class QueryAppender {

    public static String appendQueryResult(DataStore store, String groupId, String category, String itemName, StringBuilder builder) {
        int count = store.getInt(groupId, category, itemName);
        return builder.append(count).toString();
    }
}
