/*
 * Stores a value in the given DataStore and hands back a fresh MessageSender, so a caller can
 * store and then reply in one chained expression.
 */
package app.command;

import app.messaging.MessageSender;
import app.storage.DataStore;

public final class RequestHelper {

    /**
     * Stores the value and returns a new MessageSender for the reply.
     */
    public static MessageSender putString(DataStore store, String path, String section, String key, String value) {
        store.putString(path, section, key, value);
        return new MessageSender();
    }
}
