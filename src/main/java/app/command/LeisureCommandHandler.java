/*
 * Answers leisure commands in a group and keeps a short-lived search session per sender, so that a
 * bare one- or two-digit reply can pick a result. onResult first checks the group's 休闲系统 switch
 * and the menu restriction, then tries each command prefix in turn. The four searches store a
 * SearchSession in the shared static map and return, and a later number within 60 seconds is
 * resolved either from the stored results (kind 1) or by querying the service again with the kept
 * keyword (kinds 2, 4 and 5). The horoscope and valuation commands reply directly and keep no
 * state.
 */
package app.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ResultCallback;
import app.config.ApiConfig;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.state.MessageTemplates;
import app.storage.DataStore;

/**
 * Handles the leisure commands (searches, horoscope, valuations) and numeric replies that pick an
 * item from the sender's latest search.
 */
public class LeisureCommandHandler implements ResultCallback {

        /**
         * One HttpHelper per handler instance, used for every request this handler makes.
         */
        public HttpHelper http = new HttpHelper(3);

        /**
         * One pending search per sender, keyed by sender id; a new search replaces the older one.
         * Static, so all handler instances share it.
         */
        public static HashMap<String, SearchSession> sessions = new HashMap<>();

        public LeisureCommandHandler() {
            new DataStore();
        }

        @Override
        public void onResult(MentionHooks.MessageEvent event) {
            // Local copies of the event fields; qq is the sender's uin, and time is in seconds,
            // which the 60-second check below relies on.
            String rawMessageCopy = event.message;
            String groupUin = event.groupId;
            String qq = event.keyword;
            ArrayList<String> atList = event.atList;
            long time = event.timestamp;

            // When the leisure feature is switched off for the group, nothing below runs.
            if (!new SettingsDialog().isEnabled(event.groupId, "休闲系统", "功能开关")) return;
            // 菜单限制开启时, 只响应机器人本人或有权限的代管
            if (new SettingsDialog().isEnabled(event.groupId, "菜单限制", "功能开关") && !event.keyword.equals(HttpHelper.getId())) {
                // Under menu restriction, anyone but the bot itself needs both a delegate entry of
                // 1 and the override permission.
                if (new DataStore().getInt(event.groupId, "代管列表", event.keyword) != 1) {
                    return;
                }
                if (!new SettingsDialog().isEnabled(event.groupId, "无视菜单限制", "代管权限开关")) {
                    return;
                }
            }

            if (rawMessageCopy.startsWith("看动漫")) {
                // Drops the three-character command prefix and all spaces, e.g. "看动漫 海 贼" becomes
                // "海贼".
                String aa = rawMessageCopy.substring(3);
                aa = aa.replace(" ", "");
                // The check runs after spaces are removed, so "看动漫   " counts as empty.
                if (aa.equals("")) {
                    new MessageSender().sendText(groupUin, "请输入要搜索的动漫名称", new String[0]);
                    return;
                }
                String s = http.fetchText("http://203.0.113.10:11234/ssszz.php?top=10&q=" + aa + "&dect=0");

                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                // Numbering starts at 1, so reply "3" maps to list index 2.
                int i = 0;
                String res = "";
                try {
                    // A response that is not a JSON array, or an item lacking title, lianzaijs,
                    // thumb or url, throws JSONException and ends in 接口失效 with no session saved.
                    JSONArray array = new JSONArray(s);
                    // With no results no session is saved, and the sender's previous session stays
                    // in place.
                    if (array.length() == 0) {
                        MessageTemplates.deliver(event, "搜索不到与:" + aa + " 相关内容", new String[0], "", new String[0]);
                        return;
                    }
                    for (int ii = 0; ii < array.length(); ii++) {
                        JSONObject obj = array.getJSONObject(ii);
                        HashMap<String, String> map = new HashMap();
                        i += 1;
                        // E.g. a first item titled X with lianzaijs 12 adds the line "1、X
                        // 连载至:12集".
                        res = res + i + "、" + obj.getString("title") + " 连载至:" + obj.getString("lianzaijs") + "集\n";
                        map.put("title", obj.getString("title"));
                        map.put("img", obj.getString("thumb"));
                        // The stored address is the item's url field with a fixed host put in
                        // front of it.
                        map.put("url", "http://agedm1.com" + obj.getString("url"));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new MessageSender().sendText(groupUin, "接口失效", new String[0]);
                    return;
                }
                // The session is saved only after the whole array has been read, so a failure
                // midway leaves the previous session untouched.
                SearchSession searchSession = new SearchSession();
                searchSession.keyword = aa;
                // Kind 1 keeps results locally; kinds 2, 4 and 5 keep only the keyword and query
                // the service again on reply.
                searchSession.kind = 1;
                searchSession.timestamp = time;
                searchSession.results = list;
                // Keyed by sender uin alone, not by group, so a number sent in another group
                // within the time limit picks from this search.
                sessions.put(qq, searchSession);
                MessageTemplates.deliver(event, res, new String[0], "", new String[0]);
                return;
            }

            if (rawMessageCopy.startsWith("看漫画")) {
                // Same prefix handling as 看动漫: the three-character command is dropped and all
                // spaces are removed.
                String aa = rawMessageCopy.substring(3);
                aa = aa.replace(" ", "");
                if (aa.equals("")) {
                    new MessageSender().sendText(groupUin, "请输入要搜索的漫画名称", new String[0]);
                    return;
                }

                // Rewrites the service's selection hint so users send the bare number handled by
                // the numeric-reply branch.
                String s = http.fetchText(ApiConfig.baseUrl + "/api/comlc.php?msg=" + aa).replace("提示：发送以上序号选择，例：选腾讯漫画 1", "提示:请直接发送序号即可");
                // Kind 2 keeps no results, and the session is saved whatever the service answered,
                // even an error text.
                SearchSession searchSession = new SearchSession();
                searchSession.keyword = aa;
                searchSession.kind = 2;
                searchSession.timestamp = time;
                sessions.put(qq, searchSession);
                MessageTemplates.deliver(event, s, new String[0], "", new String[0]);
                return;
            }

            if (rawMessageCopy.startsWith("看b站")) {
                String aa = rawMessageCopy.substring(3);
                aa = aa.replace(" ", "");
                if (aa.equals("")) {
                    new MessageSender().sendText(groupUin, "请输入要搜索的内容", new String[0]);
                    return;
                }
                String s = http.fetchText(ApiConfig.baseUrl + "/api/bilibili.php?msg=" + aa);
                SearchSession searchSession = new SearchSession();
                searchSession.keyword = aa;
                // Kind 4 also keeps only the keyword; the service's reply is relayed as received.
                searchSession.kind = 4;
                searchSession.timestamp = time;
                sessions.put(qq, searchSession);
                MessageTemplates.deliver(event, s, new String[0], "", new String[0]);
                return;
            }

            if (rawMessageCopy.startsWith("看快手")) {
                String aa = rawMessageCopy.substring(3);
                aa = aa.replace(" ", "");
                if (aa.equals("")) {
                    new MessageSender().sendText(groupUin, "请输入要搜索的内容", new String[0]);
                    return;
                }
                String s = http.fetchText("http://video-api.example/API/video/ks_Search.php?msg=" + aa);
                SearchSession searchSession = new SearchSession();
                searchSession.keyword = aa;
                // Kind 5 uses a separate service whose answer to a pick is JSON, unlike kinds 2
                // and 4.
                searchSession.kind = 5;
                searchSession.timestamp = time;
                sessions.put(qq, searchSession);
                MessageTemplates.deliver(event, s, new String[0], "", new String[0]);
                return;
            }

            // 序号回复, 搜索结果 60 秒内有效
            if ((rawMessageCopy.length() == 1 && rawMessageCopy.matches("^\\d")) || rawMessageCopy.length() == 2 && rawMessageCopy.matches("^\\d{2}")) {
                // A successful pick keeps the session, so other numbers can be chosen until it
                // expires.
                if (!sessions.containsKey(qq)) {
                    return;
                }
                SearchSession session = sessions.get(qq);
                // An expired session is removed only when a reply arrives after the limit.
                if (time - session.timestamp > 60) {
                    // Expiry compares event timestamps: after a search at 1000, a reply at 1061
                    // (61 > 60) removes the session, while one at 1060 still picks.
                    sessions.remove(qq);
                    return;
                }
                // A number outside the kept results picks nothing.
                if (session.kind == 1 && (Integer.parseInt(rawMessageCopy) < 1 || Integer.parseInt(rawMessageCopy) > session.results.size())) {
                    return;
                }
                if (session.kind == 1) {
                    // Reply "3" reads index 2; the range check above keeps the index inside the
                    // list.
                    HashMap<String, String> result = session.results.get(Integer.parseInt(rawMessageCopy) - 1);
                    String url = new StringBuilder("名字:").append(result.get("title")).append("\n图片:").append(result.get("img")).append("\n地址:").append(result.get("url")).toString();
                    MessageTemplates.deliver(event, url, new String[]{result.get("title"), result.get("img"), result.get("url")}, "", new String[0]);
                }

                if (session.kind == 2) {
                    // The number is sent as parameter b with the stored keyword; kinds 2, 4 and 5
                    // accept any one or two digits, e.g. "0" or "99", and leave it to the service.
                    String s = http.fetchText(ApiConfig.baseUrl + "/api/comlc.php?msg=" + session.keyword + "&b=" + rawMessageCopy);
                    // An answer without its labels can't be cut into image and link.
                    if (!s.contains("img") || !s.contains("漫画名") || !s.contains("漫画链接")) {
                        new MessageSender().sendText(event.groupId, "接口失效", new String[0]);
                        return;
                    }
                    // The image starts four characters after "img" and ends two characters before
                    // the name label.
                    String a = s.substring(s.indexOf("img") + 4, s.indexOf("漫画名") - 2);
                    // The link is the rest of the response, starting five characters after the
                    // 漫画链接 label; e.g. a label at index 40 makes the link start at 45.
                    String b = s.substring(s.indexOf("漫画链接") + 5);
                    String url = ("名字:" + session.keyword + "\n图片:" + a + "\n地址:" + b);
                    // The name shown is the stored search keyword, not a title taken from the
                    // service's answer.
                    MessageTemplates.deliver(event, url, new String[]{session.keyword, a, b}, "", new String[0]);
                }

                if (session.kind == 4) {
                    String s = http.fetchText(ApiConfig.baseUrl + "/api/bilibili.php?msg=" + session.keyword + "&b=" + rawMessageCopy);
                    // An answer without its labels can't be cut into image and link.
                    if (!s.contains("img") || !s.contains("哔哩名") || !s.contains("观看网址")) {
                        new MessageSender().sendText(event.groupId, "接口失效", new String[0]);
                        return;
                    }
                    // The link is everything from five characters after its label to the end of
                    // the response.
                    String b = s.substring(s.indexOf("观看网址") + 5);
                    // Same cut as kind 2, bounded by the 哔哩名 label instead of 漫画名.
                    String a = s.substring(s.indexOf("img") + 4, s.indexOf("哔哩名") - 2);
                    String url = ("名字:" + session.keyword + "\n图片:" + a + "\n地址:" + b);
                    MessageTemplates.deliver(event, url, new String[]{session.keyword, a, b}, "", new String[0]);
                }

                if (session.kind == 5) {
                    try {
                        // Any failure, whether from the request or a missing bt, sp, tp or yh key,
                        // is caught below and answered with 接口失效.
                        String s = http.fetchText("http://video-api.example/API/video/ks_Search.php?msg=" + session.keyword + "&n=" + rawMessageCopy);
                        JSONObject object = new JSONObject(s);
                        String bt = object.getString("bt");
                        String sp = object.getString("sp");
                        String tp = object.getString("tp");
                        String yh = object.getString("yh");
                        // Sent as plain text through MessageSender, not through MessageTemplates
                        // like the other kinds.
                        new MessageSender().sendText(groupUin, "标题:" + bt + "\n用户:" + yh + "\n视频链接:" + sp + "\n封面链接:" + tp, new String[0]);
                    } catch (Exception e) {
                        new MessageSender().sendText(event.groupId, "接口失效", new String[0]);
                    }
                }
            }

            // No return follows; the later prefixes cannot match the same message, so at most one
            // of these branches runs.
            if (rawMessageCopy.startsWith("星座")) {
                // Drops the two-character 星座 prefix and all spaces before querying.
                String aa = rawMessageCopy.substring(2);
                aa = aa.replace(" ", "");
                if (aa.equals("")) {
                    new MessageSender().sendText(groupUin, "请输入需要查看的星座", new String[0]);
                    return;
                }
                String s = http.fetchText("http://constellation-api.example/api/conste.php?msg=" + aa);
                // The service's answer is relayed without any check.
                MessageTemplates.deliver(event, s, new String[0], "", new String[0]);
            }

            if (rawMessageCopy.startsWith("QQ估价")) {
                // Drops the four-character prefix; unlike the searches, spaces are kept.
                String aa = rawMessageCopy.substring(4);
                // The image address is built from whatever follows QQ估价; e.g. "QQ估价12345" requests
                // 12345.jpg.
                new MessageSender().sendPicture(groupUin, "https://c.51240.com/temp/qqjiazhi/" + aa + ".jpg");
            }

            if (rawMessageCopy.startsWith("估价@")) {
                // Sends one image per mentioned user; with no mentions nothing is sent.
                for (Object o : atList) {
                    // Each mentioned uin names its own image file.
                    new MessageSender().sendPicture(groupUin, "https://c.51240.com/temp/qqjiazhi/" + o + ".jpg");
                }
            }

        }


        /**
         * One user's pending search: the keyword, the event time in seconds of the search, the
         * kind (1, 2, 4 or 5) and, for kind 1, the parsed results.
         */
        public static class SearchSession {
            public String keyword;
            public long timestamp;
            public int kind;
            /**
             * Stays null for kinds 2, 4 and 5; only kind 1 reads it.
             */
            public List<HashMap<String, String>> results;
        }

}
