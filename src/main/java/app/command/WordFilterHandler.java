/*
 * Moderates group chat messages against a per-group banned-word list and lets privileged senders
 * manage that list by chat command. Each event passes through onResult, which first checks the
 * group's 群管系统 switch. It then scans the message against the stored words, which may lead to a
 * mute, a kick and/or a recall, and separately matches it against the management commands. All
 * state lives in the DataStore under groupId + "/wjc": the word list, the switches wic_jy, wic_tc
 * and wic_ch, and the mute time. The filter never returns early, so one message can be punished
 * and still run a command.
 */
package app.command;

import app.net.request.HttpHelper;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.text.TextJoiner;
import app.messaging.MessageSender;
import app.reflect.AppInfoReader;
import app.util.DurationParser;
import app.settings.SettingsDialog;
import app.callback.ResultCallback;
import app.format.StringFormatter;
import app.storage.DataStore;

public class WordFilterHandler implements ResultCallback {
    /**
     * Shared by every event this instance handles, so a word added by command is matched from the
     * next message on.
     */
    public DataStore store = new DataStore();

    @Override
    public void onResult(MentionHooks.MessageEvent event) {
        if (!new SettingsDialog().isEnabled(event.groupId, "群管系统", "功能开关")) return;

        String[] lists = store.getKeys(event.groupId + "/wjc", "wjc_list");
        int wjc_time = store.getInt(event.groupId + "/wjc", "time", "wjc_time");

        // A stored time of 0 or less falls back to 120, so a mute is never issued with a zero or
        // negative length.
        if (wjc_time <= 0) wjc_time = 120;

        // Managers with the "ignore banned words" permission and the bot's own account are not checked
        if(lists.length!=0&&!event.keyword.equals(HttpHelper.getId()) &&!(store.getInt(event.groupId,"代管列表",event.keyword)==1&&(new SettingsDialog().isEnabled(event.groupId,"无视违禁词","代管权限开关")))){
            for (String word : lists) {
                // Empty entries are skipped because every string contains the empty string, so one
                // blank key would match every message.
                if (!word.equals("") && event.message.contains(word)) {
                    String name = new AppInfoReader().getName(event.keyword);
                    String message = "@" + name + " 您触发了违禁词";

                    // Mute is tested before kick in an if/else, so at most one of them applies
                    // even if both switches are 1. The enable commands below also clear the other
                    // switch.
                    if (store.getInt(event.groupId + "/wjc", "swich", "wic_jy") == 1) {
                        message = TextFormatter.concat(message, "\n您已被禁言", wjc_time, "秒");
                        new HookBridge().mute(event.groupId, event.keyword, wjc_time);
                        new MessageSender().sendText(event.groupId, message, new String[0]);
                    } else if (store.getInt(event.groupId + "/wjc", "swich", "wic_tc") == 1) {
                        message = TextJoiner.a(message, "\n您已被踢出群聊");
                        new HookBridge().kick(event.groupId, event.keyword, false);
                        new MessageSender().sendText(event.groupId, message, new String[0]);
                    }
                    // Recall does not depend on mute or kick and can combine with either or run
                    // alone.
                    if (store.getInt(event.groupId + "/wjc", "swich", "wic_ch") == 1) {
                        new HookBridge().recallMessage(event.payload);
                    }
                    // Only the first matching word acts, so a message containing several banned
                    // words is punished once.
                    break;
                }
            }
        }

        // Commands are accepted from the account returned by HttpHelper.getId() or from a manager
        // whose 代管列表 entry is 1 while the group's 违禁词设置 permission is on.
        if ((store.getInt(event.groupId, "代管列表", event.keyword) == 1 && (new SettingsDialog().isEnabled(event.groupId, "违禁词设置", "代管权限开关"))) || event.keyword.equals(HttpHelper.getId())) {

            if (event.message.startsWith("添加违禁词")) {
                // The 5-character prefix is cut off and nothing is trimmed, so 添加违禁词abc stores abc
                // while 添加违禁词 abc stores " abc".
                String wjc = event.message.substring(5);
                boolean isNew = true;
                String[] words = store.getKeys(event.groupId + "/wjc", "wjc_list");
                for (String word : words) {
                    if (word.equals(wjc)) {
                        isNew = false;
                        new MessageSender().sendText(event.groupId, "该违禁词已存在", new String[0]);
                        break;
                    }
                }
                if (isNew) {
                    // The word is stored as a key with value 1; only the keys are ever read back.
                    store.putLong(event.groupId + "/wjc", "wjc_list", wjc, 1L);
                    new MessageSender().sendText(event.groupId, StringFormatter.format("违禁词:", wjc, " \n添加成功"), new String[0]);
                }
            }

            if (event.message.startsWith("删除违禁词")) {
                // Matching against the stored keys is exact, so the text after the prefix must
                // equal the word as it was added, spaces included.
                String wjc = event.message.substring(5);
                boolean notFound = true;
                String[] words = store.getKeys(event.groupId + "/wjc", "wjc_list");
                for (String word : words) {
                    if (word.equals(wjc)) {
                        notFound = false;
                        store.removeField(event.groupId + "/wjc", "wjc_list", wjc);
                        new MessageSender().sendText(event.groupId, StringFormatter.format("违禁词:", wjc, " \n已成功删除"), new String[0]);
                        break;
                    }
                }
                if (notFound) {
                    new MessageSender().sendText(event.groupId, "未查询到该违禁词", new String[0]);
                }
            }

            if (event.message.equals("开启违禁词禁言")) {
                store.putLong(event.groupId + "/wjc", "swich", "wic_jy", 1L);
                store.putLong(event.groupId + "/wjc", "swich", "wic_tc", 0L);
                new MessageSender().sendText(event.groupId, "违禁词禁言已开启", new String[0]);
            }
            if (event.message.equals("关闭违禁词禁言")) {
                store.putLong(event.groupId + "/wjc", "swich", "wic_jy", 0L);
                new MessageSender().sendText(event.groupId, "违禁词禁言已关闭", new String[0]);
            }
            if (event.message.equals("开启违禁词踢出")) {
                store.putLong(event.groupId + "/wjc", "swich", "wic_tc", 1L);
                store.putLong(event.groupId + "/wjc", "swich", "wic_jy", 0L);
                new MessageSender().sendText(event.groupId, "违禁词踢出已开启", new String[0]);
            }
            if (event.message.equals("关闭违禁词踢出")) {
                store.putLong(event.groupId + "/wjc", "swich", "wic_tc", 0L);
                new MessageSender().sendText(event.groupId, "违禁词踢出已关闭", new String[0]);
            }
            if (event.message.equals("开启违禁词撤回")) {
                store.putLong(event.groupId + "/wjc", "swich", "wic_ch", 1L);
                new MessageSender().sendText(event.groupId, "违禁词撤回已开启", new String[0]);
            }
            if (event.message.equals("关闭违禁词撤回")) {
                store.putLong(event.groupId + "/wjc", "swich", "wic_ch", 0L);
                new MessageSender().sendText(event.groupId, "违禁词撤回已关闭", new String[0]);
            }

            if (event.message.startsWith("设置禁言时间")) {
                String msg = event.message;
                // Takes the text after the last space, so 设置禁言时间 10 gives 10. With no space,
                // lastIndexOf returns -1 and the whole message goes to the parser.
                String time = msg.substring(msg.lastIndexOf(" ") + 1);
                long kjsj = new DurationParser(4).parse(time);
                // The parsed value is read back by getInt at the top of onResult and shown to the
                // offender as seconds.
                store.putLong(event.groupId + "/wjc", "time", "wjc_time", kjsj);
                new MessageSender().sendText(event.groupId, TextJoiner.a("违禁词禁言时间已设置为", time), new String[0]);
            }

            if (event.message.equals("违禁词列表")) {
                String text;
                String[] words = store.getKeys(event.groupId + "/wjc", "wjc_list");
                if (words.length != 0) {
                    text = "当前违禁词有:\n";
                    // Numbers entries from 1, so keys abc and def give 1、abc and 2、def, each on
                    // its own line.
                    for (int i = 0; i < words.length; i++) {
                        text += (i + 1) + "、" + words[i] + "\n";
                    }
                } else {
                    text = "当前并没有设置违禁词哦";
                }
                new MessageSender().sendText(event.groupId, text, new String[0]);
            }
        }
    }

}
