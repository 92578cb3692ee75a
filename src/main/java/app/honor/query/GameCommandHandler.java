/*
 * Answers chat commands that fetch game data: a hero list, news lists by category, season lists,
 * and hero voice lines. Each list command numbers its entries from 1, replies with the numbered
 * text, and stores the full list in the shared static cache under the sender's keyword, tagged
 * with a kind from 1 to 4. A later reply of one to three digits from the same keyword reads that
 * entry back and sends the details for the chosen number. For kind 3 it fetches that season's
 * matches, and for kind 4 it sends a voice clip. All commands run only when the permission gate at
 * the top of onResult passes.
 */
package app.honor.query;

import app.hook.MentionHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.settings.SettingsDialog;
import app.callback.ResultCallback;
import app.honor.impl.GameApiImpl;
import app.net.request.HttpHelper;
import app.storage.DataStore;
import app.messaging.MessageSender;
import app.state.MessageTemplates;

/**
 * Handles game-related commands: hero list, news, season match data, and hero voice lines.
 *
 * <p>Supported commands:
 * <ul>
 *   <li>"王者英雄列表", "热门新闻", "王者新闻", "王者公告", "王者活动", "王者赛事", "王者优化", "王者赛季"</li>
 *   <li>Numeric index lookups for cached list results (kind=1..4)</li>
 *   <li>"英雄语音&lt;name&gt;" for hero voice clips</li>
 * </ul>
 */
public class GameCommandHandler implements ResultCallback {
    // 缓存
    public static HashMap<String, Object> cache = new HashMap<>();
    /**
     * Source of the hero, news, season and match lists; each entry is a map read by keys such as
     * "name", "title", "img", "time", "url" and "id".
     */
    public GameApi honorApi = new GameApiImpl();
    /**
     * Used only by the voice-line command to fetch its JSON text.
     */
    public HttpHelper httpHelper = new HttpHelper(3);

    @Override
    public void onResult(MentionHooks.MessageEvent event) {
        // The gate passes on any of three conditions: the group's "菜单限制" switch is not enabled,
        // the sender keyword equals HttpHelper.getId(), or the keyword is stored with value 1
        // under "代管列表" while "无视菜单限制" is enabled. If all three fail, onResult does nothing.
        if (
                !new SettingsDialog().isEnabled(event.groupId, "菜单限制", "功能开关") ||
                        event.keyword.equals(HttpHelper.getId()) ||
                        (new DataStore().getInt(event.groupId, "代管列表", event.keyword) == 1 && new SettingsDialog().isEnabled(event.groupId, "无视菜单限制", "代管权限开关"))) {
            // Each command check below is a separate if rather than else-if. The exact-match
            // commands are mutually exclusive, so at most one of them runs for a given message.
            if (event.message.equals("王者英雄列表")) {
                List<HashMap<String, String>> list = honorApi.heroes();
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    // Numbering starts at 1 so that a reply of "3" later maps to list index 2.
                    output = output + "[e]" + (index + 1) + "、" + map.get("name") + "\n";
                    index++;
                }
                // Storing a new result replaces any list this keyword cached before, so number
                // replies always refer to the most recent list command.
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 1;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可直接查看攻略", new String[0], "", new String[0]);
            }
            // Each news command passes its own category word to news() and caches the result as
            // kind 2, so all news categories share one detail format when a number is picked.
            if (event.message.equals("热门新闻")) {
                List<HashMap<String, String>> list = honorApi.news("热门");
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    output = output + "[e]" + (index + 1) + "、" + map.get("title") + "\n";
                    index++;
                }
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 2;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可查看新闻详情", new String[0], "", new String[0]);
            }
            if (event.message.equals("王者新闻")) {
                List<HashMap<String, String>> list = honorApi.news("新闻");
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    output = output + "[e]" + (index + 1) + "、" + map.get("title") + "\n";
                    index++;
                }
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 2;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可查看新闻详情", new String[0], "", new String[0]);
            }
            if (event.message.equals("王者公告")) {
                List<HashMap<String, String>> list = honorApi.news("公告");
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    output = output + "[e]" + (index + 1) + "、" + map.get("title") + "\n";
                    index++;
                }
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 2;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可查看新闻详情", new String[0], "", new String[0]);
            }
            if (event.message.equals("王者活动")) {
                List<HashMap<String, String>> list = honorApi.news("活动");
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    output = output + "[e]" + (index + 1) + "、" + map.get("title") + "\n";
                    index++;
                }
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 2;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可查看新闻详情", new String[0], "", new String[0]);
            }
            if (event.message.equals("王者赛事")) {
                List<HashMap<String, String>> list = honorApi.news("赛事");
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    output = output + "[e]" + (index + 1) + "、" + map.get("title") + "\n";
                    index++;
                }
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 2;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可查看新闻详情", new String[0], "", new String[0]);
            }
            if (event.message.equals("王者优化")) {
                List<HashMap<String, String>> list = honorApi.news("优化");
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    output = output + "[e]" + (index + 1) + "、" + map.get("title") + "\n";
                    index++;
                }
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 2;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可查看新闻详情", new String[0], "", new String[0]);
            }
            if (event.message.equals("王者赛季")) {
                // Season entries must carry an "id", which the kind 3 branch later passes to
                // matches().
                List<HashMap<String, String>> list = honorApi.seasons();
                String output = "";
                int index = 0;
                while (index < list.size()) {
                    HashMap<String, String> map = list.get(index);
                    output = output + "[e]" + (index + 1) + "、" + map.get("name") + "\n时间:" + map.get("time") + "\n";
                    index++;
                }
                CachedResult res = new CachedResult();
                res.timestamp = event.timestamp;
                res.items = list;
                res.kind = 3;
                cache.put(event.keyword, res);
                MessageTemplates.deliver(event, output + "注: 输入序号可查看赛季数据", new String[0], "", new String[0]);
            }
            if (event.message.startsWith("英雄语音")) {
                // substring(4) strips the four-character command prefix. A bare "英雄语音" leaves an
                // empty hero name, which is still sent in the request.
                String hero = event.message.substring(4);
                try {
                    JSONObject jo = new JSONObject(httpHelper.fetchText("https://voice-api.example/API/other/wzyyb.php?msg=" + hero));
                    String msg = "英雄:" + hero + "\n";
                    JSONArray ja = jo.getJSONArray("yy_4e");
                    ArrayList<Object> voices = new ArrayList<>();
                    int i = 0;
                    // i is incremented before it is printed, so the shown numbers start at 1 and
                    // line up with voices index i-1.
                    while (i < ja.length()) {
                        JSONObject jo2 = ja.getJSONObject(i);
                        i++;
                        msg = msg + "[e]" + i + "、" + jo2.getString("yywa1_f2") + "\n";
                        // voices is filled in the same order as the printed lines, so reply n
                        // plays the clip at index n-1.
                        voices.add(jo2.getString("yyyp_9a"));
                    }
                    CachedResult res = new CachedResult();
                    res.timestamp = event.timestamp;
                    // Only voices is set for kind 4. items stays null, which is why the bounds
                    // check below picks the list by kind.
                    res.voices = voices;
                    res.kind = 4;
                    cache.put(event.keyword, res);
                    MessageTemplates.deliver(event, msg + "注: 输入序号即可", new String[0], "", new String[0]);
                } catch (JSONException e) {
                    MessageSender sender = new MessageSender();
                    sender.sendText(event.groupId, "格式错误或者接口失效", new String[0]);
                }
            }
            // A reply of one to three digits picks an entry from the list cached for this sender within the last 60 seconds
            if ((event.message.length() == 1 || event.message.length() == 2 || event.message.length() == 3) && (event.message.matches("^\\d") || event.message.matches("^\\d\\d") || event.message.matches("^\\d{3}"))) {
                // Values such as "007" are accepted and parse to 7.
                String index = event.message;
                // A digit reply with no cached list is ignored silently, so ordinary numeric chat
                // does not trigger a reply.
                if (!cache.containsKey(event.keyword)) {
                    return;
                } else {
                    CachedResult res = (CachedResult) cache.get(event.keyword);
                    // The age is measured from when the list was created, not from the last pick.
                    // A valid pick leaves the entry in place, so several numbers can be chosen
                    // until it expires.
                    if (event.timestamp - res.timestamp > 60) {
                        cache.remove(event.keyword);
                        return;
                    }
                    // A number outside the cached list picks nothing.
                    int size = res.kind == 4 ? res.voices.size() : res.items.size();
                    // Example: with 5 cached heroes, "5" selects index 4, while "0" or "6" returns
                    // without a reply.
                    if (Integer.parseInt(index) < 1 || Integer.parseInt(index) > size) {
                        return;
                    }
                    if (res.kind == 1) {
                        HashMap<String, String> map = res.items.get(Integer.parseInt(index) - 1);
                        MessageTemplates.deliver(event, "英雄:" + map.get("name") + "\n" + "图片:" + map.get("img") + "\n" + "攻略地址:" + map.get("url"), new String[0], "", new String[0]);
                    }
                    if (res.kind == 2) {
                        HashMap<String, String> map = res.items.get(Integer.parseInt(index) - 1);
                        MessageTemplates.deliver(event, "标题:" + map.get("title") + "\n" + "图片:" + map.get("img") + "\n" + "时间:" + map.get("time") + "\n" + "攻略地址:" + map.get("url"), new String[0], "", new String[0]);
                    }
                    if (res.kind == 3) {
                        // Season details are not cached. Picking a season calls matches() again
                        // each time with that season's id.
                        HashMap<String, String> map = res.items.get(Integer.parseInt(index) - 1);
                        String msg = map.get("name") + "\n\n";
                        String id = map.get("id");
                        List<HashMap<String, Object>> infos1 = honorApi.matches(id);
                        int i = 0;
                        while (i < infos1.size()) {
                            HashMap<String, Object> map2 = infos1.get(i);
                            // Each match map holds nested "camp1" and "camp2" maps read by
                            // "team_name" and "score". These unchecked casts fail at runtime if
                            // the API returns other types.
                            HashMap<String, String> camp1 = (HashMap) map2.get("camp1");
                            HashMap<String, String> camp2 = (HashMap) map2.get("camp2");
                            int i2 = i + 1;
                            msg = msg + "[e]" + i2 + "、\n" + camp1.get("team_name") + " VS " + camp2.get("team_name") + "\n" + "比分:" + camp1.get("score") + " : " + camp2.get("score") + "\n" + "时间:" + map2.get("time") + "\n\n";
                            i = i2;
                        }
                        // The total comes from the size of the fetched match list. An empty list
                        // yields only the season name and a count of 0.
                        MessageTemplates.deliver(event, msg + "\n本赛季一共有:" + infos1.size() + "场比赛", new String[0], "", new String[0]);
                    }
                    if (res.kind == 4) {
                        // Each element of voices was stored as a String from "yyyp_9a", so this
                        // cast relies on that fill order.
                        String url = (String) res.voices.get(Integer.parseInt(index) - 1);
                        MessageSender sender = new MessageSender();
                        sender.sendVoice(event.groupId, "" + url);
                    }
                }
            }
        }

    }

    /**
     * One cached list per sender keyword. kind selects the reply format: 1 for heroes, 2 for news,
     * 3 for seasons, and 4 for voices. Kinds 1 to 3 fill items, and kind 4 fills only voices.
     */
    public class CachedResult {
        /**
         * Copied from the event that produced the list and compared with later event timestamps in
         * the same units.
         */
        public long timestamp;
        public int kind;
        public List<HashMap<String, String>> items;
        public List<Object> voices;
    }
}
