/*
 * Answers a fixed set of exact-match text commands in a group by fetching text over HTTP and
 * passing it to MessageTemplates.deliver. onResult first runs the gate checks, then compares the
 * message against each command in turn. Every check uses equals, so at most one command fires per
 * event. Some endpoints are fixed URLs and the rest are built from ApiConfig.baseUrl, which is
 * read when the command runs.
 */
package app.command;

import app.callback.ResultCallback;
import app.config.ApiConfig;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.state.MessageTemplates;
import app.storage.DataStore;

public class ApiReplyHandler implements ResultCallback {

    /**
     * One HttpHelper, created with the argument 3, is shared by every command branch of this
     * handler instance.
     */
    public HttpHelper httpClient = new HttpHelper(3);

    @Override
    public void onResult(final MentionHooks.MessageEvent event) {
        // Returns with no reply unless the "词条系统" switch in "功能开关" is on for this group.
        boolean isEnabled = new SettingsDialog().isEnabled(event.groupId, "词条系统", "功能开关");
        if (isEnabled) {
            boolean useLimit = new SettingsDialog().isEnabled(event.groupId, "菜单限制", "功能开关");
            // With "菜单限制" on, a sender other than HttpHelper.getId() passes only if their "代管列表"
            // entry in this group is 1 and "无视菜单限制" under "代管权限开关" is also on. Failing either
            // check ends the call.
            if (useLimit) {
                if (!event.keyword.equals(HttpHelper.getId())) {
                    DataStore store = new DataStore();
                    boolean isAdmin = store.getInt(event.groupId, "代管列表", event.keyword) == 1;
                    if (!isAdmin || !new SettingsDialog().isEnabled(event.groupId, "无视菜单限制", "代管权限开关")) {
                        return;
                    }
                }
            }
        } else {
            return;
        }

        // Matching uses equals, so surrounding spaces or extra text make a message match none of
        // these commands.
        if (event.message.equals("彩虹屁")) {
            HttpHelper helper = this.httpClient;
            // Every branch calls deliver the same way: the fetched text, empty arrays and an empty
            // string.
            MessageTemplates.deliver(event, helper.fetchText("https://chp.shadiao.app/api.php"), new String[0], "", new String[0]);
        }

        if (event.message.equals("舔狗日记")) {
            HttpHelper helper = this.httpClient;
            MessageTemplates.deliver(event, helper.fetchText("https://cloud.qqshabi.cn/api/tiangou/api.php"), new String[0], "", new String[0]);
        }

        if (event.message.equals("随机诗句")) {
            HttpHelper helper = this.httpClient;
            MessageTemplates.deliver(event, helper.fetchText("http://xiaobai.klizi.cn/API/other/sjsc.php"), new String[0], "", new String[0]);
        }

        if (event.message.equals("人生话语")) {
            HttpHelper helper = this.httpClient;
            String configApi = ApiConfig.baseUrl;
            String url = configApi + "/api/rshy.php";
            String res = helper.fetchText(url);
            MessageTemplates.deliver(event, res, new String[0], "", new String[0]);
        }

        if (event.message.equals("土味情话")) {
            HttpHelper helper = this.httpClient;
            String configApi = ApiConfig.baseUrl;
            String url = configApi + "/api/qinghua.php";
            String res = helper.fetchText(url);
            MessageTemplates.deliver(event, res, new String[0], "", new String[0]);
        }

        if (event.message.equals("毒鸡汤")) {
            HttpHelper helper = this.httpClient;
            String configApi = ApiConfig.baseUrl;
            String url = configApi + "/api/dujitang.php";
            String res = helper.fetchText(url);
            MessageTemplates.deliver(event, res, new String[0], "", new String[0]);
        }

        if (event.message.equals("来个笑话")) {
            HttpHelper helper = this.httpClient;
            String configApi = ApiConfig.baseUrl;
            String url = configApi + "/api/qwxh.php";
            String res = helper.fetchText(url);
            MessageTemplates.deliver(event, res, new String[0], "", new String[0]);
        }

        if (event.message.equals("网易乐评")) {
            HttpHelper helper = this.httpClient;
            MessageTemplates.deliver(event, helper.fetchText("http://xiaobai.klizi.cn/API/other/wyrp.php?data=&lx=text"), new String[0], "", new String[0]);
        }

        if (event.message.equals("伤感语录")) {
            HttpHelper helper = this.httpClient;
            String configApi = ApiConfig.baseUrl;
            String url = configApi + "/api/qianming.php";
            String res = helper.fetchText(url);
            MessageTemplates.deliver(event, res, new String[0], "", new String[0]);
        }

        if (event.message.equals("随机一言")) {
            // Only this command catches failures: if fetching or delivering throws, the group gets
            // "接口失效" instead. An exception from any other branch leaves onResult.
            try {
                HttpHelper helper = this.httpClient;
                String configApi = ApiConfig.baseUrl;
                String url = configApi + "/api/sjtp.php";
                String res = helper.fetchText(url);
                MessageTemplates.deliver(event, res, new String[0], "", new String[0]);
            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "接口失效", new String[0]);
            }
        }

        if (event.message.equals("历史上的今天")) {
            HttpHelper helper = this.httpClient;
            MessageTemplates.deliver(event, helper.fetchText("http://xiaobai.klizi.cn/API/other/ls.php?data=&id="), new String[0], "", new String[0]);
        }
    }
}
