/*
 * Runs join verification for group chats. When someone joins a group whose switch is on and who is
 * not on that group's whitelist, it either posts a random code and starts a timer thread that
 * kicks them unless they type it back, or compares their level with a minimum and kicks them if
 * they fall short. onResult handles each group message: it checks replies against the shared
 * pending list on a background thread, then takes admin commands from the HttpHelper.getId account
 * or from members marked 1 in the group's 代管列表. Those commands switch verification on or off, pick
 * the mode, set the level or time, and edit or list the whitelist. Every setting sits in the
 * DataStore under the group id plus "/jqyz", and onMemberJoin reads it afresh at each join, so a
 * change affects later joins only.
 */
package app.command;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.reflect.AppInfoReader;
import app.settings.SettingsDialog;
import app.storage.DataStore;
import app.format.StringFormatter;
import app.text.TextJoiner;
import app.text.PathBuilder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupVerifyHandler implements ResultCallback {
    /**
     * Holds the per-group settings and whitelist that both entry points read and write; each
     * handler instance creates its own DataStore object.
     */
    public DataStore dataStore = new DataStore();

    /**
     * One outstanding code challenge. It has no equals override, so list removal matches this
     * exact object, which lets a timer tell its own entry apart from a newer one for the same
     * member.
     */
    public class PendingVerify {
        public String groupId;
        public String userId;
        public String code;
    }

    /**
     * Static, so every instance and every timer thread share one list of members still owing a
     * code; it is copied on write, so they can read and change it at once. onMemberJoin keeps at
     * most one entry per group and user.
     */
    public static List<PendingVerify> pending = new CopyOnWriteArrayList<>();

    /**
     * Scans for the first entry matching both group and user, optionally removes it, and reports
     * whether one was found. Iterating a CopyOnWriteArrayList walks a snapshot, so adds or removes
     * by other threads during the scan cannot throw.
     */
    public boolean consumePending(String groupId, String userId, boolean removeWhenMatch) {
        if (pending.size() == 0) {
            return false;
        }

        for (PendingVerify data : pending) {
            if (data.groupId.equals(groupId) && data.userId.equals(userId)) {
                if (removeWhenMatch) {
                    pending.remove(data);
                }
                return true;
            }
        }
        return false;
    }

    public void onMemberJoin(String groupId, String uin) {
        // Only a stored switch of exactly 1 enables checks; any other value lets the join pass
        // untouched.
        if (dataStore.getInt(groupId + "/jqyz", "jqyz_data", "switch") == 1) {
            String[] arr = dataStore.getKeys(groupId + "/jqyz", "jq_list");
            // A member whose id is a key in the group's jq_list skips both modes entirely.
            if (arr.length != 0) {
                for (String user : arr) {
                    if (uin.equals(user)) {
                        return;
                    }
                }
            }

            // Type 0 is the code mode and type 1 the level mode; any other stored type does
            // nothing.
            if (dataStore.getInt(groupId + "/jqyz", "jqyz_data", "type") == 0) {
                // Math.random() is below 1, so the product stays under 8999 and the cast gives
                // 1000 to 9998, always four digits; for example 0.5 yields 5499.5, truncated to
                // 5499.
                String code = String.valueOf((int) (Math.random() * 8999 + 1000));
                int verifyTime = dataStore.getInt(groupId + "/jqyz", "jqyz_data", "time");
                // A zero or negative stored time falls back to 120 seconds.
                if (verifyTime <= 0) {
                    verifyTime = 120;
                }

                // verifyTime is reassigned above, so the anonymous Runnable needs this unchanging
                // copy to capture.
                int limit = verifyTime;
                // A rejoin drops the member's earlier entry before adding the new one, so the old
                // timer later finds nothing to remove and does not kick.
                consumePending(groupId, uin, true);

                PendingVerify pendingVerify = new PendingVerify();
                pendingVerify.groupId = groupId;
                pendingVerify.userId = uin;
                pendingVerify.code = code;
                GroupVerifyHandler.pending.add(pendingVerify);

                new MessageSender().sendText(groupId, "您需要在 " + verifyTime + " 秒内发送验证码→ " + code + " ←  否则将被移除本群", new String[]{uin});
                // Waits the configured number of seconds, then kicks the member if still unverified
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Waits in one-second steps, so 120 means roughly 120 seconds; an
                        // interrupt is only printed and the loop carries on, so it cannot end the
                        // wait early.
                        for (int i = 0; i < limit; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e4) {
                                e4.printStackTrace();
                            }
                        }

                        // The kick happens only if this join's entry is still there. A correct
                        // code in onResult or a rejoin removes it first. This runs even if
                        // verification was switched off meanwhile.
                        if (pending.remove(pendingVerify)) {
                            new MessageSender().sendText(groupId, "超时未完成验证，已执行踢出", new String[]{uin});
                            new HookBridge().kick(groupId, uin, false);
                        }
                    }
                }).start();
            } else if (dataStore.getInt(groupId + "/jqyz", "jqyz_data", "type") == 1) {
                int lv = new AppInfoReader().getLevel(uin);
                // A level of -1 means none could be read, and the member is kicked rather than
                // admitted.
                if (lv == -1) {
                    new MessageSender().sendText(groupId, "未获取到您的等级，请稍后再试", new String[]{uin});
                    new HookBridge().kick(groupId, uin, false);
                    return;
                }
                int minlv = dataStore.getInt(groupId + "/jqyz", "jqyz_data", "level");
                // Defaults to level 10 when unset or non-positive; for example a joiner at level 8
                // is kicked, while one at level 10 stays.
                if (minlv <= 0) {
                    minlv = 10;
                }
                if (lv < minlv) {
                    new MessageSender().sendText(groupId, "检测到您的等级为:" + lv + " 级\n最低进群等级为:" + minlv + " 级\n您已被移出本群", new String[]{uin});
                    new HookBridge().kick(groupId, uin, false);
                }
            }
        }
    }

    @Override
    public void onResult(MentionHooks.MessageEvent msg) {
        // The code check runs only while the switch is on and someone is pending, on its own
        // thread, so the admin commands below are handled for the same message without waiting for
        // it.
        if (dataStore.getInt(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jqyz_data", "switch") == 1 && pending.size() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (PendingVerify data : pending) {
                        // msg.keyword is compared as the sender's id; only the first entry for
                        // that group and sender is considered, then return ends the scan.
                        if (data.groupId.equals(msg.groupId) && data.userId.equals(msg.keyword)) {
                            // The reply must equal the code exactly, so "1234 " with a trailing
                            // space fails. A wrong reply leaves the entry in place, letting the
                            // member retry until the timer fires.
                            if (msg.message.equals(data.code)) {
                                new MessageSender().sendText(msg.groupId, "验证成功,欢迎加入本群", new String[]{msg.keyword});
                                pending.remove(data);
                            } else {
                                new MessageSender().sendText(msg.groupId, "验证失败，请重新输入", new String[]{msg.keyword});
                            }

                            return;
                        }
                    }
                }
            }).start();
        }

        if (new SettingsDialog().isEnabled(msg.groupId, "群管系统", "功能开关")) {
            // Command rights belong to members stored with value 1 in the group's 代管列表 or to the
            // HttpHelper.getId account.
            if (dataStore.getInt(msg.groupId, "代管列表", msg.keyword) == 1 || msg.keyword.equals(HttpHelper.getId())) {
                if (msg.message.equals("开启进群验证")) {
                    // Others also need the 代管权限开关 setting enabled; a refusal returns at once,
                    // skipping every later command check. Each command below repeats this gate.
                    if (!msg.keyword.equals(HttpHelper.getId())) {
                        if (!new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                            return;
                        }
                    }

                    dataStore.putLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jqyz_data", "switch", 1);
                    // The mode is reset to 0 only when no type is stored as a string, so a group
                    // already in level mode keeps it when verification is turned back on.
                    if (dataStore.getString(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jqyz_data", "type").equals("")) {
                        dataStore.putLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jqyz_data", "type", 0);
                    }
                    new MessageSender().sendText(msg.groupId, "进群验证开启成功", new String[0]);
                }

                if (msg.message.equals("关闭进群验证")) {
                    // The same gate written as one condition: the HttpHelper.getId account, or the
                    // permission setting enabled.
                    if (msg.keyword.equals(HttpHelper.getId()) || new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                        dataStore.putLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jqyz_data", "switch", 0);
                        new MessageSender().sendText(msg.groupId, "进群验证已关闭", new String[0]);
                    } else {
                        return;
                    }
                }

                if (msg.message.equals("切换等级验证")) {
                    if (!msg.keyword.equals(HttpHelper.getId())) {
                        if (!new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                            return;
                        }
                    }

                    dataStore.putLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jqyz_data", "type", 1);
                    new MessageSender().sendText(msg.groupId, "已切换为等级验证", new String[0]);
                }

                if (msg.message.equals("切换验证码验证")) {
                    if (!msg.keyword.equals(HttpHelper.getId())) {
                        if (!new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                            return;
                        }
                    }

                    dataStore.putLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jqyz_data", "type", 0);
                    new MessageSender().sendText(msg.groupId, "已切换为群内验证码验证", new String[0]);
                }

                if (msg.message.startsWith("设置验证等级")) {
                    if (!msg.keyword.equals(HttpHelper.getId())) {
                        if (!new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                            return;
                        }
                    }

                    // Cuts off the six-character command prefix to leave the value; for example
                    // 设置验证等级15 leaves "15", and a bare command leaves "".
                    String text = msg.message.substring(6);
                    if (text.equals("")) {
                        new MessageSender().sendText(msg.groupId, "等级不能为零哦", new String[0]);
                        return;
                    } else {
                        try {
                            // Parsing only validates; the text itself is stored and later read
                            // with getInt. "0" or "-3" pass here, then onMemberJoin falls back to
                            // level 10, while " 15" with a space fails.
                            Integer.parseInt(text);
                            dataStore.putString(msg.groupId + "/jqyz", "jqyz_data", "level", text);
                            new MessageSender().sendText(msg.groupId, "设置成功,进群最低等级为:" + text + "级", new String[0]);

                        } catch (Exception e) {
                            new MessageSender().sendText(msg.groupId, "设置失败，请输入数字", new String[0]);
                        }
                    }
                }

                if (msg.message.startsWith("设置验证时间")) {
                    if (!msg.keyword.equals(HttpHelper.getId())) {
                        if (!new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                            return;
                        }
                    }

                    // Same parsing as the level command; a stored "0" makes joins fall back to 120
                    // seconds.
                    String text = msg.message.substring(6);
                    if (text.equals("")) {
                        new MessageSender().sendText(msg.groupId, "时间不能为零哦", new String[0]);
                        return;
                    } else {
                        try {
                            Integer.parseInt(text);
                            dataStore.putString(msg.groupId + "/jqyz", "jqyz_data", "time", text);
                            new MessageSender().sendText(msg.groupId, "设置成功,时间设置为:" + text + "秒", new String[0]);
                        } catch (Exception e) {
                            new MessageSender().sendText(msg.groupId, "设置失败，请输入数字", new String[0]);
                        }
                    }
                }

                if (msg.message.startsWith("添加验证白名单")) {
                    if (!msg.keyword.equals(HttpHelper.getId())) {
                        if (!new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                            return;
                        }
                    }

                    // Cuts off the seven-character prefix and splits on "&", so 添加验证白名单111&222
                    // gives "111" and "222". A bare command gives a single empty id.
                    String[] arr = msg.message.substring(7).split("&");
                    String text = "已将:\n";

                    for (String temp : arr) {
                        // Each id becomes a jq_list key with value 1; onMemberJoin checks only key
                        // presence.
                        dataStore.putLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jq_list", temp, 1);
                        text = StringFormatter.format(text, temp, "\n");
                    }

                    String res = TextJoiner.a(text, "添加到进群验证白名单");
                    new MessageSender().sendText(msg.groupId, res, new String[0]);
                }

                if (msg.message.startsWith("移除验证白名单")) {
                    if (!msg.keyword.equals(HttpHelper.getId())) {
                        if (!new SettingsDialog().isEnabled(msg.groupId, "设置进群验证", "代管权限开关")) {
                            return;
                        }
                    }

                    String[] arr = msg.message.substring(7).split("&");
                    String text = "已将:\n";
                    for (String temp : arr) {
                        // Removes each listed id's key; the reply names every id given, whether or
                        // not it was stored.
                        dataStore.removeField(PathBuilder.build(new StringBuilder(), msg.groupId, "/jqyz"), "jq_list", temp);
                        text = PathBuilder.build(new StringBuilder().append(text), temp, "\n");
                    }
                    String res = TextJoiner.a(text, "移除进群验证白名单");
                    new MessageSender().sendText(msg.groupId, res, new String[0]);
                }

                if (msg.message.equals("查看本群验证白名单")) {
                    // Lists the keys that onMemberJoin consults, one per line, or a fixed notice
                    // when there are none.
                    String[] key = dataStore.getKeys(msg.groupId + "/jqyz", "jq_list");
                    if (key.length == 0) {
                        new MessageSender().sendText(msg.groupId, "本群当前无白名单人员", new String[0]);
                    } else {
                        String text = "本群验证白名单有:\n";
                        for (String temp : key) {
                            text = StringFormatter.format(text, temp, "\n");
                        }
                        new MessageSender().sendText(msg.groupId, text, new String[0]);
                    }
                }
            }
        }
    }
}
