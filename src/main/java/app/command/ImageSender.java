/*
 * Sends a picture from the given url to a group through MessageSender.
 */
package app.command;

import app.messaging.MessageSender;

public final class ImageSender {

    public static void sendImage(String groupId, String url) {
        new MessageSender().sendPicture(groupId, url);
    }
}
