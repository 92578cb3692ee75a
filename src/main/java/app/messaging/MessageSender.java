/*
 * Each method forwards its arguments unchanged to HostApi.call with a matching operation constant.
 * The host does the sending, and any result of the call is ignored here.
 */
package app.messaging;

import app.core.HostApi;

/**
 * Sends to a group through the host: text with optional mentions, a picture, a voice, a card.
 */
public class MessageSender {

    /**
     * With no mentions given, atUins is an empty array, not null.
     */
    public void sendText(String groupId, String text, String... atUins) {
        HostApi.call(HostApi.SEND_TEXT, groupId, text, atUins);
    }

    /** picture is an address or a file path. */
    public void sendPicture(String groupId, String picture) {
        HostApi.call(HostApi.SEND_PICTURE, groupId, picture);
    }

    public void sendVoice(String groupId, String voice) {
        HostApi.call(HostApi.SEND_VOICE, groupId, voice);
    }

    public void sendCard(String groupId, String cardJson) {
        HostApi.call(HostApi.SEND_CARD, groupId, cardJson);
    }
}
