/*
 * Reads one integer metric from a DataStore under a key formed by appending the group id to a
 * caller-supplied prefix.
 */
package app.command;

import app.storage.DataStore;

public final class StatQuery {

    /**
     * Appends groupId to the caller's builder in place, so reusing one prefix keeps adding to it:
     * "data/" with "123" gives "data/123", and a second call gives "data/123123".
     */
    public static int queryCount(StringBuilder prefix, String groupId,
                          DataStore db, String userId, String metric) {
        prefix.append(groupId);
        return db.getInt(prefix.toString(), userId, metric);
    }
}
