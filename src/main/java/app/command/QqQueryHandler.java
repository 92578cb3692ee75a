/*
 * Turns picture commands into image replies. Each command is a text prefix followed by a typed
 * value or by mentions, and the picture URL carries that value as the qq parameter. Every command
 * has two branches: one for a typed suffix, and one for the prefix plus '@' that sends one picture
 * per entry in event.atList. No prefix here begins another, and the '@' test keeps the two
 * branches of a command apart, so at most one branch runs per message. Some endpoints hang off
 * ApiConfig.baseUrl; the rest are fixed URLs.
 */
package app.command;

import app.callback.ResultCallback;
import app.config.ApiConfig;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DataStore;

public class QqQueryHandler implements ResultCallback {

    @Override
    public void onResult(final MentionHooks.MessageEvent event) {
        // The "表情制作" switch gates the whole handler.
        if (!new SettingsDialog().isEnabled(event.groupId, "表情制作", "功能开关")) return;

        // With "菜单限制" on, only HttpHelper.getId(), or a "代管列表" member while "无视菜单限制" is enabled,
        // continues past this point.
        if (new SettingsDialog().isEnabled(event.groupId, "菜单限制", "功能开关")) {
            if (!event.keyword.equals(HttpHelper.getId())) {
                if (new DataStore().getInt(event.groupId, "代管列表", event.keyword) != 1 || 
                    !new SettingsDialog().isEnabled(event.groupId, "无视菜单限制", "代管权限开关")) {
                    return;
                }
            }
        }

        // This is read once per event, so every baseUrl endpoint below uses the same value for
        // this message.
        String dynamicBase = ApiConfig.baseUrl;

        // The prefix is 3 characters, so charAt(3) is the first character after it. "看电影12345"
        // sends qq=12345, while "看电影@..." is left to the at-list branch and "看电影" alone sends
        // nothing.
        if (event.message.startsWith("看电影") && event.message.length() > 3 && event.message.charAt(3) != '@') {
            // Any exception from building or sending the picture is discarded here; the '@' loops
            // have no such guard.
            try {
                String qq = event.message.substring(3);
                // The suffix is appended exactly as typed, with no trimming or encoding, so any
                // space after the prefix ends up in the URL.
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/kan.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("看电影@")) {
            // Each id in atList gets its own picture, in list order. An empty list sends nothing,
            // and text after the '@' is not used.
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/kan.php?qq=" + atQq);
            }
        }

        // The prefix has 2 characters: "地图12345" gives zgdt.php?qq=12345, and "地图" alone is
        // skipped by the length test.
        if (event.message.startsWith("地图") && event.message.length() > 2 && event.message.charAt(2) != '@') {
            try {
                String qq = event.message.substring(2);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/zgdt.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("地图@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/zgdt.php?qq=" + atQq);
            }
        }

        // With a single-character prefix the suffix starts at index 1. "爬" alone has length 1 and
        // is skipped.
        if (event.message.startsWith("爬") && event.message.length() > 1 && event.message.charAt(1) != '@') {
            try {
                String qq = event.message.substring(1);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/pa.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("爬@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/pa.php?qq=" + atQq);
            }
        }

        // This command uses lieshou.php; "猎手" below uses lieshou2.php.
        if (event.message.startsWith("摸") && event.message.length() > 1 && event.message.charAt(1) != '@') {
            try {
                String qq = event.message.substring(1);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/lieshou.php?qq=" + qq);
            } catch (Exception e) {}
        }

        // As with each '@' branch, this runs only when the character right after the prefix is
        // '@'. A mention placed later in the message goes to the suffix branch instead.
        if (event.message.startsWith("摸@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/lieshou.php?qq=" + atQq);
            }
        }

        if (event.message.startsWith("猎手") && event.message.length() > 2 && event.message.charAt(2) != '@') {
            try {
                String qq = event.message.substring(2);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/lieshou2.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("猎手@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/lieshou2.php?qq=" + atQq);
            }
        }

        // "教你做事" is 4 characters, so both the '@' test and the substring use index 4.
        if (event.message.startsWith("教你做事") && event.message.length() > 4 && event.message.charAt(4) != '@') {
            try {
                String qq = event.message.substring(4);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/jnzs.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("教你做事@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/jnzs.php?qq=" + atQq);
            }
        }

        // "羡慕12345" sends xianmu.php?qq=12345.
        if (event.message.startsWith("羡慕") && event.message.length() > 2 && event.message.charAt(2) != '@') {
            try {
                String qq = event.message.substring(2);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/xianmu.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("羡慕@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/xianmu.php?qq=" + atQq);
            }
        }

        // This is another single-character prefix, checked at index 1 like "爬" and "摸".
        if (event.message.startsWith("举") && event.message.length() > 1 && event.message.charAt(1) != '@') {
            try {
                String qq = event.message.substring(1);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/ju.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("举@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/ju.php?qq=" + atQq);
            }
        }

        // "滚出12345" sends gun.php?qq=12345; the suffix starts at index 2.
        if (event.message.startsWith("滚出") && event.message.length() > 2 && event.message.charAt(2) != '@') {
            try {
                String qq = event.message.substring(2);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/gun.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("滚出@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/gun.php?qq=" + atQq);
            }
        }

        // This 3-character prefix follows the same index rule as "看电影".
        if (event.message.startsWith("抱着哭") && event.message.length() > 3 && event.message.charAt(3) != '@') {
            try {
                String qq = event.message.substring(3);
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/bao.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("抱着哭@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, dynamicBase + "/api/bao.php?qq=" + atQq);
            }
        }

        // The remaining endpoints are fixed URLs rather than ApiConfig.baseUrl, so a change to
        // baseUrl does not reach them.
        if (event.message.startsWith("单身狗") && event.message.length() > 3 && event.message.charAt(3) != '@') {
            try {
                String qq = event.message.substring(3);
                new MessageSender().sendPicture(event.groupId, "http://xiaobapi.top/api/xb/api/single_idcard.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("单身狗@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, "http://xiaobapi.top/api/xb/api/single_idcard.php?qq=" + atQq);
            }
        }

        // "心碎" has 2 characters, so "心碎@" goes to the loop below instead.
        if (event.message.startsWith("心碎") && event.message.length() > 2 && event.message.charAt(2) != '@') {
            try {
                String qq = event.message.substring(2);
                new MessageSender().sendPicture(event.groupId, "https://xiaobapi.top/api/xb/api/xinsuisui.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("心碎@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, "https://xiaobapi.top/api/xb/api/xinsuisui.php?qq=" + atQq);
            }
        }

        // "群最帅12345" sends zuishuai.php?qq=12345.
        if (event.message.startsWith("群最帅") && event.message.length() > 3 && event.message.charAt(3) != '@') {
            try {
                String qq = event.message.substring(3);
                new MessageSender().sendPicture(event.groupId, "https://xiaobapi.top/api/xb/api/zuishuai.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("群最帅@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, "https://xiaobapi.top/api/xb/api/zuishuai.php?qq=" + atQq);
            }
        }

        // 2-character prefix; the suffix starts at index 2.
        if (event.message.startsWith("偷瞄") && event.message.length() > 2 && event.message.charAt(2) != '@') {
            try {
                String qq = event.message.substring(2);
                new MessageSender().sendPicture(event.groupId, "https://xiaobapi.top/api/xb/api/toumiao.php?qq=" + qq);
            } catch (Exception e) {}
        }

        if (event.message.startsWith("偷瞄@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, "https://xiaobapi.top/api/xb/api/toumiao.php?qq=" + atQq);
            }
        }

        // The last pair also uses a fixed URL and follows the same 3-character index rule.
        if (event.message.startsWith("处对象") && event.message.length() > 3 && event.message.charAt(3) != '@') {
            try {
                String qq = event.message.substring(3);
                new MessageSender().sendPicture(event.groupId, "http://api.klizi.cn/API/ce/xie.php?qq=" + qq);
            } catch (Exception e) {}
        }

        // One picture is sent for each mentioned id.
        if (event.message.startsWith("处对象@")) {
            for (String atQq : event.atList) {
                new MessageSender().sendPicture(event.groupId, "http://api.klizi.cn/API/ce/xie.php?qq=" + atQq);
            }
        }
    }
}
