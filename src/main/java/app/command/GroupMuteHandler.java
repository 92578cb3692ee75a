/*
 * Announces group mutes, can reverse them, and provides the commands that configure both. onResult
 * writes settings under path groupId + "/shutUp_listener". Section "switch" holds the notice
 * toggle (openshutUp_listener), the custom notice text (openshutUp_listenerText) and the
 * auto-unmute toggle (openshutUp_listener_jie). Section "white" holds whitelisted accounts as keys
 * set to 1. onMemberMuted reads the same keys on each mute, and the two toggles work separately,
 * so auto-unmute still runs with notices off.
 */
package app.command;

import app.callback.ResultCallback;
import app.format.StringFormatter;
import app.hook.HookBridge;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.storage.DataStore;
import app.util.DurationParser;

public class GroupMuteHandler implements ResultCallback {
    /**
     * Both methods use this store, so settings written by onResult are what onMemberMuted reads on
     * the next mute.
     */
    public DataStore settingStore = new DataStore();
    // 禁言 检测 文件 location /shutUp_listener
    /** The notice sent when no 禁言提示词 is set. */
    public static final String DEFAULT_NOTICE = "╔═╗╔═╗╔═╗╔═╗" + "\n" + "╟禁╢╟言╢╟提╢╟示╢" + "\n" + "╚═╝╚═╝╚═╝╚═╝" + "\n" + "检测到有人被禁言" + "\n" + "名称：[name] " + "\n" + "QQ号：[user] " + "\n" + "群号：[group]" + "\n" + "操作人员:[admin] " + "\n" + "禁言时间:[time]";

    /**
     * The host reports that admin muted uin for seconds (0 lifts it and sends nothing): the notice
     * with its variables filled, then, with 自动解禁 on, a whitelisted member's mute is lifted.
     */
    public void onMemberMuted(String groupId, String uin, String admin, long seconds) {
        // Negative durations also stop here, not only zero.
        if (seconds <= 0) {
            return;
        }
        String path = groupId + "/shutUp_listener";
        if (settingStore.getInt(path, "switch", "openshutUp_listener") == 1) {
            String text = settingStore.getString(path, "switch", "openshutUp_listenerText");
            // An empty stored text falls back to DEFAULT_NOTICE, so custom and default texts share
            // the same five placeholders. Every occurrence of each placeholder is replaced, and
            // [time] is filled by DurationParser from the raw seconds.
            new MessageSender().sendText(groupId, (text.equals("") ? DEFAULT_NOTICE : text)
                    .replace("[name]", new HookBridge().getMemberName(groupId, uin)).replace("[user]", uin).replace("[group]", groupId)
                    .replace("[admin]", admin).replace("[time]", new DurationParser(4).format(seconds)));
        }
        // The notice goes out before the unmute, so a whitelisted member is still announced.
        // Muting with a zero duration then lifts the mute.
        if (settingStore.getInt(path, "switch", "openshutUp_listener_jie") == 1 && settingStore.getInt(path, "white", uin) == 1) {
            new HookBridge().mute(groupId, uin, 0);
        }
    }

    @Override
    public void onResult(MessageEvent event) {
        // Every command is ignored while the group's 群管系统 switch is off.
        if (!new app.settings.SettingsDialog().isEnabled(event.groupId, "群管系统", "功能开关")) {
            return;
        }
        // The outer check passes a sender marked 1 in 代管列表, or the HttpHelper.getId() account.
        // Commands that change settings add an inner check: anyone but that account also needs the
        // 代管权限开关 of 设置禁言处理. The three 查看 commands need only the outer check.
        if (settingStore.getInt(event.groupId, "代管列表", event.keyword) == 1 || event.keyword.equals(HttpHelper.getId())) {
            if (event.message.equals("开启禁言提示")) {
                if (event.keyword.equals(HttpHelper.getId()) || new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关")) {
                    settingStore.putLong(event.groupId + "/shutUp_listener", "switch", "openshutUp_listener", 1);
                    new MessageSender().sendText(event.groupId, "禁言提示开启成功");
                }
            }
            if (event.message.equals("关闭禁言提示")) {
                if (event.keyword.equals(HttpHelper.getId()) || new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关")) {
                    settingStore.putLong(event.groupId + "/shutUp_listener", "switch", "openshutUp_listener", 0);
                    new MessageSender().sendText(event.groupId, "禁言提示已关闭");
                }
            }
            if (event.message.startsWith("设置禁言提示词")) {
                if (event.keyword.equals(HttpHelper.getId()) || (new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关"))) {
                    // Everything after the seven-character command becomes the template, spaces
                    // and line breaks included; placeholders in it are not checked.
                    String Text = event.message.substring(7);
                    settingStore.putString(event.groupId + "/shutUp_listener", "switch", "openshutUp_listenerText", Text);
                    new MessageSender().sendText(event.groupId, "设置成功");
                }
            }
            if (event.message.equals("查看禁言提示词")) {
                String shutUp_listener_text = settingStore.getString(event.groupId + "/shutUp_listener", "switch", "openshutUp_listenerText");
                // Only the empty value counts as unset, matching the fallback in onMemberMuted.
                if (shutUp_listener_text.equals("")) {
                    shutUp_listener_text = "您当前未设置禁言提示词,初始提示词为:" + "\n" + "\n" + DEFAULT_NOTICE;
                }


                new MessageSender().sendText(event.groupId, "当前禁言提示词为:" + "\n" + shutUp_listener_text);
            }
            if (event.message.equals("查看禁言提示变量")) {
                new MessageSender().sendText(event.groupId, "[group] 群号" + "\n" + "[user] 账号" + "\n" + "[time] 时间" + "\n" + " [name] 在本群的昵称" + "\n" + " [admin] 操作人员");
            }
            if (event.message.equals("开启自动解禁")) {
                if (event.keyword.equals(HttpHelper.getId()) || (new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关"))) {
                    settingStore.putLong(event.groupId + "/shutUp_listener", "switch", "openshutUp_listener_jie", 1);
                    new MessageSender().sendText(event.groupId, "自动解禁已开启" + "\n" + "当有名单内人员被禁言时会自动解开");
                }
            }
            if (event.message.equals("关闭自动解禁")) {
                if (event.keyword.equals(HttpHelper.getId()) || (new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关"))) {
                    settingStore.putLong(event.groupId + "/shutUp_listener", "switch", "openshutUp_listener_jie", 0);
                    new MessageSender().sendText(event.groupId, "自动解禁已关闭");
                }
            }
            // The numeric form puts a number right after the nine-character command:
            // "添加自动解禁白名单12345" stores "12345". The length test keeps charAt(9) in range, and the
            // '@' test leaves mentions to the next branch, so only one of the two fires.
            if (event.message.startsWith("添加自动解禁白名单") && event.message.length() > 9 && event.message.charAt(9) != '@') {
                try {
                    if (event.keyword.equals(HttpHelper.getId()) || (new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关"))) {
                        // 指令后面直接跟的QQ号
                        String shutUp_listener_white = event.message.substring(9);


                        // Non-numeric input returns from onResult with no reply; no later branch
                        // could match this message anyway.
                        if (!app.validation.NumberValidator.isFullyNumeric(shutUp_listener_white)) {
                            return;
                        }
                        settingStore.putLong(event.groupId + "/shutUp_listener", "white", shutUp_listener_white, 1);
                        new MessageSender().sendText(event.groupId, "已将" + shutUp_listener_white + "添加到自动解禁白名单");
                    }
                } catch (Exception ignored) {
                }
            }
            if (event.message.startsWith("添加自动解禁白名单@")) {
                if (event.keyword.equals(HttpHelper.getId()) || (new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关"))) {
                    String s = "\n";
                    // Every account in atList is stored, and each appears on its own line in the
                    // reply; an empty atList still sends the confirmation.
                    for (String qq : event.atList) {
                        settingStore.putLong(event.groupId + "/shutUp_listener", "white", qq, 1);
                        s = app.format.StringFormatter.format(s, qq, "\n");
                    }
                    new MessageSender().sendText(event.groupId, StringFormatter.format("已将", s, "添加到自动解禁白名单"));
                }
            }
            // Mirrors the add branch: the numeric form is here and the @ form is below.
            if (event.message.startsWith("移除自动解禁白名单") && event.message.length() > 9 && event.message.charAt(9) != '@') {
                try {
                    if (event.keyword.equals(HttpHelper.getId()) || (new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关"))) {
                        String shutUp_listener_remove_white = event.message.substring(9);


                        if (!app.validation.NumberValidator.isFullyNumeric(shutUp_listener_remove_white)) {
                            return;
                        }
                        // The account is not looked up first, so the reply is the same whether or
                        // not it was listed.
                        settingStore.removeField(event.groupId + "/shutUp_listener", "white", shutUp_listener_remove_white);
                        new MessageSender().sendText(event.groupId, "已将" + shutUp_listener_remove_white + "从白名单中移除");
                    }
                } catch (Exception ignored) {
                }
            }
            if (event.message.startsWith("移除自动解禁白名单@")) {
                if (event.keyword.equals(HttpHelper.getId()) || (new app.settings.SettingsDialog().isEnabled(event.groupId, "设置禁言处理", "代管权限开关"))) {
                    String s = "\n";
                    for (String qq : event.atList) {
                        settingStore.removeField(event.groupId + "/shutUp_listener", "white", qq);
                        s = s + qq + "\n";
                    }
                    new MessageSender().sendText(event.groupId, StringFormatter.format("已将", s, "从白名单中移除"));
                }
            }
            if (event.message.equals("查看自动解禁白名单")) {

                // Lists every whitelisted key, one per line after a leading line break.
                String[] keys = settingStore.getKeys(event.groupId + "/shutUp_listener", "white");
                String s = "\n";
                for (String key : keys) {
                    s = app.format.StringFormatter.format(s, key, "\n");
                }
                new MessageSender().sendText(event.groupId, app.text.TextJoiner.a("当前白名单有", s));
            }
        }

    }
}
