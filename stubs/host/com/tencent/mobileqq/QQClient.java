// Stand-in for the QQ client, the host app the module runs in (QQ can't be had here). It plays
// one account with its groups and members, routes a received group message and a member's join,
// quit or mute through XposedBridge so the module's hooks run, and records and prints every
// action the module takes through it. A payment request answers unpaid unless a test calls setPaid(true).
package com.tencent.mobileqq;

import de.robv.android.xposed.XposedBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QQClient {
    public static final String PACKAGE = "com.tencent.mobileqq";

    /** A received group message; kind is text, picture, card or voice. */
    public static final class Message {
        public String groupUin;
        public String senderUin;
        public String text;
        public String kind = "text";
        public List<String> atUins = new ArrayList<>();
        public long time;
    }

    public static final List<String> actions = Collections.synchronizedList(new ArrayList<>());
    private static String account = "10000";
    private static final Map<String, String> groups = new LinkedHashMap<>();
    private static final Map<String, Map<String, String[]>> members = new HashMap<>();
    private static boolean paid;
    /** Added to the clock, so a test or input can let time pass. */
    public static long clockOffset;

    public static synchronized void reset() {
        actions.clear();
        groups.clear();
        members.clear();
        paid = false;
        clockOffset = 0;
        account = "10000";
    }

    public static void setAccount(String uin) {
        account = uin;
    }

    public static void addGroup(String uin, String name) {
        groups.put(uin, name);
        members.computeIfAbsent(uin, g -> new LinkedHashMap<>());
    }

    public static void addMember(String group, String uin, String name, int level) {
        members.computeIfAbsent(group, g -> new LinkedHashMap<>()).put(uin, new String[]{name, String.valueOf(level)});
    }

    /** Only a test sets the payments it asks for as paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    // ---- what the host receives: hookable ----

    public static void onGroupMessage(Message message) {
        hooked("onGroupMessage", new Class<?>[]{Message.class}, message);
    }

    public static void onMemberJoin(String group, String uin) {
        members.computeIfAbsent(group, g -> new LinkedHashMap<>()).putIfAbsent(uin, new String[]{uin, "1"});
        hooked("onMemberJoin", new Class<?>[]{String.class, String.class}, group, uin);
    }

    public static void onMemberQuit(String group, String uin) {
        hooked("onMemberQuit", new Class<?>[]{String.class, String.class}, group, uin);
        Map<String, String[]> list = members.get(group);
        if (list != null) list.remove(uin);
    }

    /** QQ reports every mute in a group, the bot's own included; 0 seconds lifts it. */
    public static void onMemberMute(String group, String uin, String operator, long seconds) {
        hooked("onMemberMute", new Class<?>[]{String.class, String.class, String.class, long.class}, group, uin, operator, seconds);
    }

    private static void hooked(String name, Class<?>[] types, Object... args) {
        try {
            XposedBridge.runHooked(QQClient.class.getDeclaredMethod(name, types), null, args, (self, a) -> null);
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    // ---- what the module calls ----

    public static String getAccount() {
        return account;
    }

    public static void sendText(String group, String text, String[] at) {
        record("text " + group + (at.length == 0 ? "" : " @" + String.join(",@", at)) + ": " + text);
    }

    public static void sendPicture(String group, String picture) {
        record("picture " + group + ": " + picture);
    }

    public static void sendVoice(String group, String voice) {
        record("voice " + group + ": " + voice);
    }

    public static void sendCard(String group, String card) {
        record("card " + group + ": " + card);
    }

    public static void muteMember(String group, String uin, Long seconds) {
        record("mute " + group + " " + uin + " " + seconds);
        onMemberMute(group, uin, account, seconds);
    }

    public static void kickMember(String group, String uin, Boolean block) {
        record("kick " + group + " " + uin + (block ? " block" : ""));
        Map<String, String[]> list = members.get(group);
        if (list != null) list.remove(uin);
    }

    public static void setAdmin(String group, String uin, Boolean admin) {
        record("admin " + group + " " + uin + " " + admin);
    }

    public static void setSpecialTitle(String group, String uin, String title) {
        record("title " + group + " " + uin + ": " + title);
    }

    public static void sendLikes(String uin, Integer count) {
        record("like " + uin + " " + count);
    }

    public static String getMemberName(String group, String uin) {
        Map<String, String[]> list = members.get(group);
        String[] member = list == null ? null : list.get(uin);
        return member == null ? uin : member[0];
    }

    public static String getNick(String uin) {
        for (Map<String, String[]> list : members.values()) {
            if (list.containsKey(uin)) return list.get(uin)[0];
        }
        return uin;
    }

    public static Integer getLevel(String uin) {
        for (Map<String, String[]> list : members.values()) {
            if (list.containsKey(uin)) return Integer.valueOf(list.get(uin)[1]);
        }
        return -1;
    }

    public static List<Map<String, String>> getGroups(String accountUin) {
        List<Map<String, String>> list = new ArrayList<>();
        if (accountUin.equals(account)) {
            for (Map.Entry<String, String> group : groups.entrySet()) {
                Map<String, String> entry = new HashMap<>();
                entry.put("uin", group.getKey());
                entry.put("name", group.getValue());
                list.add(entry);
            }
        }
        return list;
    }

    public static void refreshGroup(String group) {
        record("refresh " + group);
    }

    public static void recall(Object message) {
        Message m = (Message) message;
        record("recall " + m.groupUin + " " + m.senderUin + ": " + m.text);
    }

    public static void resend(Object message) {
        Message m = (Message) message;
        record("text " + m.groupUin + ": " + m.text);
    }

    public static void requestPayment(String group, String payer, String amount, String title, Runnable onPaid, Runnable onUnpaid) {
        record("pay " + group + " " + payer + " " + amount + "元 " + title + (paid ? " paid" : " unpaid"));
        (paid ? onPaid : onUnpaid).run();
    }

    private static void record(String action) {
        actions.add(action);
        System.out.println("[bot] " + action);
    }
}
