/*
 * Handles group chat commands that configure and test a per-group welcome greeting and an optional
 * mute for new members, and sends that greeting. onResult runs only when the group's management
 * switch is on and the sender is on the group's delegate list or equals HttpHelper.getId(). Most
 * write commands also need the delegation permission switch unless the sender equals that id.
 * Settings live in the shared DataStore under a "/welcome" key per group, in a "switch" section
 * and a "sendMsg" section. Media is set in two steps: a set command records the group/user pair
 * and the media kind, and that sender's next message of the matching kind is stored. sendWelcome
 * reads the stored card, picture, voice and text, falls back to a default banner, and then may
 * mute the user.
 */
package app.command;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.text.PathBuilder;
import app.settings.SettingsDialog;
import app.storage.DataStore;
import app.text.TextJoiner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WelcomeHandler implements ResultCallback {

    /**
     * Holds every per-group value that onResult writes and that sendWelcome and the view command
     * read.
     */
    public DataStore settings = new DataStore();
    // Group/user pairs whose next message in that group is stored as welcome media; pendingType: 1
    // picture, 2 card, 3 voice
    public static List<String> pendingTargets = new ArrayList<String>();
    /**
     * There is one value for all pending pairs, so the most recent set command decides which
     * message kind any pending sender must send next; 0 means nothing is awaited.
     */
    public static int pendingType = 0;

    @Override
    public void onResult(MentionHooks.MessageEvent event) {
        if (!new SettingsDialog().isEnabled(event.groupId, "群管系统", "功能开关")) {
            return;
        }
        // A stored 1 marks the sender as a delegate for this group, and any other value is refused
        // unless the sender equals HttpHelper.getId().
        int isAdmin = settings.getInt(event.groupId, "代管列表", event.keyword);
        if (isAdmin != 1 && !event.keyword.equals(HttpHelper.getId())) {
            return;
        }

        if (event.message.equals("开启入群欢迎")) {
            // Each guarded command repeats this check, and its return ends the whole method, so
            // the pending-media capture below is skipped as well.
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            settings.putLong(PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "switch", "openWelcome", 1);
            new MessageSender().sendText(event.groupId, "入群欢迎开启成功");
        }
        if (event.message.equals("关闭入群欢迎")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            settings.putLong(PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "switch", "openWelcome", 0);
            new MessageSender().sendText(event.groupId, "入群欢迎已关闭");
        }
        if (event.message.startsWith("设置入群文字")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            // Six characters are dropped because the command prefix is six characters long, so
            // "设置入群文字Hi" stores "Hi" and the bare command stores an empty text.
            String content = event.message.substring(6);
            RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "textMsg", content)
                    .sendText(event.groupId, "设置成功");
        }
        if (event.message.startsWith("删除入群文字")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            // Deletion stores an empty string, which sendWelcome treats as not set.
            RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "textMsg", "")
                    .sendText(event.groupId, "删除成功");
        }
        if (event.message.equals("设置入群卡片")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            pendingType = 2;
            // The key is group id and user id joined by "/", so a pending setup belongs only to
            // that sender in that group.
            pendingTargets.add(event.groupId + "/" + event.keyword);
            new MessageSender().sendText(event.groupId, "请发送需要设置的卡片，以卡片形式发送");
        }
        if (event.message.equals("删除入群卡片")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "cardMsg", "")
                    .sendText(event.groupId, "删除成功");
        }
        if (event.message.equals("设置入群图片")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            pendingType = 1;
            pendingTargets.add(event.groupId + "/" + event.keyword);
            new MessageSender().sendText(event.groupId, "请发送需要设置的图片");
        }
        if (event.message.equals("删除入群图片")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "picMsg", "")
                    .sendText(event.groupId, "删除成功");
        }
        if (event.message.equals("设置入群语音")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            pendingType = 3;
            pendingTargets.add(event.groupId + "/" + event.keyword);
            new MessageSender().sendText(event.groupId, "请发送需要设置的语音");
        }
        if (event.message.equals("删除入群语音")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "audioMsg", "")
                    .sendText(event.groupId, "删除成功");
        }
        if (event.message.equals("入群测试")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            sendWelcome(event.groupId, event.keyword);
        }
        if (event.message.equals("查看入群欢迎词")) {
            String result = settings.getString(PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "textMsg");
            // An empty stored text means none was set, so the reply shows the default banner that
            // sendWelcome falls back to.
            if (result.equals("")) {
                result = "您当前未设置入群欢迎词,初始欢迎词为:\n" +
                        "\n" +
                        "╔═╗╔═╗╔═╗╔═╗\n" +
                        "╟欢╢╟迎╢╟新╢╟人╢\n" +
                        "╚═╝╚═╝╚═╝╚═╝\n" +
                        "欢迎新人加入\n" +
                        "名称：[name] \n" +
                        "QQ号：[user] \n" +
                        "群号：[group] \n" +
                        "进群时间:[time]";
            }
            new MessageSender().sendText(event.groupId, TextJoiner.a("当前入群欢迎词为:\n", result));
        }
        if (event.message.equals("查看入群欢迎变量")) {
            new MessageSender().sendText(event.groupId, "[group] 群号\n[user] 账号\n[time] 时间\n [name] 在本群的昵称");
        }

        if (event.message.equals("开启入群禁言")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            settings.putLong(PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "switch", "openWelcome_shutup", 1);
            new MessageSender().sendText(event.groupId, "入群禁言开启成功");
        }
        if (event.message.equals("关闭入群禁言")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            settings.putLong(PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "switch", "openWelcome_shutup", 0);
            new MessageSender().sendText(event.groupId, "入群禁言关闭成功");
        }
        if (event.message.startsWith("设置入群禁言时间")) {
            if (!event.keyword.equals(HttpHelper.getId()) && !new SettingsDialog().isEnabled(event.groupId, "设置入群欢迎", "代管权限开关")) return;
            // The prefix is eight characters. parseInt only validates, and the original digits are
            // stored as a string. Given "设置入群禁言时间60", the value "60" is stored. Empty or
            // non-numeric input makes parseInt throw, so the failure message is sent instead.
            String content = event.message.substring(8);
            try {
                Integer.parseInt(content);
                settings.putString(event.groupId + "/welcome", "switch", "openWelcome_time", content);
                new MessageSender().sendText(event.groupId, "设置成功,当前入群禁言时间为:" + content + " 秒");
            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "设置失败，请输入纯数字形式");
            }
        }
        // This check runs on every message that passes the gates, including the set command
        // itself, which returns at the kind check unless it is already the awaited kind.
        if (pendingType != 0 && pendingTargets.contains(event.groupId + "/" + event.keyword)) {
            String content = event.message;
            switch (pendingType) {
                case 1:
                    // A message of the wrong kind returns without clearing the pair, so the
                    // handler keeps waiting for a picture from this sender.
                    if (event.kind != 3) return;
                    RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "picMsg", content)
                            .sendText(event.groupId, "入群欢迎图片设置成功");
                    break;
                case 2:
                    if (event.kind != 4) return;
                    RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "cardMsg", content)
                            .sendText(event.groupId, "入群欢迎卡片设置成功");
                    break;
                case 3:
                    if (event.kind != 5) return;
                    RequestHelper.putString(settings, PathBuilder.build(new StringBuilder(), event.groupId, "/welcome"), "sendMsg", "audioMsg", content)
                            .sendText(event.groupId, "入群欢迎语音设置成功");
                    break;
                default:
                    return;
            }
            // The pending state is reset only after a successful store, which also clears the type
            // for any other pairs still in the list.
            pendingType = 0;
            pendingTargets.remove(event.groupId + "/" + event.keyword);
        }
    }

    /**
     * Sends, in order, the card, picture, voice and text that are stored and not empty, and the
     * test command calls it with the sender as the new member. The mute step runs even when the
     * welcome switch is off.
     */
    public void sendWelcome(String groupId, String user) {
        if (settings.getInt(groupId + "/welcome", "switch", "openWelcome") == 1) {
            String cardMsg = settings.getString(groupId + "/welcome", "sendMsg", "cardMsg");
            if (!cardMsg.equals("")) {
                // Placeholders are filled only in the card and the text; the picture and voice
                // values are sent exactly as stored.
                cardMsg = fillPlaceholders(groupId, user, cardMsg);
                new MessageSender().sendCard(groupId, cardMsg);
            }
            String picMsg = settings.getString(groupId + "/welcome", "sendMsg", "picMsg");
            if (!picMsg.equals("")) {
                ImageSender.sendImage(groupId, picMsg);
            }

            String audioMsg = settings.getString(groupId + "/welcome", "sendMsg", "audioMsg");
            if (!audioMsg.equals("")) {
                new MessageSender().sendVoice(groupId, audioMsg);
            }

            String textMsg = settings.getString(groupId + "/welcome", "sendMsg", "textMsg");
            if (!textMsg.equals("")) {
                textMsg = fillPlaceholders(groupId, user, textMsg);
                new MessageSender().sendText(groupId, textMsg);
            } else if (picMsg.equals("") && cardMsg.equals("") && audioMsg.equals("")) {
                textMsg = fillPlaceholders(groupId, user, "╔═╗╔═╗╔═╗╔═╗\n" +
                        "╟欢╢╟迎╢╟新╢╟人╢\n" +
                        "╚═╝╚═╝╚═╝╚═╝\n" +
                        "欢迎新人加入\n" +
                        "名称：[name] \n" +
                        "QQ号：[user] \n" +
                        "群号：[group] \n" +
                        "进群时间:[time]");
                new MessageSender().sendText(groupId, textMsg);
            }
        }

        if (settings.getInt(groupId + "/welcome", "switch", "openWelcome_shutup") == 1) {
            int time = settings.getInt(groupId + "/welcome", "switch", "openWelcome_time");
            // A stored time of zero or less becomes 120 seconds; for example, a saved "-5" passes
            // the numeric check when set but mutes for 120 seconds here.
            if (time <= 0) {
                time = 120;
            }
            new HookBridge().mute(groupId, user, time);
            new MessageSender().sendText(groupId, TextFormatter.concat(user, "被禁言:", time, " 秒"));
        }
    }

    /**
     * Replaces every occurrence of each of the four placeholders. The time is the current local
     * time as month, day and 24-hour clock, and the member name is looked up through HookBridge on
     * each call, even when the content has no [name].
     */
    public String fillPlaceholders(String groupId, String user, String content) {
        return content.replace("[user]", user)
                .replace("[group]", groupId)
                .replace("[time]", new SimpleDateFormat("MM月dd日 HH:mm:ss").format(Calendar.getInstance().getTime()))
                .replace("[name]", new HookBridge().getMemberName(groupId, user));
    }
}
