package app.command;

import app.messaging.FileUploader;
import app.storage.DataStore;

public final class RequestHelper {

    /**
     * Stores the value and returns a new FileUploader for the reply.
     */
    public static FileUploader putString(DataStore store, String path, String section, String key, String value) {
        store.putString(path, section, key, value);
        return new FileUploader();
    }
}
