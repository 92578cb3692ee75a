/*
 * Answers chat commands with fixed help menus. onResult takes a MentionHooks.MessageEvent and
 * first applies a per-group on/off switch. It then applies an optional restriction on who may open
 * menus. After that it compares the whole message text against a long list of menu names and sends
 * the matching menu through MessageTemplates.deliver. Settings are read from SettingsDialog for
 * event.groupId, and delegate membership comes from the accessRules DataStore. Menu texts point to
 * one another, so a top-level menu names sub-menus that later branches of the same method answer;
 * most replies are constant, while the video list, the delegate-permission view and the shop
 * headers are built per event.
 */
package app.command;

import android.util.Log;

import app.text.PathBuilder;
import app.text.TextBuilder;
import app.callback.ResultCallback;
import app.format.StringFormatter;
import app.hook.MentionHooks;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.state.MessageTemplates;
import app.storage.DataStore;
import app.text.TextJoiner;

import java.util.List;

import org.json.JSONObject;

/**
 * The only instance state is accessRules. Each switch lookup creates a new SettingsDialog, and no
 * values are kept between events.
 */
public class MenuHandler implements ResultCallback {
    /**
     * Read only by the restriction check. A user counts as a delegate of a group when
     * getInt(groupId, "代管列表", keyword) returns exactly 1. Any other value, 0 included, counts as
     * not listed, and the call ends while the restriction is on.
     */
    public DataStore accessRules = new DataStore();
    @Override
    public void onResult(MentionHooks.MessageEvent event) {
        // Matching below is whole-string, case-sensitive String.equals, so "菜单 " with a trailing
        // space gets no reply. Commands written with a +argument never equal a menu name. The
        // message must be non-null because equals is called on it.
        String message = event.message;

        // Only the 查看代管权限 branch reads this copy; the checks just below use event.groupId, which
        // holds the same value.
        String groupId = event.groupId;
        
        // 先判定基础功能开关哦~
        if (new SettingsDialog().isEnabled(event.groupId,"菜单","功能开关")) {
            
        } else {
            // This return comes before every branch, so a group with the 菜单 switch off gets no
            // reply to any menu name.
            return;
        }
        // With 菜单限制 on, only two kinds of sender get past. The first is the id returned by
        // HttpHelper.getId(). The second is a listed delegate whose group has 无视菜单限制 enabled under
        // 代管权限开关. Example: the restriction is on and the sender is not that id but is listed with
        // 1, while 无视菜单限制 is off; the inner else returns, so nothing is sent.
        if (new SettingsDialog().isEnabled(event.groupId,"菜单限制","功能开关")) {
            // event.keyword acts as the sender id in this method. It is compared with
            // HttpHelper.getId() and is the key for the delegate lookup. The same value is also
            // placed after "@" in the shop headers further down.
            if (!event.keyword.equals(HttpHelper.getId())) {
                if (accessRules.getInt(event.groupId,"代管列表",event.keyword) == 1) {
                    // The 查看代管权限 branch reports this same switch, so a group can check there
                    // whether its delegates bypass the restriction.
                    if (new SettingsDialog().isEnabled(event.groupId,"无视菜单限制","代管权限开关")) {
                        //代管而且开启了代管的无视菜单限制开关
                    } else {
                        //代管但是代管无视菜单功能未开启
                        return;
                    }
                } else {
                    //不是代管
                    return;
                }
            } else {
                //是自己
            }
        } else {
            //菜单限制未开启
        }
        
        // The branches below are separate if statements, not else-if, so every comparison runs for
        // each message. Because all menu names are distinct, at most one branch replies. Every
        // deliver call passes the same trailing arguments, two empty String arrays and an empty
        // string, so only the text differs.
        if (message.equals("菜单")) {
            Log.d("报错", "菜单");
            // Top-level menu: each [e] entry here, 第二菜单 included, is a name answered by a later
            // branch of this method. The nested TextJoiner.a calls are evaluated innermost first,
            // so the first pair of lines is combined before each outer line is added.
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a("[e]图片系统[e]音乐系统[e]词条系统","\n[e]接口系统[e]群管系统[e]开关系统"),
            "\n[e]视频系统[e]休闲系统[e]查询系统"),
            "\n[e]一起听歌[e]站长系统[e]第二菜单"),
            new String[0],
            "",
            new String[0]);
        }
        // Reached from the 第二菜单 entry of the main menu. 配置设置, 娱乐系统, 加密系统, 番剧推送, 王者荣耀, 英雄联盟, 艾特处理,
        // 自动回复, 表情制作 and 自助功能 each have a branch below.
        if (message.equals("第二菜单")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a("[e]配置设置[e]娱乐系统[e]加密系统","\n[e]番剧推送[e]王者荣耀[e]英雄联盟"),
            "\n[e]艾特处理[e]自动回复[e]表情制作"),
            "\n[e]自助功能"),
            new String[0],
            "",
            new String[0]);

        }
        
        // Each listed template is meant to be followed by a QQ number or @ mention. A command such
        // as 摸 plus a number never equals a menu name here, so this branch only shows the list.
        if (event.message.equals("表情制作")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a("[e]看电影 [e]地图 [e]爬","\n[e]摸 [e]猎手 [e]教你做事"),
            "\n[e]羡慕 [e]举 [e]滚出"),
            "\n[e]抱着哭 [e]单身狗 [e]心碎"),
            "\n[e]群最帅[e]偷瞄[e]处对象"),
            "\n\n输入以上指令+QQ/@ 即可"),
            new String[0],
            "",
            new String[0]);

        }
        // The listed commands carry arguments split by |. They never equal a name compared in this
        // method, so this branch only describes them.
        if (event.message.equals("自动回复")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]添加精确回复+触发语|回复语",
            "\n[e]添加模糊回复+触发语|回复语"),
            "\n[e]删除精确/模糊回复+触发语"),
            "\n[e]开启/关闭接收回复内容(自己是否触发自动回复)"),
            "\n[e]查看精确/模糊回复列表"),
            new String[0],
            "",
            new String[0]);

        }
        // Line breaks come only from the \n inside the fragments. "[e]王者赛季" has none, so the
        // following "[e]英雄语音+英雄名字" continues on the same line.
        if (message.equals("王者荣耀")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a("[e]热门新闻[e]王者新闻\n","[e]王者公告[e]王者活动\n"),
            "[e]王者赛事[e]王者优化\n"),
            "[e]王者英雄列表\n"),
            "[e]王者赛季"),
            "[e]英雄语音+英雄名字"),
            new String[0],
            "",
            new String[0]);
            
            
        }
        // Every fragment here ends with \n, so the reply itself ends in a line break.
        if (message.equals("英雄联盟")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]综合新闻[e]联盟赛事\n",
            "[e]联盟公告[e]联盟攻略\n"),
            "[e]联盟社区[e]联盟赛季\n"),
            "[e]联盟英雄列表\n"),
            new String[0],
            "",
            new String[0]);
            
        }
        // A single literal goes straight to deliver; TextJoiner.a is used only where a text is
        // assembled from pieces.
        if (message.equals("加密系统")) {
            MessageTemplates.deliver(event,
            "[e]URL加密/解密+内容\n[e]base64加密/解密+内容\n[e]MD5加密+内容",
            new String[0],
            "",
            new String[0]);

        }
        // Built in two stages. TextBuilder.append receives the joined command lines plus the
        // trailing label and returns a StringBuilder, and the site address is appended to that
        // builder. The builder's string is then joined with the source note before delivery.
        if (message.equals("番剧推送")) {
            StringBuilder builder = TextBuilder.append(
            TextJoiner.a(
            TextJoiner.a("[e]开启/关闭番剧推送","\n[e]每日推荐"),
            "\n[e]查看已开启推送的群聊"),
            "\n\n网址:");
            List<JSONObject> items = AnimeCache.items;
            MessageTemplates.deliver(event,
            TextJoiner.a(
            builder.append("http://agedm1.com/").toString(),
            "\n本数据来自于age动漫,自动推送"),
            new String[0],
            "",
            new String[0]);

        }
        // Nine TextJoiner.a calls combine ten fragments. To add an entry at the end, wrap one more
        // call around the outside and pass the new line, starting with \n, as its second argument.
        if (message.equals("图片系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a("[e]美女图[e]爱情图[e]风景图","\n[e]清新图[e]动漫图[e]明星图"),
            "\n[e]萌宠图[e]游戏图[e]汽车图"),
            "\n[e]时尚图[e]日历图[e]影视图"),
            "\n[e]军事图[e]体育图[e]萌娃图"),
            "\n[e]格言图[e]美腿图[e]看黑丝"),
            "\n[e]看白丝[e]看帅哥"),
            "\n[e]斗图+内容"),
            "\n[e]搜狗+内容"),
            "\n[e]60秒看世界"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Three joins over four fragments; the first fragment has no leading \n and each later one
        // starts with one.
        if (message.equals("词条系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]彩虹屁[e]毒鸡汤[e]随机一言","\n[e]舔狗日记[e]随机诗句[e]人生话语"),
            "\n[e]土味情话[e]来个笑话[e]网易乐评"),
            "\n[e]伤感语录[e]历史上的今天"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Ten joins over eleven lines. Entries marked +地区, +内容 and the like take an argument, so
        // typing them never reaches this branch.
        if (message.equals("查询系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]冬奥排行[e]头条榜单",
            "\n[e]天气查询+地区(省)"),
            "\n[e]疫情查询+地区(省)"),
            "\n[e]搜狗百科+内容"),
            "\n[e]邮政编码查询+地区游标"),
            "\n[e]手机号地址+手机号"),
            "\n[e]车牌归属地+车牌号"),
            "\n[e]域名注册时间+域名"),
            "\n[e]王者战力+英雄"),
            "\n[e]梗知识搜索+内容"),
            "\n[e]文案搜索+内容"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Unlike the fixed menus, this text is built at run time from VideoSources.apiUrls. Adding
        // a key there adds an entry here without changing this handler.
        if (message.equals("视频系统")) {
            // 遍历所有视频源
            String mode = "";
            // The counter starts at 0, so the newline is added after the 3rd, 6th, 9th… key and
            // each line holds three entries. With keys A, B, C, D, E the text is
            // "[e]A[e]B[e]C\n[e]D[e]E".
            int i = 0;
            // Line order follows whatever order VideoSources.apiUrls.keySet() yields. With an
            // empty map the loop never runs, and an empty string is delivered.
            for (String key : VideoSources.apiUrls.keySet()) {
                mode = StringFormatter.format(mode, "[e]", (key));
                // 每三个分组换一行
                if (i % 3 == 2) {
                    // When the key count is a multiple of three, such as 3 or 6, the last pass
                    // also adds this newline, so the reply then ends with \n.
                    mode = TextJoiner.a(mode, "\n");
                }
                i++;
            }
            MessageTemplates.deliver(event, mode, new String[0], "", new String[0]);
        }
        // The final fragment packs eight category entries two per line and ends with \n, so this
        // reply ends in a line break.
        if (message.equals("音乐系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a("[e]点歌+歌名",
            
            "\n[e]QQ点歌+歌名"),
            "\n[e]网易点歌+歌名"),
            "\n[e]酷狗点歌+歌名"),
            "\n[e]VIP点歌+歌名"),
            "\n[e]语音点歌+歌名"),
            "\n[e]VIP语音点歌+歌名"),
            "\n[e]铃声点歌+歌名"),

            "\n[e]最热音乐 [e]流行音乐\n[e]最嗨音乐 [e]情感音乐\n[e]动漫音乐 [e]最新音乐\n[e]搞笑音乐 [e]来电音乐\n"),
            new String[0],
            "",
            new String[0]);

        }
        // One literal, with no joins. The entries take content or a QQ number after the keyword,
        // so typing them never matches a branch here.
        if (message.equals("休闲系统")) {
            MessageTemplates.deliver(event,

            "[e]看漫画+内容\n[e]看动漫+内容\n(AGE动漫哦)\n[e]星座+内容\n[e]看b站+内容\n[e]看快手+内容\n[e]QQ估价+QQ号  [e]估价+@",
            new String[0],
            "",
            new String[0]);
            
        }
        // Each command listed takes a domain, IP or data after the keyword. They are shown as text
        // only; none of them equals a menu name in this method.
        if (message.equals("站长系统")) {
            MessageTemplates.deliver(event,
            "[e]ping+空格+域名\n[e]访问+域名\n[e]提交+域名+空格+数据\n[e]短网址生成+域名\n[e]备案查询+域名\n[e]收录量查询+域名\n[e]IP定位+IP\n[e]域名注册状态+域名",
            new String[0],
            "",
            new String[0]);
            
        }
        // Group-management hub: 基础功能, 头衔设置, 代管设置, 发言检测, 黑名单, 进群验证, 入群欢迎, 退群提示, 禁言处理 and 无视指令 each
        // have their own branch below.
        if (message.equals("群管系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]基础功能 [e]头衔设置 [e]代管设置\n",
            "[e]谁在窥屏 [e]发言检测 [e]黑名单\n"),
            "[e]进群验证 [e]入群欢迎 [e]退群提示\n"),
            "[e]禁言处理 [e]无视指令\n"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Several branches from here on compare event.message instead of the local message. Both
        // refer to the same string, so the result is identical.
        if (event.message.equals("无视指令")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            "[e]无视指令+@\n",
            "[e]解除无视+@\n"),
            "[e]无视列表\n"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Twelve nested joins over thirteen lines, each ending in \n. Appending a line means
        // wrapping one more TextJoiner.a around the outside.
        if (event.message.equals("入群欢迎")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]开启入群欢迎\n",
            "[e]关闭入群欢迎\n"),
            "[e]设置入群文字+内容\n"),
            "[e]删除入群文字\n"),
            "[e]设置/删除入群卡片\n"),
            "[e]设置/删除入群图片\n"),
            "[e]设置/删除入群语音\n"),
            "[e]查看入群欢迎词\n"),
            "[e]查看入群欢迎变量\n"),
            "[e]开启入群禁言\n"),
            "[e]关闭入群禁言\n"),
            "[e]入群测试\n"),
            "[e]设置入群禁言时间+秒\n"),
            new String[0],
            "",
            new String[0]);

        }
        // Follows the layout of the 入群欢迎 menu with one line fewer: eleven joins over twelve lines,
        // each ending in \n.
        if (event.message.equals("退群提示")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]开启退群提示\n",
            "[e]关闭退群提示\n"),
            "[e]设置退群文字+内容\n"),
            "[e]删除退群文字\n"),
            "[e]设置/删除退群卡片\n"),
            "[e]设置/删除退群图片\n"),
            "[e]设置/删除退群语音\n"),
            "[e]查看退群提示词\n"),
            "[e]查看退群提示变量\n"),
            "[e]开启退群拉黑\n"),
            "[e]关闭退群拉黑\n"),
            "[e]退群测试\n"),
            new String[0],
            "",
            new String[0]);

        }
        // Eight joins over nine lines. The whitelist lines tell users to separate several QQ
        // numbers with &.
        if (event.message.equals("进群验证")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]开启进群验证\n",
            "[e]关闭进群验证\n"),
            "[e]切换验证码验证\n"),
            "[e]切换等级验证\n"),
            "[e]设置验证等级+等级\n"),
            "[e]设置验证时间+秒\n"),
            "[e]添加验证白名单+QQ(多个QQ用&隔开)\n"),
            "[e]移除验证白名单+QQ(多个QQ用&隔开)\n"),
            "[e]查看本群验证白名单\n"),
            new String[0],
            "",
            new String[0]);

        }
        // Commands come in pairs, one per-group and one global, for adding, removing, listing and
        // clearing.
        if (event.message.equals("黑名单")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]拉黑+@/QQ\n",
            "[e]全局拉黑+@/QQ\n"),
            "[e]移除黑名单+QQ\n"),
            "[e]移除全局黑名单+QQ\n"),
            "[e]本群黑名单列表\n"),
            "[e]全局黑名单列表\n"),
            "[e]清空黑名单\n"),
            "[e]清空全局黑名单\n"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Six joins over seven lines. The time line asks for a unit after a space, as written in
        // the text.
        if (event.message.equals("发言检测")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]添加违禁词+违禁词\n",
            "[e]删除违禁词+违禁词\n"),
            "[e]开启/关闭违禁词禁言\n"),
            "[e]开启/关闭违禁词踢出\n"),
            "[e]开启/关闭违禁词撤回\n"),
            "[e]设置禁言时间+空格+单位\n"),
            "[e]违禁词列表\n"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Seven joins over eight lines of basic management commands. Most of them take an @
        // mention or QQ number.
        if (message.equals("基础功能")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]踢出+@/QQ\n",
            "[e]解禁+QQ/@\n"),
            "[e]禁言+QQ/@+空格+时间\n"),
            "[e]全禁\n"),
            "[e]全解\n"),
            "[e]清屏\n"),
            "[e]上管理+@/QQ\n"),
            "[e]下管理+@/QQ\n"),
            new String[0],
            "",
            new String[0]);
            
        }
        // The last fragment has no trailing \n, so this reply does not end in a line break.
        if (message.equals("头衔设置")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]开启自助头衔\n",
            "[e]关闭自助头衔\n"),
            "[e]添加头衔违禁词+内容\n"),
            "[e]删除头衔违禁词+内容\n"),
            "[e]设置头衔+QQ/@+空格+内容\n"),
            "[e]头衔违禁词列表"),
            new String[0],
            "",
            new String[0]);
            
        }
        // 查看代管权限 listed here is answered by its own branch below, which reads the 代管权限开关 switches.
        // 设置代管权限 has no branch in this method.
        if (message.equals("代管设置")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]添加代管+QQ/@\n",
            "[e]删除代管+QQ/@\n"),
            "[e]设置代管权限\n"),
            "[e]查看代管权限\n"),
            "[e]代管列表"),
            new String[0],
            "",
            new String[0]);


        }
        // Six joins over seven lines. The last entry, 设置艾特处理, has no trailing newline.
        if (message.equals("艾特处理")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]设置文字回复语+文字\n",
            "[e]设置回复语音\n"),
            "[e]设置回复图片\n"),
            "[e]设置回复卡片\n"),
            "[e]艾特测试\n"),
            "[e]设置艾特禁言时间+时间+单位\n"),
            "[e]设置艾特处理"),
            new String[0],
            "",
            new String[0]);

        }
        // Six joins over seven lines, each ending in \n.
        if (message.equals("禁言处理")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]开启/关闭禁言提示\n",
            "[e]设置设置禁言提示词+内容\n"),
            "[e]查看禁言提示词\n"),
            "[e]查看禁言提示变量\n"),
            "[e]开启/关闭自动解禁\n"),
            "[e]添加/移除自动解禁白名单+QQ/@\n"),
            "[e]查看自动解禁白名单\n"),
            new String[0],
            "",
            new String[0]);
            
        }
        // The \n\n breaks split the list into three groups: price settings, self-service actions,
        // then 自助设置 and 收款.
        if (message.equals("自助功能")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]设置自助禁言金额+金额(元)\n",
            "[e]设置自助解禁金额+金额(元)\n"),
            "[e]设置上管理金额+金额(元)\n"),
            "[e]设置下管理金额+金额(元)\n"),
            "[e]设置踢出金额+金额(元)\n"),
            "[e]设置自助头衔金额+金额(元)\n\n"),
            "[e]自助禁言+@/qq+时间\n"),
            "[e]自助解禁+@/qq\n"),
            "[e]自助设置管理+@/qq\n"),
            "[e]自助取消管理+@/qq\n"),
            "[e]自助踢出+@/qq\n"),
            "[e]自助头衔+@/qq+头衔\n\n"),
            "[e]自助设置\n"),
            "[e]收款+@/qq+金额(元)"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Unlike the constant menus, this reply reads live state. The keys come from
        // SettingsDialog.defaultSettings("代管权限开关"), so every switch that has a default is listed,
        // and each is shown with its value for this group. Example: if 无视菜单限制 is among the keys
        // and is enabled, the line "[e]无视菜单限制:开" is added; disabled gives 关.
        if (message.equals("查看代管权限")) {
            SettingsDialog settings = new SettingsDialog();
            String status = "当前群代管权限状态:\n\n" ;
            // Each pass appends one line ending in \n. After the loop, the closing hint is added
            // with two more newlines before it.
            for (String key : settings.defaultSettings("代管权限开关").keySet()) {
                // 将 key 和 value 拼接到字符串后面，每条记录加一个换行符
               status += "[e]" + key + ":" + (settings.isEnabled(groupId,key,"代管权限开关") ? "开" : "关") + "\n";
                }
            MessageTemplates.deliver(event,
            status + "\n\n你可以发送 设置代管权限 来修改代管状态",
            new String[0],
            "",
            new String[0]);
            
        }
        // One literal with nine entries, one per line.
        if (message.equals("配置设置")) {
            MessageTemplates.deliver(event,
            "[e]开机\n[e]关机\n[e]切换文字模式\n[e]切换卡片模式1\n[e]切换卡片模式2\n[e]切换卡片模式3\n[e]切换图片模式(延迟大)\n[e]切换转发卡片模式\n[e]所有群设置",
            new String[0],
            "",
            new String[0]);

        }
        // One long literal. The skin numbers 0 to 6 are part of the text, and commands like
        // 切换皮肤+序号 carry an argument, so they never equal a name matched here.
        if (message.equals("一起听歌")) {
            MessageTemplates.deliver(event,
            "[e]打开一起听歌\n[e]关闭一起听歌\n[e]添加歌曲+歌曲名称\n[e]删除歌曲+序号\n[e]歌曲列表 [e]听歌状态 [e]听歌人数\n[e]切换歌曲+序号\n[e]切换皮肤+序号\n[e]0默认数据(免费)[e]1弗拉明戈(SVIP)\n[e]2樱花情语(SVIP)[e]3音乐排队(大VIP)\n[e]4硬橙声响(VIP)[e]5课间那首歌(SVIP)\n[e]6下午茶时光(SVIP)\n(所有在听歌的群成员都可见)\n[e]导入歌单+群号\n(将其他群歌单导入到本群)\n[e]清空歌单(清空本群歌单)\n[e]切换上/下一首\n[e]切换单曲循环\n[e]切换顺序播放\n[e]切换随机播放\n[e]设置/关闭群成员开关听歌\n(必须自己发起的,自己才可以关哦~)\n[e]设置/关闭群成员添加歌曲\n[e]设置/取消关闭后保留歌单\n\n注:使用前本功能需要机器人为管理或者群主",
            new String[0],
            "",
            new String[0]);

        }
        // Only 赞我 takes no argument, and it has no branch in this method either.
        if (message.equals("接口系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]抖音主页解析+主页链接",
            "\n[e]b站用户解析+主页链接"),
            "\n[e]网易云音乐解析+音乐id"),
            "\n[e]全民k歌音乐解析+音乐链接"),
            "\n[e]酷狗铃声解析+内容"),
            "\n[e]中文翻译+内容"),
            "\n[e]腾讯云图床外链+腾讯图床链接"),
            "\n[e]赞我"),
            new String[0],
            "",
            new String[0]);

        }
        // Hub for the game menus. 查询信息, 签到礼包, 出场坐骑, 钓鱼游戏, 打劫系统, 红包系统, 银行系统, 炸弹游戏, 购物商城, 特权卡包,
        // 主人系统, 成就系统, 排行系统, 对决系统, 宠物系统 and 概率游戏 all have branches below.
        if (message.equals("娱乐系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "[e]查询信息 [e]签到礼包 [e]出场坐骑[e]",
            "\n[e]钓鱼游戏 [e]打劫系统 [e]红包系统[e]"),
            "\n[e]银行系统 [e]炸弹游戏 [e]购物商城[e]"),
            "\n[e]特权卡包 [e]主人系统 [e]成就系统[e]"),
            "\n[e]排行系统 [e]对决系统 [e]宠物系统[e]"),
            "\n[e]概率游戏"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Links to 宠物商城, 宠物图鉴 and 宠物系统指南, each answered by a branch below. The other entries are
        // not matched in this method.
        if (message.equals("宠物系统")) {
            MessageTemplates.deliver(event,
            "[e]宠物商城 [e]宠物图鉴\n[e]我的背包 [e]携带宠物\n[e]放回宠物 [e]放生宠物\n[e]升级宠物 [e]进化宠物\n[e]宠物信息 [e]宠物对战@\n[e]展示\n副本:\n[e]挑战初级副本\n[e]挑战终极副本\n\n[e]宠物系统指南\n注意:第一次玩宠物系统一定要先看指南哦~",
            new String[0],
            "",
            new String[0]);
            
        }
        // The longest literal in this class. It is sent as-is with no joins, so edits go straight
        // into the string.
        if (message.equals("宠物系统指南")) {
            MessageTemplates.deliver(event,
            "[e]宠物:\n宠物分为不同档次,初级,终极,高级.获得更好的宠物需要从初级开始培育哦~\n\n[e]宠物商城:\n宠物商城内可以购买宠物,道具.宠物只能购买初级,中级的,而商城内的中级宠物数据为中级宠物的最低值,想要更好的需要从初级开始培育哦~\n\n[e]宠物图鉴\n记录了宠物系统目前的所有宠物,数据\n\n[e]携带宠物:\n您购买的宠物会自动放进您的背包里面,需要对宠物培育,升级,进化...等等操作,需要将背包里面的宠物携带哦~\n\n[e]放回宠物:\n将携带的宠物放回到背包里面\n\n[e]升级宠物\n宠物培育的唯一途径,升级所需要的经验随着等级的增加而增加,每次升级,宠物的攻击,生命,防御,都会随机增加哦~\n\n[e]宠物进化:\n当宠物升级到达瓶颈期的时候就需要来进化,转化形态,并提升宠物升级的上限,初级上限:16级,终极上限:32级,满级:50级\n\n[e]宠物信息:\n查看当前所携带的宠物的信息\n\n[e]我的背包:\n查看背包里面的宠物,道具\n\n[e]展示\n展示当前所携带的宠物\n\n[e]宠物对决\n玩家与玩家之间的对决,可击杀对方携带的宠物,当对方宠物防御>您的攻击时,攻击无效哦.对决可获得经验,金币\n\n[e]副本:\n获得经验,金币,道具的一个好地方,初级副本掉落恢复药水,终极副本掉落恢复药水以及经验药水,随着难度的增加获得的金币经验也会增加",
            new String[0],
            "",
            new String[0]);

        }
        
        // Nine pet names, three per line, followed by a closing hint after a blank line.
        if (message.equals("宠物图鉴")) {
            MessageTemplates.deliver(event,
            "[e]小火龙 [e]火恐龙 [e]喷火龙\n[e]杰尼龟 [e]卡咪龟 [e]水箭龟\n[e]妙蛙种子[e]妙蛙草 [e]妙蛙花\n\n恢复宠物名字来查看宠物",
            new String[0],
            "",
            new String[0]);

        }
        if (message.equals("查询信息")) {
            MessageTemplates.deliver(event,
            "[e]个人信息\n[e]查看@xx",
            new String[0],
            "",
            new String[0]);
            
        }
        // No menu text in this class lists 抢楼系统, so this branch answers only when the name is
        // typed directly.
        if (message.equals("抢楼系统")) {
            MessageTemplates.deliver(event,
            "[e]开启抢楼\n[e]关闭抢楼",
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("签到礼包")) {
            MessageTemplates.deliver(event,
            "[e]签到\n[e]领取每日礼包\n[e]领取每月礼包\n[e]领取新人礼包",
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("炸弹游戏")) {
            MessageTemplates.deliver(event,
            "[e]埋炸弹\n[e]炸@xx\n[e]抛闷砖\n[e]扔@xx\n[e]拆炸弹",
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("出场坐骑")) {
            MessageTemplates.deliver(event,
            "[e]发送 坐骑商城 来购买坐骑\n[e]可以发送 使用坐骑+坐骑名称 来使用\n[e]发送 查看我的坐骑 来查看坐骑列表\n[e]发送 出场 来查看",
            new String[0],
            "",
            new String[0]);
            
        }
        // Unlike most menus, these lines carry no [e] marker. Each command is written with an @
        // mention followed by an amount or item.
        if (message.equals("主人系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "充值金币@xx+数量\n", 
            "奖励物品@xx 物品|数量\n"),
            "扣除金币@xx 数量\n"),
            "没收物品@xx 物品|数量\n"),
            "增加宠物经验@xx 数量"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Three joins over four lines. Line breaks come from the leading \n of each later
        // fragment.
        if (message.equals("银行系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "存款+数量", "\n取款+数量"),
            "\n转账@xx 金额"),
            "\n查询存款"),
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("钓鱼游戏")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "发送 钓鱼 即可钓鱼", 
            "\n发送 我的钓鱼信息 即可查看信息"),
            "\n发送  钓鱼商城  即可购买或出售物品"),
            "\n第一次使用可以发送 领取新人钓鱼礼包"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Two joins over three fragments. Only the indentation differs from the other branches;
        // the call has the same shape.
        if (message.equals("红包系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
                    TextJoiner.a(
                            "发红包 总金额|数量", 
                            "\n抢红包"),
                    "\n红包池"),
                    new String[0],
                    "",
                    new String[0]);
            
        }
        if (message.equals("打劫系统")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            "你可以发送 打劫@xx 来打劫一个人",
            "\n发送 装备商城 来购买装备"),
            "\n还可以 打劫群主 打劫银行"),
            new String[0],
            "",
            new String[0]);
            
        }
        // Describes five card types, and 卡包商城 below prices three of them. The text marks the two
        // without a price as not 可购买.
        if (message.equals("特权卡包")) {
            MessageTemplates.deliver(event,
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            TextJoiner.a(
            "特权卡有5种",
            
            "\n金币卡 随机获得2500-7500金币 可购买"),
            "\n经验卡 随机获得500-1000经验 可购买"),
            "\n解禁卡 在被禁言时可以解禁"),
            "\n禁言卡 指定禁言一个人2-5分钟"),
            "\n随机卡 随机获得上述4种卡的一种"),
            "\n\n发送 卡包商城 可以购买"),
            new String[0],
            "",
            new String[0]);
            
        }
        
        // The 猜数字 and 猜拳 entries have branches below; 赛马 has none.
        if (message.equals("概率游戏")) {
            MessageTemplates.deliver(event,       
            "[e]猜数字\n[e]猜拳\n[e]赛马",
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("猜数字")) {
            MessageTemplates.deliver(event,    
            TextJoiner.a(
            "发送 开始猜数字 开始游戏", 
            "\n发送 我猜+数字 来进行游戏"),
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("猜拳")) {
            MessageTemplates.deliver(event,       
            "发送 猜拳石头/剪刀/布进行游戏",
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("排行系统")) {
            MessageTemplates.deliver(event,       
                    "排行榜显示状态前10的用户状态\n金币排行榜\n经验排行榜\n打劫排行\n被炸排行\n被砸排行\n签到排行榜\n猜数字排行\n接龙排行榜"
            ,
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("对决系统")) {
            MessageTemplates.deliver(event,       
            "我的对决信息\n对决@xx\n对决系统商城"
            ,
            new String[0],
            "",
            new String[0]);
            
        }
        if (message.equals("成就系统")) {
            MessageTemplates.deliver(event,       
            "等级称号\n成就称号\n佩戴称号+称号名称"
            ,
            new String[0],
            "",
            new String[0]);
            
        }
        // Shop replies start with a prefix from PathBuilder.path. It is given a StringBuilder
        // seeded with "@", the sender value event.keyword and a separator, here "\n", and its
        // result is joined in front of the list. All four shops named in this list have branches
        // below.
        if (event.message.equals("购物商城")) {
            MessageTemplates.deliver(event,       
                    TextJoiner.a(
                    PathBuilder.path(new StringBuilder("@"), event.keyword, "\n"), 
                    "[e]道具商城\n[e]坐骑商城\n[e]钓鱼商城\n[e]装备商城")
                    ,
                    new String[0],
                    "",
                    new String[0]);
            
        }

        // Uses the same "@" prefix with "\n" as the separator. The closing lines show the purchase
        // format with an example.
        if (event.message.equals("道具商城")) {
            MessageTemplates.deliver(event, 
            TextJoiner.a(
            PathBuilder.path(new StringBuilder("@"), event.keyword, "\n"), 
            "炸弹  500金币\n闷砖   500金币\n拆弹钳  800金币\n铁头盔  800金币\n发送 购买+物品+数量来购买\n如 购买炸弹10")
            ,
            new String[0],
            "",
            new String[0]);
            
        }
        // Passes " " instead of "\n" as the PathBuilder.path separator, as 坐骑商城第二页 and 宠物商城 also
        // do. The 坐骑商城第二页 entry at the end of this list is answered by the next branch.
        if (event.message.equals("坐骑商城")) {
            MessageTemplates.deliver(event, 
            TextJoiner.a(
                    TextJoiner.a(
                            PathBuilder.path(new StringBuilder("@"), event.keyword, " "), 
                            "坐骑列表:\n北冥白羽 [e]彩衣花轿 [e]鲲西之莲\n南方冥龙 [e]破天飞剑 [e]破天轮回\n神鹿金角 [e]西行青龙 [e]星宿雯心\n漾芯惧意 [e]幽魂鬼猫 [e]战幽之马\n\n[e]坐骑商城第二页"), 
                            "\n发送购买坐骑+名称来进行购买\n发送坐骑名称来查看坐骑信息")
            ,
            new String[0],
            "",
            new String[0]);
            
        }
        // Same layout and trailing instructions as 坐骑商城, with the second set of twelve mounts.
        if (event.message.equals("坐骑商城第二页")) {
            MessageTemplates.deliver(event, 
            TextJoiner.a(
            TextJoiner.a(
            PathBuilder.path(new StringBuilder("@"), event.keyword, " "), 
            "坐骑列表:\n幽冥白虎 [e]金羽凤凰 [e]金鹏狮鹫\n闲云游鹤 [e]幽冥灵猫 [e]赤焰穷奇\n深海幻境 [e]天空领主 [e]瑞祥麒麟\n邪眸白虎 [e]七彩神鹿 [e]荷漾清莲"), 
            "\n发送购买坐骑+名称来进行购买\n发送坐骑名称来查看坐骑信息")
            ,
            new String[0],
            "",
            new String[0]);
            
        }
        // Lists pets and potions together. The trailing lines give separate command forms for
        // buying, carrying and using.
        if (event.message.equals("宠物商城")) {
            MessageTemplates.deliver(event, 
            TextJoiner.a(
                    TextJoiner.a(
                            PathBuilder.path(new StringBuilder("@"), event.keyword, " "), 
                            "宠物:\n[e]小火龙 4000金币\n[e]妙蛙种子 4000金币\n[e]杰尼龟 4000金币\n[e]卡咪龟 8000金币\n[e]火恐龙 8000金币\n[e]妙蛙草 8000金币\n道具:\n[e]恢复药水 1000金币\n每次恢复10点生命\n[e]经验药水 1000金币\n每次增加1000点经验"), 
                            "\n\n发送购买宠物+名称来进行购买\n发送宠物名称来查看宠物信息\n发送携带宠物+名称来进行携带\n发送购买+道具名称进行购买\n使用+道具名称进行使用")
            ,
            new String[0],
            "",
            new String[0]);
            
        }
        // 钓鱼商城, 装备商城 and 卡包商城 send plain literals with no PathBuilder prefix, so their replies do
        // not mention the sender.
        if (event.message.equals("钓鱼商城")) {
            MessageTemplates.deliver(event,
            "鱼线 5000金币\n鱼竿 5000金币\n鱼饵 4000金币 \n\n♧卖鱼♧\n青鱼 800金币 \n鲫鱼 750金币\n鲤鱼 850金币\n草鱼 800金币\n鲶鱼 700金币 \n桂鱼 600金币\n\n垃圾 随机100-2000金币\n你可以发送购买+物品名+数量来进行购买\n发送出售+物品名+数量来出售物品",
            new String[0],
            "",
            new String[0]);
            
        }
        // Seven numbered items with prices, then the buy and use command forms.
        if (event.message.equals("装备商城")) {
            MessageTemplates.deliver(event, 
            "装备商城\n1.匕首 1000金币\n2.电棍 5000金币\n3.手枪 20000金币\n4.激光剑 50000金币\n5.火箭筒 150000金币\n6.导弹 500000金币\n7.核弹 2000000金币 \n可以发送 购买装备+名字 来进行购买\n发送 使用装备+名字 来使用装备",
            new String[0],
            "",
            new String[0]);
            
        }
        // Answers the 卡包商城 name given at the end of the 特权卡包 text.
        if (event.message.equals("卡包商城")) {
            MessageTemplates.deliver(event, 
            "1.金币卡 5000金币\n2.经验卡 3000金币\n3.随机卡 10000金币\n\n可以发送 购买+名称+数量来进行购买\n发送 使用+名称来使用\n发送 一键使用+名称 来使用不多于500张卡片",
            new String[0],
            "",
            new String[0]);
            
        }
}
}
