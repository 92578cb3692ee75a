/*
 * Runs the self-service title feature: management commands turn a per-group switch on or off and
 * keep a per-group list of banned title words, and any member can ask for a title with 我要头衔. Both
 * sides use one DataStore. The switch is stored under path "switch", section group id, key
 * group_zztx_switch. Each banned word is a key set to 1 under path groupId + "/wjc", section
 * wjc_tx_list. A title request reads both before HookBridge sets the title.
 */
package app.command;

import app.callback.ResultCallback;
import app.format.StringFormatter;
import app.hook.HookBridge;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.storage.DataStore;

public class AvatarCommandHandler implements ResultCallback {
    public DataStore settingStore = new DataStore();

    @Override
    public void onResult(MessageEvent event) {
        // event.groupId群号   event.message群消息   event.keyword发送人QQ号  event.atList 被@的人的QQ号
        int result = settingStore.getInt(event.groupId, "代管列表", event.keyword);
        // Management commands pass only for a sender marked 1 in this group's 代管列表 while the
        // 代管权限开关 of 自助头衔设置 is on, or for the sender equal to HttpHelper.getId(). Anyone else can
        // reach only the 我要头衔 branch below.
        if ((result == 1 && (new app.settings.SettingsDialog().isEnabled(event.groupId, "自助头衔设置", "代管权限开关"))) || event.keyword.equals(HttpHelper.getId())) {
            if (event.message.equals("开启自助头衔")) {
                settingStore.putLong("switch", event.groupId, "group_zztx_switch", 1);
                new MessageSender().sendText(event.groupId, "自助头衔已开启," + "群友可以发送 我要头衔+内容 来获得头衔" + "\n" + "提示:(请在群荣誉中，把里面的内容都打开才可以正常使用)");
            }
            if (event.message.equals("关闭自助头衔")) {
                settingStore.putLong("switch", event.groupId, "group_zztx_switch", 0);
                new MessageSender().sendText(event.groupId, "自助头衔已关闭");
            }
            if (event.message.startsWith("添加头衔违禁词")) {
                // The command word is seven characters, so "添加头衔违禁词abc" stores "abc".
                String group_wjc_tx_list = event.message.substring(7);
                String[] keys = settingStore.getKeys(event.groupId + "/wjc", "wjc_tx_list");
                // The scan over stored keys only chooses the 该违禁词已存在 reply instead of writing the
                // word again.
                boolean flag = true;
                for (String key : keys) {
                    if (key.equals(group_wjc_tx_list)) {
                        new MessageSender().sendText(event.groupId, "该违禁词已存在");
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    settingStore.putLong(event.groupId + "/wjc", "wjc_tx_list", group_wjc_tx_list, 1);
                    new MessageSender().sendText(event.groupId, StringFormatter.format("违禁词:", group_wjc_tx_list, " " + "\n" + "添加成功"));
                }
            }
            if (event.message.startsWith("删除头衔违禁词")) {
                String group_wjc_tx_delete_list = event.message.substring(7);
                String[] keys = settingStore.getKeys(event.groupId + "/wjc", "wjc_tx_list");
                boolean flag = true;
                for (String key : keys) {
                    if (key.equals(group_wjc_tx_delete_list)) {
                        flag = false;
                        // Removal happens only when the word is among the stored keys, so an
                        // unknown word falls through to the 未查询到该违禁词 reply.
                        settingStore.removeField(event.groupId + "/wjc", "wjc_tx_list", group_wjc_tx_delete_list);
                        new MessageSender().sendText(event.groupId, StringFormatter.format("违禁词:", group_wjc_tx_delete_list, " " + "\n" + "已成功删除"));

                        break;
                    }
                }
                if (flag) {
                    new MessageSender().sendText(event.groupId, "未查询到该违禁词");
                }
            }
            if (event.message.equals("头衔违禁词列表")) {
                String mute_words_list = "当前违禁词有:" + "\n";
                String[] keys = settingStore.getKeys(event.groupId + "/wjc", "wjc_tx_list");
                if (keys.length != 0) {
                    for (int i = 0; i < keys.length; i++) {
                        // 序号从1开始
                        mute_words_list = mute_words_list + (i + 1) + "、" + keys[i] + "\n";
                    }
                } else {
                    // An empty key array replaces the whole text, header included.
                    mute_words_list = "当前并没有设置违禁词哦";
                }
                new MessageSender().sendText(event.groupId, mute_words_list);

            }
        }

        // Requests are not behind the management check above, so any sender may ask, but nothing
        // happens unless the group switch reads 1.
        if (event.message.startsWith("我要头衔")) {
            int group_zztx_switch = settingStore.getInt("switch", event.groupId, "group_zztx_switch");
            if (group_zztx_switch == 1) {
                // 头衔开启
                String group_wjc_tx_apply = event.message.substring(4);
                boolean flag = true;
                String[] keys = settingStore.getKeys(event.groupId + "/wjc", "wjc_tx_list");
                for (String key : keys) {
                    if (key.equals(group_wjc_tx_apply)) {
                        new MessageSender().sendText(event.groupId, "设置失败" + "\n" + "检测到您想要的头衔为违禁词!", event.keyword);
                        flag = false;
                        break;
                    }
                }

                if (flag) {
                    // 前往设置头衔
                    HookBridge hookBridge = new HookBridge();
                    // The title is applied to the sender (event.keyword), never to members in
                    // atList.
                    hookBridge.setSpecialTitle(event.groupId, event.keyword, group_wjc_tx_apply);

                }
            }
        }

    }
}
