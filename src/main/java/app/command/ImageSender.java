package app.command;

import app.messaging.FileUploader;

public final class ImageSender {

    public static void sendImage(String groupId, String url) {
        new FileUploader().injectHash(groupId, url);
    }
}
