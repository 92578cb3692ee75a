package app.command;

import app.messaging.FileUploader;

public final class LogHelper {

    /**
     * Builds a fresh FileUploader on every call and passes both arguments unchanged.
     */
    public static void logEvent(String userId, String metric) {
        new FileUploader().injectHash(userId, metric);
    }
}
