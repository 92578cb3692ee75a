/*
 * Handles lookup commands and a like command. After the API-system switch and the optional menu
 * restriction pass, each prefix is tested in turn. A matching branch appends the text after the
 * prefix to a remote API request made through the shared http field, and parses the JSON reply
 * with org.json. It posts selected fields to the group only when the reply's code string is "200".
 * Any exception in a branch, whether from the request, the parsing or a missing field, sends the
 * fixed reply 接口失效 instead. The like command calls HookBridge directly and needs no network
 * request.
 */
package app.command;

import android.net.Uri;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DataStore;
import org.json.JSONObject;

public class LinkParseHandler implements ResultCallback {

    // 接口请求工具 / HTTP helper used for the API requests
    public HttpHelper http = new HttpHelper(3);

    @Override
    public void onResult(MentionHooks.MessageEvent e) {
        // 取出一些局部变量，便于后面使用 / Cache some local variables for convenience
        String firstMessage = e.message;
        String groupId = e.groupId;

        // 检查“接口系统”功能开关，未开启则直接结束 / Check the "API system" switch; return if disabled
        SettingsDialog interfaceSettings = new SettingsDialog();
        if (!interfaceSettings.isEnabled(e.groupId, "接口系统", "功能开关")) return;

        // 开启“菜单限制”时，仅 HttpHelper.getId() 对应的账号或开启“无视菜单限制”的代管可使用命令 / If “菜单限制” is on, only the configured account or admins with the override may use commands
        SettingsDialog openFunction = new SettingsDialog();
        if (openFunction.isEnabled(e.groupId, "菜单限制", "功能开关")) {
            // 菜单限制开关开启时才进行校验 / Validate issuer only when menu-restriction is enabled
            if (!e.keyword.equals(HttpHelper.getId())) {
                // 其他成员必须在代管列表中且开启“无视菜单限制” / Others must be in the admin list AND have "无视菜单限制" enabled
                boolean isGroupAdmin = new DataStore().getInt(e.groupId, "代管列表", e.keyword) == 1;
                // allowOverride can only be true when isGroupAdmin is, so the check below lets
                // through only listed admins with the override switch on.
                boolean allowOverride = isGroupAdmin && new SettingsDialog().isEnabled(e.groupId, "无视菜单限制", "代管权限开关");
                if (!isGroupAdmin || !allowOverride) {
                    return; // 不满足条件，直接退出，不让该成员使用命令 / Cannot use command, return
                }
            }
        }

        // The branches are independent ifs rather than else-ifs; no prefix here starts with
        // another, so at most one branch runs per message.
        if (firstMessage.startsWith("抖音主页解析")) {
            try {
                // substring(6) removes the six-character prefix 抖音主页解析; the rest, including any
                // leading space, is appended to the query unchanged.
                String shortLink = firstMessage.substring(6);
				JSONObject user = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/Douyinhome/?url=" + shortLink));
				// A missing code key makes getString throw, which ends in the catch; a code other
				// than "200" sends nothing.
				if (user.getString("code").equals("200")){
					// Every field is read with getString, so one missing key aborts the whole
					// reply and the catch sends 接口失效 instead.
					new MessageSender().sendText(groupId, "名称:" + user.getString("name") + "\n" + 
													 "ID:" + user.getString("id") + "\n" + 
													 "个性签名:" + user.getString("sign") + "\n" + 
													 "作品数量:" + user.getString("works") + "\n" + 
													 "关注数量:" + user.getString("following") + "\n" + 
													 "粉丝数量:" + user.getString("fans") + "\n" + 
													 "获赞量:" + user.getString("laud") + "\n" + 
													 "喜欢数量:" + user.getString("like") + "\n" + 
													 "头像链接:" + user.getString("head_url"),
							new String[]{});
				}
            } catch (Exception ignored) {
                // The catch covers network errors, non-JSON bodies and missing keys alike, so the
                // group sees the same message for all of them.
                new MessageSender().sendText(e.groupId, "接口失效",
                        new String[]{});
            }
        }

        if (firstMessage.startsWith("b站用户解析")) {
            try {
                // "b站用户解析" counts six characters, the Latin b included, hence substring(6).
                String shortLink = firstMessage.substring(6);
				JSONObject user = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/bilibilihome/?url=" + shortLink));
				if (user.getString("code").equals("200")){
					new MessageSender().sendText(groupId, "名称:" + user.getString("name") + "\n" + 
													 "性别:" + user.getString("sex") + "\n" + 
													 "个性签名:" + user.getString("sign") + "\n" + 
													 "等级:" + user.getString("level") + "\n" + 
													 "主页封面:" + user.getString("homepagecover") + "\n" + 
													 "哔哩哔哩认证:" + user.getString("vip") + "\n" + 
													 "粉丝数量:" + user.getString("fans") + "\n" + 
													 "关注数量:" + user.getString("follow") + "\n" + 
													 "头像链接:" + user.getString("author"),
							new String[]{});
				}
            } catch (Exception ignored) {
                new MessageSender().sendText(e.groupId, "接口失效",
                        new String[]{});
            }
        }

        if (firstMessage.startsWith("网易云音乐解析")) {
            try {
                // Seven-character prefix; the remainder is sent as the id parameter rather than a
                // url parameter.
                String shortLink = firstMessage.substring(7);
				JSONObject user = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/NetEaseCloud?id=" + shortLink));
				if (user.getString("code").equals("200")){
					new MessageSender().sendText(groupId, "曲名:" + user.getString("Song") + "\n" + 
													 "作者:" + user.getString("singer") + "\n" + 
													 "专辑图片:" + user.getString("Picture") + "\n" + 
													 "播放地址:" + user.getString("MusicAddress") + "\n" + 
													 "解析链接:" + user.getString("MusicLink"),
							new String[]{});
				}
            } catch (Exception ignored) {
                new MessageSender().sendText(e.groupId, "接口失效",
                        new String[]{});
            }
        }

        if (firstMessage.startsWith("全民k歌音乐解析")) {
            try {
                // "全民k歌音乐解析" is eight characters counting the Latin k, so substring(8) is needed
                // to reach the link.
                String shortLink = firstMessage.substring(8);
				JSONObject user = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/Fullnamekaraoke/?url=" + shortLink));
				if (user.getString("code").equals("200")){
					new MessageSender().sendText(groupId, "头像:" + user.getString("avatar") + "\n" + 
													 "名称:" + user.getString("nick") + "\n" + 
													 "等级:" + user.getString("level") + "\n" + 
													 "歌曲评论数量:" + user.getString("commentnum") + "\n" + 
													 "鲜花数量:" + user.getString("flowernum") + "\n" + 
													 "K币数量:" + user.getString("giftnum") + "\n" + 
													 "分数数量:" + user.getString("score") + "\n" + 
													 "播放数量:" + user.getString("play_num") + "\n" + 
													 "操作设备:" + user.getString("tail_name") + "\n" + 
													 "歌曲发布时间:" + user.getString("ctime") + "\n" + 
													 "分享内容:" + user.getString("content") + "\n" + 
													 "歌曲封面:" + user.getString("cover") + "\n" + 
													 "歌曲链接:" + user.getString("playurl"),
							new String[]{});
				}
            } catch (Exception ignored) {
                new MessageSender().sendText(e.groupId, "接口失效",
                        new String[]{});
            }
        }

        if (firstMessage.startsWith("酷狗铃声解析")) {
            try {
                String shortLink = firstMessage.substring(6);
				// The remainder goes into the text parameter, so share text with a link can be
				// passed whole.
				JSONObject user = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/kgsong/?text=" + shortLink));
				if (user.getString("code").equals("200")){
					new MessageSender().sendText(groupId, "歌曲简介:" + user.getString("ringDesc") + "\n" + 
													 "歌手:" + user.getString("singer") + "\n" + 
													 "歌曲名字:" + user.getString("songname") + "\n" + 
													 "头像:" + user.getString("head") + "\n" + 
													 "歌曲链接:" + user.getString("songlink"),
							new String[]{});
				}
            } catch (Exception ignored) {
                new MessageSender().sendText(e.groupId, "接口失效",
                        new String[]{});
            }
        }

        if (firstMessage.startsWith("中文翻译")) {
            try {
                String shortLink = firstMessage.substring(4);
				// Only this branch encodes its input: Uri.encode turns a space into %20 and each
				// Chinese character into UTF-8 percent escapes, so free text survives in the query
				// string.
				JSONObject user = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/translation/?text=" + Uri.encode(shortLink)));
				if (user.getString("code").equals("200")){
					new MessageSender().sendText(groupId, "查询内容:" + user.getString("context") + "\n" + 
													 "结果:" + user.getString("result"),
							new String[]{});
				}
            } catch (Exception ignored) {
                new MessageSender().sendText(e.groupId, "接口失效",
                        new String[]{});
            }
        }

        if (firstMessage.startsWith("腾讯云图床外链")) {
            try {
                // Seven-character prefix; the remaining text is passed as the url parameter.
                String shortLink = firstMessage.substring(7);
				JSONObject user = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/qqgallery/?url=" + shortLink));
				if (user.getString("code").equals("200")){
					// Only the url field of the response is used here.
					new MessageSender().sendText(groupId, "外链地址:" + user.getString("url"),
							new String[]{});
				}
            } catch (Exception ignored) {
                new MessageSender().sendText(e.groupId, "接口失效",
                        new String[]{});
            }
        }


        /**
         * Bot点赞
         **/
        if (e.message.equals("赞我")) {
            // Matching uses equals, so only the exact message 赞我 triggers. The like count 20 is
            // also hard-coded in the reply text below, so both must change together.
            new HookBridge().sendLikes(e.keyword, 20);
            // Unlike the other replies, this one passes the sender's e.keyword in the array
            // argument instead of an empty array.
            new MessageSender().sendText(e.groupId, "已经为您点赞20次",
                    new String[]{e.keyword});
        }
    }
}
