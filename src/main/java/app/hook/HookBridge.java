/*
 * Wraps the host's group actions as typed methods, each passing its arguments straight to
 * HostApi.call under the matching name. Only listGroups and requestPayment do more: listGroups
 * reshapes the host's group maps into Group_ keys, and requestPayment turns the two tasks into
 * Runnables handed to the host. Arguments go through as given, and any failure surfaces from
 * HostApi.call.
 */
package app.hook;

import app.core.HostApi;
import app.net.request.HttpHelper;
import app.utils.BotTask;
import app.utils.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group actions taken through the host.
 */
public class HookBridge {

    /** Mutes the member for the given seconds; 0 lifts the mute. */
    public void mute(String groupId, String uin, long seconds) {
        HostApi.call(HostApi.MUTE, groupId, uin, seconds);
    }

    /** Removes the member from the group; block also refuses a new request to join. */
    public void kick(String groupId, String uin, boolean block) {
        HostApi.call(HostApi.KICK, groupId, uin, block);
    }

    /** Makes the member an admin, or takes admin away. */
    public void setAdmin(String groupId, String uin, boolean admin) {
        HostApi.call(HostApi.SET_ADMIN, groupId, uin, admin);
    }

    /** Sets the member's special title. */
    public void setSpecialTitle(String groupId, String uin, String title) {
        HostApi.call(HostApi.SET_TITLE, groupId, uin, title);
    }

    /** Gives the user count profile likes. */
    public void sendLikes(String uin, int count) {
        HostApi.call(HostApi.LIKE, uin, count);
    }

    /** The member's name in the group. */
    public String getMemberName(String groupId, String uin) {
        // The cast expects the host to return a String; any other type throws ClassCastException.
        return (String) HostApi.call(HostApi.MEMBER_NAME, groupId, uin);
    }

    /** The own account's groups, each with Group_name, Group_uin and Group_namenum (both, to search). */
    @SuppressWarnings("unchecked")
    public List<HashMap<String, String>> listGroups() {
        List<HashMap<String, String>> list = new ArrayList<>();
        // Asks for the groups of the own account as HttpHelper.getId reports it; e.g. name "Chat"
        // and uin "123" give Group_namenum "Chat123", and a missing name or uin shows up as "null"
        // in it.
        for (Map<String, String> group : (List<Map<String, String>>) HostApi.call(HostApi.GROUPS, HttpHelper.getId())) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("Group_name", group.get("name"));
            entry.put("Group_uin", group.get("uin"));
            entry.put("Group_namenum", group.get("name") + group.get("uin"));
            list.add(entry);
        }
        return list;
    }

    /** Reloads the group's member session from the host. */
    public void refreshGroup(String groupId) {
        HostApi.call(HostApi.REFRESH_GROUP, groupId);
    }

    /**
     * Takes the host's message object, such as a MessageEvent's payload.
     */
    public void recallMessage(Object payload) {
        HostApi.call(HostApi.RECALL, payload);
    }

    /** Sends the host's message object to its group again. */
    public void resendMessage(Object payload) {
        HostApi.call(HostApi.RESEND, payload);
    }

    /**
     * Asks payer to pay amount yuan for title in the group; the host runs paid or unpaid once
     * the request is settled.
     */
    public void requestPayment(String groupId, String payer, String amount, String title, BotTask paid, TaskCallback unpaid) {
        // The method references are evaluated here, so a null paid or unpaid task throws
        // NullPointerException before the host is called.
        Runnable onPaid = paid::start;
        Runnable onUnpaid = unpaid::start;
        // Whether either Runnable runs, and on which thread, is left to the host.
        HostApi.call(HostApi.PAY, groupId, payer, amount, title, onPaid, onUnpaid);
    }
}
