/*
 * Handles being mentioned in a group. The sender matching HttpHelper.getId() configures per-group
 * replies by command, and any message whose at-list includes that id triggers those replies. Reply
 * text and mute duration are stored under the key groupId + "/atcl", section "hfy". Picture, card
 * and voice replies are captured in two steps through the static pending fields: a set command
 * records the awaited type and group, and a later event of the matching kind in that group stores
 * its message and clears the type. handleAtReplies reads the stored values back, each behind its
 * own switch.
 */
package app.command;

import android.app.Activity;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DataStore;
import app.storage.DensityUtil;
import app.util.DurationParser;

public class AtHandler implements ResultCallback {

    /**
     * onResult and handleAtReplies both use this instance, so every stored reply value goes
     * through it.
     */
    public DataStore store = new DataStore();
    
    // Reply type awaited from the owner: 0 none, 1 picture, 2 card, 3 voice
    public static int pendingReplyType;
    // The group the awaited reply is for
    public static String pendingReplyGroup;

    @Override
    public void onResult(final MentionHooks.MessageEvent event) {
        // Nothing runs, including the at-list replies, unless "艾特处理" is on in "功能开关" for the
        // group.
        if (!new SettingsDialog().isEnabled(event.groupId, "艾特处理", "功能开关")) return;

        if (event.keyword.equals(HttpHelper.getId())) {
            if (event.message.startsWith("设置文字回复语")) {
                // The prefix "设置文字回复语" is 7 characters, so substring(7) keeps only what follows
                // it. A bare prefix stores an empty string.
                String text = event.message.substring(7);
                // The text goes to putString under "hfy_text", and the confirmation is sent
                // through the object it returns.
                RequestHelper.putString(store, event.groupId + "/atcl", "hfy", "hfy_text", text)
                    .sendText(event.groupId, "设置成功 回复内容:\n" + text, new String[0]);
            }

            if (event.message.equals("设置回复语音")) {
                // These fields are static, so one pending request is shared by every AtHandler
                // instance. A later set command in any group replaces both the type and the group.
                pendingReplyType = 3;
                pendingReplyGroup = event.groupId;
                new MessageSender().sendText(event.groupId, "请发送需要设置的语音", new String[0]);
            }

            if (event.message.equals("设置回复卡片")) {
                pendingReplyType = 2;
                pendingReplyGroup = event.groupId;
                new MessageSender().sendText(event.groupId, "请发送需要设置的卡片", new String[0]);
            }

            if (event.message.equals("设置回复图片")) {
                pendingReplyType = 1;
                pendingReplyGroup = event.groupId;
                new MessageSender().sendText(event.groupId, "请发送需要设置的图片", new String[0]);
            }

            if (event.message.startsWith("设置艾特禁言时间")) {
                // The prefix is 8 characters. The remainder is stored as typed in "shutUp" and is
                // parsed only when a mute runs.
                String arg = event.message.substring(8);
                RequestHelper.putString(store, event.groupId + "/atcl", "hfy", "shutUp", arg)
                    .sendText(event.groupId, "设置成功 当前设置的禁言时间为:\n" + arg, new String[0]);
            }

            if (event.message.equals("设置艾特处理")) {
                Activity activity = DensityUtil.currentActivity();
                
                // Android views must be built on the main thread, so the dialog is created inside
                // runOnUiThread. currentActivity is called again there to get the activity current
                // at that moment.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsDialog dlg = new SettingsDialog(DensityUtil.currentActivity());
                        dlg.groupId = event.groupId;
                        dlg.addSection("艾特处理设置");
                        dlg.show();
                    }
                });
            }

            // This runs after the setter commands on the same event, so a setter message is
            // checked here too. A message is stored only if its kind matches the awaited type.
            int type = pendingReplyType;
            // Store the next message of the awaited type in that group as the reply content
            if (type != 0 && event.groupId.equals(pendingReplyGroup)) {
                // Type 1 needs kind 3, type 2 needs kind 4 and type 3 needs kind 5. For example,
                // after "设置回复图片" the type is 1, so a kind-3 event in that group is stored as
                // "pic_text" and the type returns to 0.
                switch (type) {
                    case 1:
                        // A non-matching kind leaves the request pending rather than cancelling
                        // it.
                        if (event.kind == 3) {
                            RequestHelper.putString(store, event.groupId + "/atcl", "hfy", "pic_text", event.message)
                                .sendText(event.groupId, "回复图片设置成功", new String[0]);
                            pendingReplyType = 0;
                        }
                        break;
                    case 2:
                        if (event.kind == 4) {
                            RequestHelper.putString(store, event.groupId + "/atcl", "hfy", "card_text", event.message)
                                .sendText(event.groupId, "回复卡片设置成功", new String[0]);
                            pendingReplyType = 0;
                        }
                        break;
                    case 3:
                        if (event.kind == 5) {
                            RequestHelper.putString(store, event.groupId + "/atcl", "hfy", "voice_text", event.message)
                                .sendText(event.groupId, "回复语音设置成功", new String[0]);
                            pendingReplyType = 0;
                        }
                        break;
                }
            }

            if (event.message.equals("艾特测试")) {
                // keyword equals HttpHelper.getId() in this path, so an enabled mute targets that
                // id itself.
                handleAtReplies(event.groupId, event.keyword);
            }
        }

        // This check also covers the owner's own messages. A message that says "艾特测试" and also
        // mentions that id runs handleAtReplies twice.
        if (event.atList.contains(HttpHelper.getId())) {
            handleAtReplies(event.groupId, event.keyword);
        }
    }

    public void handleAtReplies(String groupId, String keyword) {
        // The five replies are independent switches in "艾特处理设置", so any combination can fire, in
        // the order text, voice, card, picture, mute.
        if (new SettingsDialog().isEnabled(groupId, "艾特文字回复", "艾特处理设置")) {
            String text = store.getString(groupId + "/atcl", "hfy", "hfy_text");
            new MessageSender().sendText(groupId, text, new String[0]);
        }

        if (new SettingsDialog().isEnabled(groupId, "艾特语音回复", "艾特处理设置")) {
            String voiceText = store.getString(groupId + "/atcl", "hfy", "voice_text");
            new MessageSender().sendVoice(groupId, voiceText);
        }

        if (new SettingsDialog().isEnabled(groupId, "艾特卡片回复", "艾特处理设置")) {
            String cardText = store.getString(groupId + "/atcl", "hfy", "card_text");
            new MessageSender().sendCard(groupId, cardText);
        }

        if (new SettingsDialog().isEnabled(groupId, "艾特图片回复", "艾特处理设置")) {
            String imgUrl = store.getString(groupId + "/atcl", "hfy", "pic_text");
            ImageSender.sendImage(groupId, imgUrl);
        }

        if (new SettingsDialog().isEnabled(groupId, "艾特禁言", "艾特处理设置")) {
            String timeStr = store.getString(groupId + "/atcl", "hfy", "shutUp");
            // DurationParser turns the stored text into a number. That number and keyword are
            // passed to HookBridge.mute.
            long seconds = new DurationParser(4).parse(timeStr);
            new HookBridge().mute(groupId, keyword, seconds);
        }
    }
}
