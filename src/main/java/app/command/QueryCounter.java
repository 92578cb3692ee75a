/*
 * Appends keySuffix to the builder, calls getInt with the builder's full text as first argument,
 * and returns that count plus initialValue.
 */
package app.command;

import app.storage.DataStore;

public final class QueryCounter {

    public static int appendQueryCount(StringBuilder builder, String keySuffix, DataStore store, String group, String type, int initialValue) {
        builder.append(keySuffix);
        String k = builder.toString();
        return store.getInt(k, group, type) + initialValue;
    }
}
